// Stand-in for the composite SDK's make answer model (com.dordeno.mobile.engine.composite.model, not
// rebuilt): the ids of a started cloud composite.
package com.dordeno.mobile.engine.composite.model;

import com.dordeno.mobile.platform.valmevik.model.ValmeVikMakeResponse;

public class CloudMakeResponse {
    public String businessId;
    public String taskId;

    public static CloudMakeResponse toCloudMakeResponse(ValmeVikMakeResponse response) {
        CloudMakeResponse out = new CloudMakeResponse();
        if (response != null && response.data != null) {
            out.businessId = response.data.businessId;
            out.taskId = response.data.taskId;
        }
        return out;
    }
}
