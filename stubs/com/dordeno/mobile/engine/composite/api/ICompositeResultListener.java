// Stand-in for the composite SDK's result callback (com.dordeno.mobile.engine.composite.api, not
// rebuilt): progress while a composite runs, then the composed project or the failure.
package com.dordeno.mobile.engine.composite.api;

public interface ICompositeResultListener {
    void onSuccess(ICompositeProject project);

    void onFailure(ICompositeProject project, int errorCode, String errorMsg);

    void onCompositing(ICompositeProject project, int step, int compositeProgress);
}
