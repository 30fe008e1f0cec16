/*
 * Fixed timeout constants for connect, read and write; the read timeout is the longest.
 */
package http.core;

public class TimeoutConfig {
    public static final int CONNECT_TIMEOUT = 20000;
    public static final int READ_TIMEOUT = 60000;
    public static final int WRITE_TIMEOUT = 10000;
}
