// Stand-in for hongyang's TagFlowLayout (com.zhy:flowlayout-lib, not on Maven Central): a
// FlowLayout filled from a TagAdapter, reporting taps on a tag with its position.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Adds each adapter view directly and tracks no selection, unlike the library's TagFlowLayout,
 * which wraps views in TagView and supports selecting tags.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setLayout(this);
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            tagView.setOnClickListener(v -> {
                if (onTagClickListener != null) onTagClickListener.onTagClick(tagView, position, this);
            });
            addView(tagView);
        }
    }
}
