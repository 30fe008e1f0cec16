/*
 * Marker event carrying no data; callers get instances only through newInstance, because the
 * constructor is private.
 */
package com.dordeno.vivashow.eventbus_editor;

import java.io.Serializable;

/**
 *  personal 个人主页
 */
public class ClosePersonalPageEvent implements Serializable {
    private ClosePersonalPageEvent() {
    }

    public static ClosePersonalPageEvent newInstance() {
        return new ClosePersonalPageEvent();
    }
}
