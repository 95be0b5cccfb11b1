// Stand-in for the pinned-section item decoration's OnHeaderClickAdapter: a header click listener that does nothing unless overridden.
package com.oushangfeng.pinnedsectionitemdecoration.callback;

import android.view.View;

public class OnHeaderClickAdapter {
    public void onHeaderClick(View view, int id, int position) {
    }
}
