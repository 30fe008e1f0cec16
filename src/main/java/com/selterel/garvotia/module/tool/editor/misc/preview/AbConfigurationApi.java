package com.selterel.garvotia.module.tool.editor.misc.preview;

import com.dordeno.vivashow.network.AbConfigurationsResp;
import com.selterel.garvotia.retrofit.entity.base.MiddleBaseDataWrapper;

import jz.a_2;
import jz.o_2;

import okhttp3.RequestBody;

import os.z_2;

public interface AbConfigurationApi {

    /**
     * The annotation, the request body builder and the service factory all use this path, so they
     * must stay in step.
     */
    String CONFIG_PATH = "/api/rest/support/appConfig/v2/configuration";

    @o_2(CONFIG_PATH)
    z_2<MiddleBaseDataWrapper<AbConfigurationsResp>> fetchConfiguration(@a_2 RequestBody requestBody);
}
