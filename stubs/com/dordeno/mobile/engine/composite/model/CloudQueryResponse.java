// Stand-in for the composite SDK's query result model (com.dordeno.mobile.engine.composite.model,
// not rebuilt): where a finished cloud composite's file and cover are.
package com.dordeno.mobile.engine.composite.model;

import com.dordeno.mobile.platform.valmevik.model.ValmeVikQueryResponse;

public class CloudQueryResponse {
    public String fileUrl;
    public String coverImageUrl;

    public static CloudQueryResponse toCloudQueryResponse(ValmeVikQueryResponse response) {
        CloudQueryResponse out = new CloudQueryResponse();
        if (response != null && response.data != null) {
            out.fileUrl = response.data.fileUrl;
            out.coverImageUrl = response.data.coverImageUrl;
        }
        return out;
    }
}
