/*
 * Builds a title bar in code: a RelativeLayout at least 48dp tall, with a square back image at the
 * start edge and a single-line title centred in the bar. The page sets the title text and the back
 * action.
 */
package com.elnerex.mobile.h5api.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of an H5 page: a back button and the page's title.
 */
public class H5Title {
    protected final RelativeLayout contentView;
    protected final ImageView tvBack;
    protected final TextView tvTitle;

    public H5Title(Context context) {
        contentView = new RelativeLayout(context);
        // Converts 48dp to pixels; for example, density 2.0 gives 96 px. That value sets the bar's
        // minimum height and the back button's width and height.
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        contentView.setMinimumHeight(height);
        tvBack = new ImageView(context);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(height, height);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentView.addView(tvBack, backParams);
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setSingleLine(true);
        // The title's width wraps its text, but it takes the full bar height so that
        // CENTER_VERTICAL gravity centres the line.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, height);
        // Centred on the whole bar, not on the space to the right of the back button.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.addView(tvTitle, titleParams);
    }

    public View getContentView() {
        return contentView;
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // No image is set on the back button here; a subclass can set one through the protected
        // tvBack.
        tvBack.setOnClickListener(listener);
    }
}
