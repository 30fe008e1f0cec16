/*
 * Holds five integer constants, each equal to the number in its name.
 */
package app.util;

public class ResultCodes {
    public static final int CODE_1011 = 1011;
    public static final int CODE_1012 = 1012;
    public static final int CODE_25 = 25;
    public static final int CODE_28 = 28;
    public static final int CODE_1058 = 1058;

}
