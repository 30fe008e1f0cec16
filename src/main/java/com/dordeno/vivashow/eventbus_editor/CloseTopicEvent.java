/*
 * Payload-free event object; because its constructor is private, each instance comes from
 * newInstance.
 */
package com.dordeno.vivashow.eventbus_editor;

import java.io.Serializable;

/**
 * Desc :  关闭 topic
 */
public class CloseTopicEvent implements Serializable {
    private CloseTopicEvent() {
    }

    public static CloseTopicEvent newInstance() {
        return new CloseTopicEvent();
    }
}
