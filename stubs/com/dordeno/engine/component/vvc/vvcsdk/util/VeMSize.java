// Stand-in for the VVC engine SDK's size (not rebuilt): a width and a height in pixels.
package com.dordeno.engine.component.vvc.vvcsdk.util;

public class VeMSize {
    public int width;
    public int height;

    public VeMSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
