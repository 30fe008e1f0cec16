// Stand-in for the native video engine's QComUtils (xiaoying.utils, native, not rebuilt): the engine
// clears the native handles it put on a Java object; the stand-in puts none, so there is nothing
// to clear.
package xiaoying.utils;

public class QComUtils {
    public static void resetInstanceMembers(Object obj) {
    }
}
