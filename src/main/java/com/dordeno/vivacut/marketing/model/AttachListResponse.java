/*
 * Gson response model whose data field holds a list of items carrying only a templateCode; @Keep
 * holds these classes and fields through code shrinking.
 */
package com.dordeno.vivacut.marketing.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

@Keep
public class AttachListResponse extends BaseResponse {
    @SerializedName("data")
    public List<ListItemData> data;

    @Keep
    public static class ListItemData {
        @SerializedName("templateCode")
        public String templateCode;
    }
}
