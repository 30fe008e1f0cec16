/*
 * Global settings read by CommonLoadingView: a layout override, where 0 means use the default
 * layout, and a listener told of each show and hide. These are plain static fields, so a later set
 * replaces the earlier value for every dialog.
 */
package com.selterel.widget.loadingview;

import androidx.annotation.LayoutRes;

public class LoadingViewConfig {
    @LayoutRes
    public static int layoutRes = 0;
    public static VisibilityListener listener;

    public static void setLayoutRes(@LayoutRes int layoutRes) {
        LoadingViewConfig.layoutRes = layoutRes;
    }

    public static void setListener(VisibilityListener listener) {
        LoadingViewConfig.listener = listener;
    }

    public static int getLayoutRes() {
        return layoutRes;
    }

    public static VisibilityListener getListener() {
        return listener;
    }

    public interface VisibilityListener {
        void onVisibilityChanged(CommonLoadingView view, boolean visible);
    }
}
