/*
 * Wraps an IDownloadListener for one video download, showing a progress dialog fragment while it
 * runs and forwarding each callback to the wrapped listener when that is non-null. The constructor
 * adds the dialog at once. Progress callbacks update the dialog and record a start time.
 * Completion dismisses the dialog, shows a success toast with the given text and reports the
 * elapsed time as a bucketed analytics event. Failure only dismisses the dialog before forwarding,
 * and pause is forwarded without touching it.
 */
package com.selterel.garvotia.tool.download.proxy;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import appcontext.AppContextHolder;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.common.service.download.IDownloadListener;
import com.lorlavia.mobile.common.service.userbehavior.XYUserBehaviorService;
import com.selterel.garvotia.tool.download.CustomDownloadDialogFragment;
import com.brareza.vivashow.library.commonutils.ToastUtils;

import java.util.HashMap;

import logging.Logger;

public class DownloadVideoProxy implements IDownloadListener {
    private static final String TAG = DownloadVideoProxy.class.getCanonicalName();

    private IDownloadListener iDownloadListener;
    private CustomDownloadDialogFragment downloadDialog;

    /**
     * The dialog receives the wrapped listener directly and runs on a 0 to 100 scale, so progress
     * values passed in are expected to lie in that range.
     */
    public DownloadVideoProxy(FragmentActivity activity, IDownloadListener iDownloadListener, String cancelStr, String downloadedStr) {
        this.downloadedStr = downloadedStr;

        this.iDownloadListener = iDownloadListener;
        downloadDialog = new CustomDownloadDialogFragment();
        downloadDialog.setCancleStr(cancelStr);
        downloadDialog.setDialogDownloadListener(iDownloadListener);
        downloadDialog.setProgress(0);
        downloadDialog.setMax(100);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = manager.beginTransaction();
        mFragmentTransaction.add(downloadDialog, "CustomDownloadDialogFragment");
        // Allowing state loss lets the dialog be added even after the activity has saved its
        // state, where a plain commit would throw; such a dialog may not survive a state restore.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Zero means no progress callback has arrived yet; onDownloadComplete relies on this to report
     * an unknown cost.
     */
    private long startDownloadTime;
    private String downloadedStr;

    private void analyVideoCacheTime(long cost) {
        HashMap<String, String> analyMap = new HashMap<>();
        String value;
        // Cost is in milliseconds and each upper bound is inclusive: 10000 gives "0 ~ 10s", 15000
        // gives "10 ~ 20s", 60001 gives "60s +", and zero or a negative cost gives "unknow".
        if (cost > 0 && cost <= 10 * 1000) {
            value = "0 ~ 10s";
        } else if (cost > 10 * 1000 && cost <= 20 * 1000) {
            value = "10 ~ 20s";
        } else if (cost > 20 * 1000 && cost <= 30 * 1000) {
            value = "20 ~ 30s";
        } else if (cost > 30 * 1000 && cost <= 60 * 1000) {
            value = "30 ~ 60s";
        } else if (cost > 60 * 1000) {
            value = "60s +";
        } else {
            value = "unknow";
        }
        analyMap.put("VDcost", value);
        Logger.log(TAG, "VDcost:" + value);
        XYUserBehaviorService userBehaviorService = ModuleServiceMgr.getService(XYUserBehaviorService.class);
        // The event is sent only when the behavior service can be found; otherwise the bucket is
        // just logged.
        if (userBehaviorService != null) {
            userBehaviorService.onKVEvent(AppContextHolder.getContext(), "Dev_Video_Download_Cost_V1_9_2", analyMap);
        }
    }

    @Override
    public void onDownloadComplete(String eventId, String path, String pageName, long bytes) {
        // If no progress arrived first, startDownloadTime is still 0, so cost is reported as 0
        // and falls in "unknow".
        long cost = startDownloadTime == 0 ? 0 : System.currentTimeMillis() - startDownloadTime;
        analyVideoCacheTime(cost);
        // Dismissing with state loss allowed avoids an exception when completion arrives after the
        // activity saved its state.
        downloadDialog.dismissAllowingStateLoss();
        ToastUtils.showToast(AppContextHolder.getContext(), downloadedStr, Toast.LENGTH_SHORT, ToastUtils.ToastType.SUCCESS);
        if (iDownloadListener != null) {
            iDownloadListener.onDownloadComplete(eventId, path, pageName, bytes);
        }
    }

    @Override
    public void onDownloadFailed(String eventId, int errCode, String errMsg) {
        downloadDialog.dismissAllowingStateLoss();
        if (iDownloadListener != null) {
            iDownloadListener.onDownloadFailed(eventId, errCode, errMsg);
        }
    }

    @Override
    public void onDownloadPause() {
        if (iDownloadListener != null) {
            iDownloadListener.onDownloadPause();
        }
    }

    @Override
    public void onDownloadProgress(String eventId, long progress) {
        // The clock restarts whenever progress reports 0, so a download that starts over is timed
        // from the restart; otherwise only the first progress callback sets it.
        if (progress == 0 || startDownloadTime == 0) {
            startDownloadTime = System.currentTimeMillis();
        }
        // The cast to int truncates, which is harmless for values on the dialog's 0 to 100 scale.
        downloadDialog.setProgress((int) progress);
        if (iDownloadListener != null) {
            iDownloadListener.onDownloadProgress(eventId, progress);
        }
    }
}
