/*
 * Initializes the bridge, FastCV, drive and util algorithm managers in that order. Each call is in
 * its own try block catching Throwable, so an error or link failure in one does not stop the later
 * ones. No failure is rethrown to the caller.
 */
package com.dordeno.mobile.component.common;

import android.content.Context;

import com.dordeno.algo.base.bridge.AlgoBridgeManager;
import com.dordeno.algo.base.drive.AlgoDriveManager;
import com.dordeno.algo.base.fastcv.AlgoFastCVManager;
import com.dordeno.algo.base.util.AlgoUtilManager;

public class SoLibLoader {
    public static final String TAG = "_QESoLibLoader";

    public static void loadAllLibs(Context context) {
        try {
            AlgoBridgeManager.init(context);
        } catch (Throwable t) {
            t.getMessage();
        }
        try {
            AlgoFastCVManager.init(context);
        } catch (Throwable t) {
            t.getMessage();
        }
        try {
            AlgoDriveManager.init(context);
        } catch (Throwable t) {
            t.getMessage();
        }

        try {
            AlgoUtilManager.init(context);
        } catch (Throwable t) {
            t.getMessage();
        }
    }
}
