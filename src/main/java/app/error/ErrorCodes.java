/*
 * Holds three negative integer error codes, counting down from -10000.
 */
package app.error;

public class ErrorCodes {

    public static final int ERROR_CODE_FIRST = -10000;
    public static final int ERROR_CODE_SECOND = -10001;
    public static final int ERROR_CODE_THIRD = -10002;
}
