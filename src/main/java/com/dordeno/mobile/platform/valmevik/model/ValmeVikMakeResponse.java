package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of a composite make request (file/make, simple/make/async, preMake/make): the ids the
 * job is queried by.
 */
@Keep
public class ValmeVikMakeResponse extends BaseResponse {
    @Keep
    public static class Data {
        @SerializedName("businessId")
        public String businessId;
        @SerializedName("taskId")
        public String taskId;
    }

    @SerializedName("data")
    public Data data;
}
