/*
 * Sets how notifications are built and handled: the registered callback supplies the tap target,
 * tapped push data goes to handlerMsgEvent, and local notifications can be shown for a video id.
 */
package com.selterel.garvotia.module.service.notification;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import com.dordeno.vivashow.router.IBaseKeepProguardService;
import com.selterel.garvotia.module.service.notification.push.NotificationMessage;
import com.selterel.garvotia.module.service.notification.push.PushMsgIntent;

import java.util.Set;

/**
 * Push and local notifications.
 */
public interface INotificationService extends IBaseKeepProguardService {

    /** Builds the PendingIntent a shown notification opens. */
    void setPendingIntentCallback(IPendingIntentCallback callback);

    /** Acts on a tapped push message. */
    void handlerMsgEvent(Activity activity, PushMsgIntent data);

    void setPushTags(Set<String> tags);

    void showLocalNotification(Activity activity, NotificationMessage message, long videoId, boolean foreground);

    /**
     * Receives the push data and the message together, so the tap target can be built from either;
     * each call returns one PendingIntent.
     */
    interface IPendingIntentCallback {
        PendingIntent getPendingIntent(Context context, PushMsgIntent data, NotificationMessage message);
    }
}
