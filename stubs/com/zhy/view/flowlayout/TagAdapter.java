// Stand-in for hongyang's TagAdapter (com.zhy:flowlayout-lib, not on Maven Central): the items of a
// TagFlowLayout and the view of each.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    void setLayout(TagFlowLayout layout) {
        this.layout = layout;
    }

    /** Makes the layout build its tag views again from the items. */
    public void notifyDataChanged() {
        if (layout != null) layout.changeAdapter();
    }
}
