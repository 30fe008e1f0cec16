package com.selterel.garvotia.module.service.notification.push;

/**
 * What a tapped push message carries: its todo code and content, its ids and its type.
 */
public class PushMsgIntent {
    public int todoCode;
    public String event;
    public String todoContent;
    public String msgId;
    public String strXYMsgId;
    public String msgTag;
    public String messageType;

    public PushMsgIntent(int todoCode, String event, String todoContent, String msgId, String strXYMsgId,
                         String msgTag, String messageType) {
        this.todoCode = todoCode;
        this.event = event;
        this.todoContent = todoContent;
        this.msgId = msgId;
        this.strXYMsgId = strXYMsgId;
        this.msgTag = msgTag;
        this.messageType = messageType;
    }
}
