// Stand-in for heaven7's ISelectable: an adapter item with a selected state.
package com.heaven7.adapter;

public interface ISelectable {
    void setSelected(boolean selected);

    boolean isSelected();
}
