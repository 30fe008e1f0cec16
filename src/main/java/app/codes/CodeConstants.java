/*
 * Defines eight int constants, CODE_0 through CODE_7, each holding the value of its own suffix
 * digit, 0 to 7.
 */
package app.codes;

public class CodeConstants {

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
}
