/*
 * Declares a service interface whose four methods each take their endpoint from one of the path
 * constants declared here and return a z_2 of a template response model. Three methods take a
 * Map<String, Object> marked @u_2, while postTemplateConfig takes a single e0_2 marked @a_2.
 * TemplateRequests builds these arguments and calls the methods.
 */
package template.api;

import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateCenterResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateConfigResponse;

import java.util.Map;

import jz.a_2;
import jz.f_2;
import jz.o_2;
import jz.u_2;

import okhttp3.e0_2;

import os.z_2;

public interface SizeTemplateApi {
    /**
     * TemplateRequests passes identical path strings to createService, so a path edited here must
     * also be edited there.
     */
    String specificSizeTemplateGroupPath = "/api/rest/tc/getSpecificSizeTemplateGroup";
    String templateGroupListByModelPath = "/api/rest/tc/getTemplateGroupListByModel";
    String specificSizeTemplateGroupV2Path = "/api/rest/tc/getSpecificSizeTemplateGroupV2";
    String specificSizeTemplateGroupV2CachePath = "/api/rest/tc/getSpecificSizeTemplateGroupV2Cache";
    String templateConfigPath = "/api/rest/tc/getTemplateConfig";

    @f_2(specificSizeTemplateGroupV2CachePath)
    z_2<SpecificTemplateGroupResponse> getSpecificSizeTemplateGroupV2Cache(
            @u_2 Map<String, Object> paramMap
    );

    @f_2(templateGroupListByModelPath)
    z_2<TemplateCenterResponse> getTemplateGroupListByModel(
            @u_2 Map<String, Object> paramMap
    );

    /**
     * 获取指定尺寸模板分组
     *
     * @param paramMap
     * @return
     */
    @f_2(specificSizeTemplateGroupV2Path)
    z_2<SpecificTemplateGroupResponse> getSpecificSizeTemplateGroupV2(
            @u_2 Map<String, Object> paramMap
    );

    /**
     * 获取模板配置信息
     *
     * @param requestBody
     * @return
     */
    @o_2(templateConfigPath)
    z_2<TemplateConfigResponse> postTemplateConfig(@a_2 e0_2 requestBody);

}
