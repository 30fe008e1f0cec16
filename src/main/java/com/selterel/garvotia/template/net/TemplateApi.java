package com.selterel.garvotia.template.net;

import com.dordeno.vivashow.entity.SpecificTemplateGroupResponseExt;
import com.dordeno.vivashow.entity.TemplateShareWordEntity;
import com.selterel.garvotia.retrofit.entity.base.MiddleBaseDataWrapper;

import jz.a_2;
import jz.o_2;

import okhttp3.e0_2;

import os.z_2;

/**
 * Each path constant is referenced by the annotation on its method. Editing a constant changes the
 * endpoint that method calls.
 */
public interface TemplateApi {
    public static final String makeVideoPath = "/api/rest/videopost/makeVideo";
    public static final String queryResultPath = "/api/rest/videopost/queryResult";
    public static final String shareWordPath = "/api/rest/tc/getShareWord";
    public static final String relationTemplatePath = "/api/rest/tc/getRelationTemplatePost";

    @o_2(relationTemplatePath)
    z_2<SpecificTemplateGroupResponseExt> getRelationTemplate(@a_2 e0_2 body);

    @o_2(queryResultPath)
    z_2<QueryServerVideoMediResponse> queryResult(@a_2 e0_2 body);

    @o_2(makeVideoPath)
    z_2<MakeServerVideoMediResponse> makeVideo(@a_2 e0_2 body);

    @o_2(shareWordPath)
    z_2<MiddleBaseDataWrapper<TemplateShareWordEntity>> getShareWord(@a_2 e0_2 body);
}
