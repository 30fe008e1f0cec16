// Stand-in for the VVC engine SDK's placement of a source on the stream (not rebuilt): centre and size
// in stream pixels, rotation in degrees.
package com.dordeno.engine.component.vvc.vvcsdk.model.editor;

public class VVCPosInfo implements Cloneable {
    public static class Vec {
        public float x;
        public float y;
        public float z;

        public Vec(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    public Vec center;
    public Vec size;
    public Vec degree;

    public VVCPosInfo(Vec center, Vec size, Vec degree) {
        this.center = center;
        this.size = size;
        this.degree = degree;
    }

    @Override
    public VVCPosInfo clone() {
        return new VVCPosInfo(new Vec(center.x, center.y, center.z), new Vec(size.x, size.y, size.z),
                new Vec(degree.x, degree.y, degree.z));
    }
}
