// Stand-in for BaseRecyclerViewAdapterHelper's AbstractExpandableItem: an expandable section at a nesting level.
package com.chad.library.adapter.base.entity;

public abstract class AbstractExpandableItem<T> {
    public abstract int getLevel();
}
