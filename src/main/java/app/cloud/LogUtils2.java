/*
 * Writes two strings, joined, as one log line under the tag.
 */
package app.cloud;

import logging.Logger;

public final class LogUtils2 {

    public static void log(String first, String second, String tag) {
        Logger.log(tag, first + second);
    }
}
