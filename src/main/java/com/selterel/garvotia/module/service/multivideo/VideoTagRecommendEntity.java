package com.selterel.garvotia.module.service.multivideo;

import com.google.gson.Gson;

import java.util.List;

/**
 * The recommended tags of /api/rest/support/recommendtags. Its text form is its JSON, so two
 * answers with the same tags read the same (TagsProxy compares a fresh answer with its cached one
 * so).
 */
public class VideoTagRecommendEntity {
    public List<VideoTagResponse.TagBean> tags;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
