// Stand-in for heaven7's ViewHelper: cached view lookup in an item view and chained setters.
package com.heaven7.core.util;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHelper {
    private final View mRoot;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHelper(View root) {
        mRoot = root;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mRoot.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /** Typed form, for getView<ImageView>(id) calls. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(Integer viewId) {
        return (T) getView(viewId.intValue());
    }

    public ViewHelper setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHelper setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHelper setRootOnClickListener(View.OnClickListener listener) {
        mRoot.setOnClickListener(listener);
        return this;
    }
}
