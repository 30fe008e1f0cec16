/*
 * Wraps SmartRefreshLayout so that every instance starts with a fixed rebound duration. Apart from
 * that setting, all refresh behaviour comes from the library.
 */
package com.elnerex.mobile.h5core.refresh.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class VidRefreshLayout extends SmartRefreshLayout {

    /**
     * Duration in milliseconds for the rebound animation, applied once in the constructor.
     */
    private int mReboundDuration = 400;

    public VidRefreshLayout(Context context) {
        this(context, null);
    }

    public VidRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VidRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        setReboundDuration(mReboundDuration);
    }

}
