// Stand-in for the face-landmark SDK's detector (com.dordeno.mobile.component.facelandmark, native, not
// rebuilt): with no face model here it finds one face box centred in the image, half the shorter side
// across; an image it cannot read gives no face.
package com.dordeno.mobile.component.facelandmark;

import android.graphics.Bitmap;

public class AIFace {

    /** One detection: faceCount faces, faceRect holding left, top, right, bottom in pixels per face. */
    public static class AIFaceInfo {
        public int faceCount;
        public int[] faceRect = new int[0];
        /** Pitch, roll, yaw of each face in degrees; the stand-in sees every face frontal. */
        public float[] faceAngle = new float[0];
    }

    private boolean released;

    public AIFaceInfo detectFace(Bitmap bitmap, boolean video, boolean landmarks) {
        AIFaceInfo info = new AIFaceInfo();
        if (released || bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return info;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int half = Math.min(w, h) / 4;
        info.faceCount = 1;
        info.faceRect = new int[]{w / 2 - half, h / 2 - half, w / 2 + half, h / 2 + half};
        return info;
    }

    /** The same detection under the name the AI hug pre-processing calls it by. */
    public AIFaceInfo detect(Bitmap bitmap, boolean video, boolean landmarks) {
        AIFaceInfo info = detectFace(bitmap, video, landmarks);
        info.faceAngle = new float[3 * info.faceCount];
        return info;
    }

    public void release() {
        released = true;
    }
}
