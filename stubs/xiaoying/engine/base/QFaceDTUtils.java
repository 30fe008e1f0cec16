// Stand-in for the native video engine's face-detection result types (xiaoying.engine.base.QFaceDTUtils,
// native, not rebuilt): a result holds the face count and one info per face, each with its box on the
// engine's 0-10000 scale.
package xiaoying.engine.base;

import xiaoying.utils.QRect;

public class QFaceDTUtils {

    public static class QFaceInfo {
        public QRect faceRect;
    }

    public static class QFaceDTResult {
        public int faceCount;
        public QFaceInfo[] faceinfo;
    }
}
