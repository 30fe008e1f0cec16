/*
 * Field-less serializable event; newInstance is the sole way to create one, since the constructor
 * is private.
 */
package com.dordeno.vivashow.eventbus_editor;

import java.io.Serializable;

public class ClosePreviewEvent implements Serializable {
    private ClosePreviewEvent() {
    }

    public static ClosePreviewEvent newInstance() {
        return new ClosePreviewEvent();
    }
}
