package com.selterel.garvotia.module.service.multivideo;

/**
 * The recommended video tags' item type.
 */
public class VideoTagResponse {

    /** One tag: its name (searched for when tapped) and an optional background picture URL. */
    public static class TagBean {
        private String name;
        private String showImg;

        public String getName() {
            return name;
        }

        public String getShowImg() {
            return showImg;
        }
    }
}
