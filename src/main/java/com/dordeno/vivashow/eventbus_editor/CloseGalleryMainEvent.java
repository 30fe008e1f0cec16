/*
 * Serializable marker event with no fields; the private constructor leaves newInstance as the only
 * way to create one.
 */
package com.dordeno.vivashow.eventbus_editor;

import java.io.Serializable;

public class CloseGalleryMainEvent implements Serializable {
    private CloseGalleryMainEvent() {
    }

    public static CloseGalleryMainEvent newInstance() {
        return new CloseGalleryMainEvent();
    }
}
