// Stand-in for the on-device smart-trim SDK (com.dordeno.mobile.component.smarttrim, native, not rebuilt):
// init keeps the application context and reports the SDK ready; the smart crop cuts the centre of a picture
// to an aspect ratio.
package com.dordeno.mobile.component.smarttrim;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public final class QESmartClient {
    private static volatile Context appContext;

    private QESmartClient() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        Log.i("QESmartClient", "initialised");
    }

    public static SmartCrop createSmartCrop() {
        return new SmartCrop();
    }

    public static final class SmartCrop {
        /** The largest centred part of the picture with width / height = ratio (the whole picture for ratio <= 0). */
        public Bitmap autoCropWithAspectRatioFromBuffer(Bitmap bitmap, float ratio, boolean a, boolean b, boolean c,
                                                        int cropModel, boolean d, float e, int f) {
            if (bitmap == null || ratio <= 0f) {
                return bitmap;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if ((float) w / h > ratio) {
                w = Math.max(1, Math.round(h * ratio));
            } else {
                h = Math.max(1, Math.round(w / ratio));
            }
            return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        }

        public void autoCropRelease() {
        }
    }
}
