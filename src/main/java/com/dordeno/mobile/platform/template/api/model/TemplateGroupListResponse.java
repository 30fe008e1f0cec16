package com.dordeno.mobile.platform.template.api.model;

import java.util.List;

/**
 * The template groups (packages) of a model, as the template center lists them: "data" holds the
 * groups and "count" their number.
 */
public class TemplateGroupListResponse {
    public int count;
    public List<Data> data;

    public static class Data {
        public String groupCode;
        public int orderNo;
        public String icon;
        public String banner;
        public String title;
        public String intro;
        public String lang;
        public String model;
        public String event;
        public String extend;
        public String sceneCode;
        public String channel;
        public String appmincode;
        public String appmaxcode;
        public int platform;
        public String publishType;
        public long publishTime;
        public long expiretime;
        public int newcount;
        public int size;
        public int state;
        public int showEditFlag;
    }
}
