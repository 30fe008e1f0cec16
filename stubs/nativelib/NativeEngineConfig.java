// Stand-in for the video engine's native configuration (nativelib, not rebuilt): keeps the level it is
// set up with.
package nativelib;

public final class NativeEngineConfig {
    private static volatile int level;

    private NativeEngineConfig() {
    }

    public static void setup(int value) {
        level = value;
    }
}
