package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A make request for the cloud face service; its face points mark where a face sits in an image, in
 * pixels.
 */
@Keep
public class ValmeVikMakeRequest {

    @Keep
    public static class ImageFacePoint {
        @SerializedName("x")
        private final int x;
        @SerializedName("y")
        private final int y;

        public ImageFacePoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
