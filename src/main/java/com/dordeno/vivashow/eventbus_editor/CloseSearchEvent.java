/*
 * Empty marker event with a private constructor, so instances come only from newInstance.
 */
package com.dordeno.vivashow.eventbus_editor;

import java.io.Serializable;

public class CloseSearchEvent implements Serializable {
    private CloseSearchEvent() {
    }

    public static CloseSearchEvent newInstance() {
        return new CloseSearchEvent();
    }
}
