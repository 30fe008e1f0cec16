package com.brareza.xiaoying.common;

/**
 * A width and a height in pixels (or a ratio, such as 9 x 16).
 */
public class MSize {
    public int width;
    public int height;

    public MSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
