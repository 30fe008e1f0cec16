// Stand-in for the composite SDK's composed-project result (com.dordeno.mobile.engine.composite, not
// rebuilt): where the composed file is and the cloud answers it came from.
package com.dordeno.mobile.engine.composite.local.slider;

import com.dordeno.mobile.engine.composite.model.CloudMakeResponse;
import com.dordeno.mobile.engine.composite.model.CloudQueryResponse;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikMakeResponse;
import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryResponse;

public class QEComposePrjResult {
    public String prjPath;
    public ValmeVikQueryResponse mQueryResponse;
    public CloudQueryResponse mCloudQueryResponse;
    public ValmeVikMakeResponse.Data mData;
    public CloudMakeResponse mCloudMakeResponse;
}
