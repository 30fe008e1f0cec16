// Stand-in for the native video engine's colour space constants (xiaoying.utils.QColorSpace).
package xiaoying.utils;

public class QColorSpace {
    public static final int QPAF_RGB32_A8R8G8B8 = 0x37001777;
}
