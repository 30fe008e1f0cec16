// Stand-in for the VVC engine SDK's watermark id (not rebuilt): the watermark an export draws, 0 for none.
package com.dordeno.engine.component.vvc.vvcsdk.model;

public class WatermarkIdlWrapper {
    public final long id;

    public WatermarkIdlWrapper(long id) {
        this.id = id;
    }
}
