// Stand-in for the Vungle/Liftoff SDK (com.vungle.ads), not served by Maven Central: the banner view
// type that the app's listeners name and add to their layouts; no Vungle banner is ever loaded.
package com.vungle.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class BannerView extends RelativeLayout {

    public BannerView(Context context) {
        super(context);
    }
}
