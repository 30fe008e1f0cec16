package engine;

import logging.Logger;

/**
 * Logs a pair of engine sizes (a preview, a stream, a frame) under the caller's tag.
 */
public final class EngineLogger {

    private EngineLogger() {
    }

    public static void logSize(String widthLabel, int width, String heightLabel, int height, String tag) {
        Logger.log(tag, widthLabel + width + heightLabel + height);
    }

    public static void logInfo(String widthLabel, int width, String heightLabel, int height, String tag) {
        Logger.logInfo(tag, widthLabel + width + heightLabel + height);
    }
}
