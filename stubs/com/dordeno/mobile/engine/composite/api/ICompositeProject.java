// Stand-in for the composite SDK's project (com.dordeno.mobile.engine.composite.api, not rebuilt): a
// composed project and the file it was written to.
package com.dordeno.mobile.engine.composite.api;

public interface ICompositeProject {
    String getPrjPath();

    /** How the project was composed (0 and 2: an editable local project). */
    default int getCompositeType() {
        return 0;
    }

    default void onDestroy() {
    }
}
