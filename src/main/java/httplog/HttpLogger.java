package httplog;

import logging.Logger;

/**
 * Logs the HTTP layer's requests under the given tag.
 */
public class HttpLogger {

    /**
     * Logs name, then prefix, then the request content (each into sb) under tag.
     */
    public static void logContent(StringBuilder sb, String name, String prefix, Object content, String tag) {
        sb.append(name).append(prefix).append(content);
        Logger.debug(tag, sb.toString());
    }

    public static void debug(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Logger.error(tag, message, throwable);
    }
}
