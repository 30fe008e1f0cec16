/*
 * Same shape as the lottery count response: Gson maps data to a nested object with usableCount and
 * unusableCount ints, which stay 0 when absent.
 */
package com.dordeno.vivacut.marketing.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

@Keep
public class PartakeActivityResponse extends BaseResponse {
    @SerializedName("data")
    public ActivityCountData data;

    @Keep
    public static class ActivityCountData {
        @SerializedName("unusableCount")
        public int unusableCount;
        @SerializedName("usableCount")
        public int usableCount;
    }
}
