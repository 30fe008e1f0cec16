package com.dordeno.common.retrofitlib.api;

import com.lorlavia.mobile.tools.service.upload.HashTagBean;
import com.selterel.garvotia.module.service.multivideo.VideoTagRecommendEntity;
import com.selterel.garvotia.retrofit.entity.base.BaseDataWrapper;

import java.util.Map;

import jz.d;
import jz.e_2;
import jz.o_2;

import os.j;

public interface TagsApi {

    /**
     * Both endpoints take a parameter map. Each response arrives wrapped in BaseDataWrapper, with
     * a different payload type per call.
     */
    @e_2
    @o_2("/api/rest/support/recommendtags")
    j<BaseDataWrapper<VideoTagRecommendEntity>> recommendTags(@d Map<String, String> map);

    @e_2
    @o_2("/api/rest/support/template/hashtag")
    j<BaseDataWrapper<HashTagBean>> hashTags(@d Map<String, Object> map);

}
