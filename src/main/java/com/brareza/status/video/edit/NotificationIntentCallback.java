/*
 * Gives the notification service the PendingIntent for a push message. It passes the context, push
 * intent and message unchanged to App.buildPushIntent and returns whatever that builds. The int
 * constructor does nothing extra, just like the empty one.
 */
package com.brareza.status.video.edit;

import android.app.PendingIntent;
import android.content.Context;

import com.selterel.garvotia.module.service.notification.INotificationService;
import com.selterel.garvotia.module.service.notification.push.NotificationMessage;
import com.selterel.garvotia.module.service.notification.push.PushMsgIntent;

public final class NotificationIntentCallback implements INotificationService.IPendingIntentCallback {
    public NotificationIntentCallback() {}

    @Override
    public final PendingIntent getPendingIntent(Context context, PushMsgIntent pushMsgIntent, NotificationMessage notificationMessage) {
        return App.buildPushIntent(context, pushMsgIntent, notificationMessage);
    }

    public NotificationIntentCallback(int i) {}
}
