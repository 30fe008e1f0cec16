// Stand-in for the VVC engine SDK's time range (not rebuilt): a start position and a length, in ms.
package com.dordeno.engine.component.vvc.vvcsdk.model;

public class VeRange {
    private int mPosition;
    private int mTimeLength;

    public VeRange(int position, int timeLength) {
        mPosition = position;
        mTimeLength = timeLength;
    }

    public int getmPosition() {
        return mPosition;
    }

    public int getmTimeLength() {
        return mTimeLength;
    }
}
