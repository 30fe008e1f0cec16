package com.brareza.status.video.edit.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.brareza.status.video.edit.R;
import com.dordeno.vivashow.utils.ActionRouter;
import com.lorlavia.lib.annotation.LeafType;
import com.selterel.garvotia.module.service.notification.INotificationService;
import com.selterel.garvotia.module.service.notification.push.NotificationMessage;
import com.selterel.garvotia.module.service.notification.push.PushMsgIntent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

import logging.Logger;
import push.PushTagManager;
import router.Branch;
import router.Leaf;

/**
 * Push and local notifications of the app. A shown notification opens the PendingIntent that the
 * callback set by App builds (the splash, with the message's todo code, content and ids); a tapped
 * message's todo is carried out by ActionRouter.
 *
 * A message's content is JSON: "messageId", "message_type" and "event", where "event" is itself
 * a JSON string whose "a" is the todo code and "b" the todo content.
 */
@Leaf(branch = @Branch(name = "com.brareza.status.video.edit.RouterMapApp"), leafType = LeafType.SERVICE)
public class NotificationServiceImpl implements INotificationService {

    private static final String TAG = "NotificationService";
    static final String CHANNEL_ID = "app_push_channel";

    private IPendingIntentCallback pendingIntentCallback;

    @Override
    public void setPendingIntentCallback(IPendingIntentCallback callback) {
        pendingIntentCallback = callback;
    }

    @Override
    public void handlerMsgEvent(Activity activity, PushMsgIntent data) {
        if (data == null) {
            return;
        }
        Logger.info(TAG, "handlerMsgEvent todoCode=" + data.todoCode + " msgId=" + data.msgId);
        ActionRouter.route(activity, data.todoCode, data.todoContent, null, "push");
    }

    @Override
    public void setPushTags(Set<String> tags) {
        PushTagManager.getInstance().setTags(new LinkedHashSet<>(tags));
        PushTagManager.getInstance().commitTags();
    }

    /**
     * Shows the message at once. videoId and foreground are what the caller stored with it (the
     * recall notification passes the last video and false); the todo content carries the video.
     */
    @Override
    public void showLocalNotification(Activity activity, NotificationMessage message, long videoId, boolean foreground) {
        if (activity == null || message == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.push_small_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.push_local_content))
                .setAutoCancel(true);
        if (pendingIntentCallback != null) {
            PendingIntent intent = pendingIntentCallback.getPendingIntent(context, toPushMsgIntent(message), message);
            builder.setContentIntent(intent);
        }
        Logger.info(TAG, "showLocalNotification " + message.messageId + " videoId=" + videoId);
        manager.notify(notificationId(message), builder.build());
    }

    static int notificationId(NotificationMessage message) {
        return TextUtils.isEmpty(message.messageId) ? 0 : message.messageId.hashCode();
    }

    /**
     * What a tap on the message hands to the PendingIntent callback.
     */
    static PushMsgIntent toPushMsgIntent(NotificationMessage message) {
        String messageId = message.messageId;
        String event = null;
        String messageType = null;
        int todoCode = 0;
        String todoContent = null;
        if (!TextUtils.isEmpty(message.content)) {
            try {
                JSONObject content = new JSONObject(message.content);
                messageId = content.optString("messageId", messageId);
                messageType = content.optString("message_type", null);
                event = content.optString("event", null);
                if (!TextUtils.isEmpty(event)) {
                    JSONObject todo = new JSONObject(event);
                    todoCode = todo.optInt("a", 0);
                    todoContent = todo.optString("b", null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new PushMsgIntent(todoCode, event, todoContent, messageId, messageId, null, messageType);
    }

    @Override
    public void onRelease() {
    }
}
