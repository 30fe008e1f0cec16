package com.dordeno.vivashow.ad;

import logging.Logger;

/**
 * Appends the time to the message and logs it under the given tag.
 */
public final class AdLogUtils {

    /**
     * Appends raw milliseconds, unformatted, and modifies msg in place.
     */
    public static void logWithTime(StringBuilder msg, long millis, String tag) {
        msg.append(millis);
        Logger.log(tag, msg.toString());
    }
}
