/*
 * Wraps a native face-morphing handle: the constructor creates it from two frames and their face
 * points, processFrame renders one step out of maxProgress into outFrameInfo, and release frees
 * it.
 */
package braratia;

import com.dordeno.mobile.component.common.AIFrameInfo;
import com.dordeno.mobile.component.facemorphing.QFaceMorphing;

public class FaceMorpher {
    /**
     * Volatile so that a handle and crop mode set on one thread are seen when another thread
     * processes or releases.
     */
    public volatile long handle;
    public volatile int cropMode;

    public FaceMorpher(int faceCropMode, AIFrameInfo aiFrameInfo, AIFrameInfo morphFrameInfo, float[] facePoints,
                       float[] morphFacePoints) {
        cropMode = faceCropMode;
        handle = QFaceMorphing.handleCreate(faceCropMode, aiFrameInfo, morphFrameInfo, facePoints, morphFacePoints);
    }

    public int processFrame(int progress, int maxProgress, AIFrameInfo outFrameInfo) {
        return QFaceMorphing.BraraTiaNewProcess4J(handle, cropMode, progress, maxProgress, outFrameInfo);
    }

    public void release() {
        QFaceMorphing.BraraTiaNewUninitialize(handle, cropMode);
    }
}
