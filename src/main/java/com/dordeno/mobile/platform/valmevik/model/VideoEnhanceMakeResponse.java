/*
 * Response for the video enhancement make call: the BaseResponse fields plus a data block with the
 * business and task ids, engine code and message, and queue details.
 */
package com.dordeno.mobile.platform.valmevik.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

public class VideoEnhanceMakeResponse extends BaseResponse {
    public static class QueueDetail {
        /**
         * Read from the JSON key fronTask, as spelled in the annotation, into the field frontTask.
         */
        @SerializedName("fronTask")
        public int frontTask;
        @SerializedName("parallelism")
        public int parallelism;
    }

    @Keep
    public static class Data {
        @SerializedName("businessId")
        public String businessId;

        @SerializedName("engineCode")
        public String engineCode;

        @SerializedName("engineMessage")
        public String engineMessage;

        @SerializedName("queueDetail")
        public QueueDetail queueDetail;

        @SerializedName("taskId")
        public String taskId;
    }

    @SerializedName("data")
    public Data data;

}
