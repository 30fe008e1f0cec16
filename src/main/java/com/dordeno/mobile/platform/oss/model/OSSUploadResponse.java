package com.dordeno.mobile.platform.oss.model;

import androidx.annotation.Keep;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of an upload request: where in cloud storage (region, bucket, object key) the file is to
 * go, the temporary credentials to put it there with, and the URL it can be read from afterwards.
 */
@Keep
public class OSSUploadResponse extends BaseResponse {
    @Keep
    public static class Data {
        @SerializedName("accessUrl")
        public String accessUrl;
        @SerializedName("region")
        public String region;
        @SerializedName("bucket")
        public String bucket;
        @SerializedName("filePath")
        public String filePath;
        @SerializedName("accessKey")
        public String accessKey;
        @SerializedName("accessSecret")
        public String accessSecret;
        @SerializedName("securityToken")
        public String securityToken;
    }

    @SerializedName("data")
    public Data data;
}
