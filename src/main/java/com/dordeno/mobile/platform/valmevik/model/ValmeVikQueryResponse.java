package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of a composite query (file/queryResult, simple/make/async/queryResult): while the job
 * runs the server answers code 10902002; once done, data names the result file and its cover.
 */
@Keep
public class ValmeVikQueryResponse extends BaseResponse {
    @Keep
    public static class Data {
        @SerializedName("businessId")
        public String businessId;
        @SerializedName("fileId")
        public String fileId;
        @SerializedName("fileUrl")
        public String fileUrl;
        @SerializedName("coverImageUrl")
        public String coverImageUrl;
    }

    @SerializedName("data")
    public Data data;
}
