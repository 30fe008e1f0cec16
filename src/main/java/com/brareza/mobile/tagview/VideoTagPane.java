/*
 * Wraps a TagFlowLayout inside a FrameLayout inflated from library_tagview_tagviewpane. The root
 * group and the flow layout are public fields, and the adapter and tag-click listener are passed
 * straight to the flow layout.
 */
package com.brareza.mobile.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class VideoTagPane extends FrameLayout{


    public ViewGroup rootView;
    public TagFlowLayout tagFlowLayout;


    public VideoTagPane(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the inflated layout to this view must come first, because both findViewById
        // calls below search its children.
        LayoutInflater.from(context).inflate(R.layout.library_tagview_tagviewpane, this, true);
        rootView = findViewById(R.id.mRootView);
        tagFlowLayout = findViewById(R.id.flowlayout);
    }

    public void setAdapter(TagAdapter adapter) {
        tagFlowLayout.setAdapter(adapter);
        // Notifying right after the adapter is attached makes the flow layout build its tags from
        // the adapter's current data.
        adapter.notifyDataChanged();
    }

    public void setOnTagClickListener(TagFlowLayout.OnTagClickListener listener) {
        tagFlowLayout.setOnTagClickListener(listener);
    }
}
