package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of file/queryList: one page of the user's composite results. file/queryDetail answers
 * one Data.
 */
@Keep
public class ValmeVikQueryListResponse extends BaseResponse {
    @Keep
    public static class Data extends ValmeVikQueryResponse.Data {
    }

    @SerializedName("data")
    public List<Data> data;
}
