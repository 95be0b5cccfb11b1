// Stand-in for heaven7's RecyclerViewUtils: a grid whose header and footer views span the full width.
package com.heaven7.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class RecyclerViewUtils {
    public static GridLayoutManager createGridLayoutManager(final QuickRecycleViewAdapter<?> adapter, Context context, final int spanCount) {
        GridLayoutManager manager = new GridLayoutManager(context, spanCount);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeaderOrFooter(position) ? spanCount : 1;
            }
        });
        return manager;
    }
}
