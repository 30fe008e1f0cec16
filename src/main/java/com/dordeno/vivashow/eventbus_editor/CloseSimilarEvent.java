/*
 * Serializable signal with no payload; the private constructor forces every instance to be created
 * through newInstance.
 */
package com.dordeno.vivashow.eventbus_editor;

import java.io.Serializable;

/**
 * Description : 关闭 similar
 */
public class CloseSimilarEvent implements Serializable {
    private CloseSimilarEvent() {
    }

    public static CloseSimilarEvent newInstance() {
        return new CloseSimilarEvent();
    }
}
