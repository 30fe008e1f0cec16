/*
 * Service driven by EventBus events rather than by binding. onCreate registers it on the default
 * bus, and onStartCommand stores the intent and posts a show event, which comes back to
 * onShowNotification on the main thread. That handler routes "type_show" to showLocalPushInfo,
 * which reads the saved thumbnail URL and video id from preferences and logs them. It routes
 * "type_close" to cancelLocalPush, which leaves the foreground state and reports the cancel with
 * the saved video id. onDestroy unregisters first, so events stop arriving once teardown starts.
 */
package com.dordeno.vivashow.home.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dordeno.vivashow.eventbus.LocalPushEvent;
import com.dordeno.vivashow.home.utils.NotificationHelper;
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

import app.util.PreferenceUtils;

import logging.Logger;

import org.greenrobot.eventbus.Subscribe;

/**
 * Service started for the local push notification; reacts to show and close events.
 */
public class PushForegroundService extends Service {

    public static final String TAG = PushForegroundService.class.getSimpleName();

    /**
     * Holds the intent from the most recent onStartCommand; it is null until the first start, and
     * each start replaces it.
     */
    public Intent lastIntent;

    public static final String TAG_BITMAP = "tag_bitmap";


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate()");
        // Registration has to come before onStartCommand posts its show event, or this service
        // would miss it; onCreate runs before the first onStartCommand.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        // EventBus keeps registered subscribers referenced, so skipping this would keep delivering
        // events to a destroyed service and keep it alive.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // Passing true also removes the foreground notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowNotification(LocalPushEvent event) {
        // Calling equalsIgnoreCase on the constant means a null type matches neither branch, and
        // any other type string is ignored too.
        if ("type_show".equalsIgnoreCase(event.type)) {
            showLocalPushInfo();
        } else if ("type_close".equalsIgnoreCase(event.type)) {
            cancelLocalPush();
        }
    }

    public final void showLocalPushInfo() {
        getApplicationContext();
        // An empty string and 0 are the defaults used when nothing has been saved under these
        // keys.
        String imageUrl = PreferenceUtils.getString("sp_push_local_video_thumbnail", "");
        getApplicationContext();
        long videoId = PreferenceUtils.getLong("sp_push_local_video_id", 0L);
        // The bitmap part logs true when NotificationHelper.cachedBitmap is still null, and false
        // once a bitmap is cached.
        Logger.info(TAG, "onStartCommand : imageUrl:" + imageUrl + "  videoId = " + videoId + " ; bitmap :" + (NotificationHelper.cachedBitmap == null));
    }

    public final void cancelLocalPush() {
        stopForeground(1);
        getApplicationContext();
        long videoId = PreferenceUtils.getLong("sp_push_local_video_id", 0L);
        // An id of 0, the default when none is saved, means there is no local push to report, so
        // no event is sent.
        if (videoId == 0L) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("videoId", String.valueOf(videoId));
        // The id is sent as a string under "videoId", so 42 becomes {"videoId":"42"}.
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(getApplicationContext(), "EVENT_LOCAL_NOTIFICAITON_CANCEL_1_0_0", map);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastIntent = intent;
        // onStartCommand runs on the main thread and the handler is MAIN mode, so this service's
        // onShowNotification runs before post returns.
        org.greenrobot.eventbus.EventBus.getDefault().post(new LocalPushEvent("type_show"));
        // The default Service return value is kept, so restart after the process is killed follows
        // the platform default.
        return super.onStartCommand(intent, flags, startId);
    }
}
