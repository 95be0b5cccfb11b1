// Stand-in for heaven7's QuickRecycleViewAdapter: RecyclerView adapter binding items through ViewHelper, with header and footer views.
package com.heaven7.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.heaven7.core.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickRecycleViewAdapter<T extends ISelectable> extends RecyclerView.Adapter<QuickRecycleViewAdapter.Holder> {
    private final int mLayoutId;
    private List<T> mData;
    private final SparseArray<View> mViews = new SparseArray<>();
    private final List<Integer> mHeaders = new ArrayList<>(), mFooters = new ArrayList<>();
    private int mNextType = -1;
    private final AdapterManager mManager = new AdapterManager();

    public QuickRecycleViewAdapter(int layoutId, List<T> data) {
        mLayoutId = layoutId;
        mData = data == null ? new ArrayList<T>() : new ArrayList<>(data);
    }

    protected int getItemLayoutId(int position, T item) {
        return mLayoutId;
    }

    protected abstract void onBindData(Context context, int position, T item, int itemLayoutId, ViewHelper helper);

    public AdapterManager getAdapterManager() {
        return mManager;
    }

    public void addHeaderView(View view) {
        mManager.mHeaderFooter.add(mHeaders, view);
    }

    public void addFooterView(View view) {
        mManager.mHeaderFooter.addFooterView(view);
    }

    boolean isHeaderOrFooter(int position) {
        return position < mHeaders.size() || position >= mHeaders.size() + mData.size();
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mData.size() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - mHeaders.size();
        if (index < 0) return mHeaders.get(position);
        if (index < mData.size()) return getItemLayoutId(index, mData.get(index));
        return mFooters.get(index - mData.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mViews.get(viewType);
        if (view == null) return new Holder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        if (view.getLayoutParams() == null)
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int index = position - mHeaders.size();
        if (holder.getItemViewType() < 0) return;
        onBindData(holder.itemView.getContext(), index, mData.get(index), holder.getItemViewType(), holder.helper);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ViewHelper helper;

        Holder(View view) {
            super(view);
            helper = new ViewHelper(view);
        }
    }

    public class AdapterManager {
        private final HeaderFooterManager mHeaderFooter = new HeaderFooterManager();

        public HeaderFooterManager getHeaderFooterManager() {
            return mHeaderFooter;
        }

        public void replaceAllItems(List<T> items) {
            mData = new ArrayList<>(items);
            notifyDataSetChanged();
        }
    }

    public class HeaderFooterManager {
        private void add(List<Integer> types, View view) {
            mViews.put(mNextType, view);
            types.add(mNextType--);
            notifyDataSetChanged();
        }

        public void addFooterView(View view) {
            add(mFooters, view);
        }

        public void removeFooterView(View view) {
            for (int i = 0; i < mFooters.size(); i++) {
                if (mViews.get(mFooters.get(i)) == view) {
                    mViews.remove(mFooters.remove(i));
                    notifyDataSetChanged();
                    return;
                }
            }
        }

        public int getFooterSize() {
            return mFooters.size();
        }
    }
}
