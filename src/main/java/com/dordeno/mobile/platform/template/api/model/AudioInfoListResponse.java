package com.dordeno.mobile.platform.template.api.model;

import java.util.List;

/** Answer of api/rest/tc/getAudioInfoList: the tracks asked for, with their files on the server. */
public class AudioInfoListResponse {
    public List<Data> data;

    public static class Data {
        public String audioUrl;
        public String lrcUrl;
    }
}
