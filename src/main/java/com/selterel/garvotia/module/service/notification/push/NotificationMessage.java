package com.selterel.garvotia.module.service.notification.push;

/**
 * A notification to show: its message id, the message itself (a JSON string) and the url of the
 * image shown with it.
 */
public class NotificationMessage {
    public String messageId;
    public String content;
    public String strImageUrl;

    public NotificationMessage(String messageId, String content) {
        this.messageId = messageId;
        this.content = content;
    }

    public void setStrImageUrl(String strImageUrl) {
        this.strImageUrl = strImageUrl;
    }
}
