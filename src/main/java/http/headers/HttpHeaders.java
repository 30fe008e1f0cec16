/*
 * Names the custom request header keys and three single-bit flag values (1, 2, 4), which can be
 * OR-ed into one mask.
 */
package http.headers;

public class HttpHeaders {

    public static final String KEY_HEADER = "X-MI-XKEY";
    public static final String FLAG_HEADER = "X-MI-XFLAG";
    public static final String VERSION_HEADER = "X-MI-XVERSION";
    public static final String PROTOCOL_HEADER = "X-MI-XPROTOCOL";

    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 1 << 1;
    public static final int FLAG_FOUR = 1 << 2;
}
