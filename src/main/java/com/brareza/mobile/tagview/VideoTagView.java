/*
 * The constructor stacks two children in the frame: a full-size, center-cropped image first, then
 * a single-line centered text. create fills the text from the data, and the setters then style the
 * text or show and hide the image.
 */
package com.brareza.mobile.tagview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One tag of a VideoTagPane: its text over an optional background picture (the fore view).
 */
public class VideoTagView<T> extends FrameLayout {
    private final ImageView ivTagBg;
    private final TextView tvTag;

    public VideoTagView(Context context) {
        super(context);
        ivTagBg = new ImageView(context);
        ivTagBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivTagBg, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvTag = new TextView(context);
        tvTag.setGravity(Gravity.CENTER);
        tvTag.setSingleLine(true);
        // Added after the image so it draws on top. Its width wraps the text and its height fills
        // the frame.
        addView(tvTag, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public static <T> VideoTagView<T> create(Context context, T data) {
        VideoTagView<T> view = new VideoTagView<>(context);
        // String.valueOf calls toString on the data and turns null data into the text "null".
        view.tvTag.setText(String.valueOf(data));
        return view;
    }

    /** Sets the text's size; 0 or less keeps the text's own size in that direction. */
    public void setWidthAndHeight(int width, int height) {
        // The cast holds because the constructor added tvTag with FrameLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) tvTag.getLayoutParams();
        lp.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        tvTag.setLayoutParams(lp);
    }

    public void setTextColor(int color) {
        tvTag.setTextColor(color);
    }

    public void setTextBold(boolean bold) {
        tvTag.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setTextSize(int sp) {
        // The one-argument TextView.setTextSize reads the value as sp.
        tvTag.setTextSize(sp);
    }

    public void setTextViewBg(int resId) {
        tvTag.setBackgroundResource(resId);
    }

    public void setForeViewVisible(int visibility) {
        ivTagBg.setVisibility(visibility);
    }

    public ImageView getIvTagBg() {
        return ivTagBg;
    }
}
