/*
 * Gson response model whose data field is a list of task entries, each with finished, limit and
 * remaining counts, a task type code, a detail string and a template code; @Keep holds these names
 * through shrinking so Gson still finds the fields.
 */
package com.dordeno.vivacut.marketing.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

@Keep
public class TaskProgressResponse extends BaseResponse {
    @SerializedName("data")
    public List<TaskItemData> data;

    @Keep
    public static class TaskItemData {
        @SerializedName("finishedCount")
        public int finishedCount;
        @SerializedName("limitCompleteCount")
        public int limitCompleteCount;
        @SerializedName("remainCount")
        public int remainCount;
        @SerializedName("taskDetail")
        public String taskDetail;
        @SerializedName("taskType")
        public int taskType;
        @SerializedName("templateCode")
        public String templateCode;
    }
}
