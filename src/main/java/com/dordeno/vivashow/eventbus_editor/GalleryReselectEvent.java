/*
 * Marker event holding no state; the constructor is private, so callers create instances only via
 * newInstance.
 */
package com.dordeno.vivashow.eventbus_editor;

import java.io.Serializable;

/**
 * Description : 重新选择
 */
public class GalleryReselectEvent implements Serializable {
    private GalleryReselectEvent() {
    }

    public static GalleryReselectEvent newInstance(){
        return new GalleryReselectEvent();
    }
}
