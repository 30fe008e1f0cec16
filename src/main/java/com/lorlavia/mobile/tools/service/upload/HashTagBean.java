package com.lorlavia.mobile.tools.service.upload;

import java.util.List;

/**
 * The template hashtags of /api/rest/support/template/hashtag.
 */
public class HashTagBean {
    public List<String> hashTags;
}
