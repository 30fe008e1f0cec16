// Stand-in for the VVC engine SDK's composite hook (com.dordeno.engine.component.vvc.vvcsdk.api, not
// rebuilt): the SDK hands the app a source to compose (for example an AI-effect clip) and waits for the
// listener to be told the result.
package com.dordeno.engine.component.vvc.vvcsdk.api;

import com.dordeno.engine.component.vvc.vvcsdk.model.VVCSourceModel;

public interface IVVCComposite {
    void onComposite(VVCSourceModel model, IUploadListener listener);

    interface IUploadListener {
        void onSuccess(VVCSourceModel model);

        void onFailure(Throwable t);
    }
}
