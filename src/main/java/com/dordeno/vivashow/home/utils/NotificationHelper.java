/*
 * Static helpers for the local video push; both read the thumbnail URL and video id that other
 * code saved in preferences. showForegroundPush builds an intent for PushForegroundService and
 * defines an image-load callback whose success branch caches the bitmap in a shared static and
 * starts the service, as a foreground service on Android O and later. sendLocalNotification wraps
 * the video id in nested JSON and hands a local notification message to the notification service,
 * if one is registered.
 */
package com.dordeno.vivashow.home.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.dordeno.vivashow.home.service.PushForegroundService;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.selterel.garvotia.module.service.notification.INotificationService;
import com.selterel.garvotia.module.service.notification.push.NotificationMessage;
import com.selterel.garvotia.module.service.update.IImageLoadSuccess;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.PreferenceUtils;

public class NotificationHelper {

    public static final String TAG = "NotificationHelper";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_CLOSE = 2;

    /**
     * Shared static read by PushForegroundService when it logs; it stays null until an image-load
     * success callback stores a bitmap.
     */
    public  static Bitmap cachedBitmap;

    public static void showForegroundPush(final Activity activity) {
        // The intent is final so the anonymous callback below can capture it.
        final Intent intent = new Intent(activity, PushForegroundService.class);
        String imageUrl = PreferenceUtils.getString("sp_push_local_video_thumbnail", "");

        // TextUtils.isEmpty also treats null as empty, so with no saved thumbnail the method
        // returns before any callback or service start.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The callback is created but never handed to an image loader.
        new IImageLoadSuccess() {
            @Override
            public void onImageLoadFailed() {

            }

            @Override
            public void onImageLoadSuccess(Bitmap bitmap) {
                // Cached before the service starts so PushForegroundService can see it when it
                // logs on start.
                cachedBitmap = bitmap;
                // From API 26 (O) a background start has to use startForegroundService; older
                // versions use plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            }
        };

    }

    public static void sendLocalNotification(Activity activity) {
        INotificationService service = ModuleServiceMgr.getService(INotificationService.class);
        // With no notification service registered, the method does nothing.
        if (service != null) {
            try {
                String imageUrl = PreferenceUtils.getString("sp_push_local_video_thumbnail", "");
                // 0 is the default when no id was saved, and it is still sent.
                long videoId = PreferenceUtils.getLong("sp_push_local_video_id", 0L);
                JSONObject videoJson = new JSONObject();
                videoJson.put("puid", videoId);
                // The id is nested as strings: id 42 gives {"puid":42}, stored as a string under
                // "b", and that object's string is stored under "event", so readers must parse
                // each level again.
                JSONObject eventJson = new JSONObject();
                eventJson.put("b", videoJson.toString());
                JSONObject messageJson = new JSONObject();
                messageJson.put("messageId", "NOTIFICATION_TYPE_LOCAL");
                messageJson.put("event", eventJson.toString());
                messageJson.put("message_type", "recall_push_msg");
                // The same constant is both the NotificationMessage type and the messageId inside
                // the JSON body.
                NotificationMessage notificationMessage = new NotificationMessage("NOTIFICATION_TYPE_LOCAL", messageJson.toString());
                notificationMessage.setStrImageUrl(imageUrl);
                service.showLocalNotification(activity, notificationMessage, videoId, false);
            } catch (JSONException e) {
                // A JSON failure only prints the stack trace, and no notification is shown.
                e.printStackTrace();
            }
        }
    }
}
