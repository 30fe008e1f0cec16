package api;

/**
 * Log sink of the network settings holder (NetRemoteConfigHelper): debug and error lines, each
 * with a tag.
 */
public interface NetLogger {
    void d(String tag, String msg);

    void e(String tag, String msg);
}
