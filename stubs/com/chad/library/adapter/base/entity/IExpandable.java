// Stands in for BaseRecyclerViewAdapterHelper 2.x (not served): a row that can show its sub rows.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
