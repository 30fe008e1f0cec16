package com.selterel.mobile.engineapi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bar under a player that holds its play progress.
 */
public class PlayerProgressLayout extends FrameLayout {
    public PlayerProgressLayout(Context context) {
        super(context);
    }

    public PlayerProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
