package template.api;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.template.api.model.AudioClassListResponse;
import com.dordeno.mobile.platform.template.api.model.AudioInfoClassListResponse;
import com.dordeno.mobile.platform.template.api.model.AudioInfoListResponse;
import com.dordeno.mobile.platform.template.api.model.AudioInfoListWithFuzzyMatchResponse;
import com.dordeno.mobile.platform.template.api.model.AudioInfoRecommendListResponse;
import com.dordeno.mobile.platform.template.api.model.CheckTextResponse;
import com.dordeno.mobile.platform.template.api.model.CustomCaptionsResp;
import com.dordeno.mobile.platform.template.api.model.FavoriteTemplateInfoResponse;
import com.dordeno.mobile.platform.template.api.model.GroupListByClassResponse;
import com.dordeno.mobile.platform.template.api.model.GroupsReportResponse;
import com.dordeno.mobile.platform.template.api.model.SceneTemplateListResponse;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateInfoResponse;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateRollResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateBaseResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateByTTidResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateClassListResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateGroupClassResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateGroupListResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateGroupNewCountResp;
import com.dordeno.mobile.platform.template.api.model.TemplateInfoListV3Response;
import com.dordeno.mobile.platform.template.api.model.TemplateInfoV2Response;
import com.dordeno.mobile.platform.template.api.model.TemplateRollListResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateSearchKeyRecommendResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateSearchKeyResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateSearchRecommendResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateSearchResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateSearchResponse1;
import com.dordeno.mobile.platform.template.api.model.TemplateSearchV2Response;
import com.dordeno.mobile.platform.template.api.model.TemplatesRuleResponse;
import com.dordeno.mobile.platform.template.api.model.UpdateAudioResponse;

import java.util.Map;

import jz.f_2;
import jz.o_2;
import jz.u_2;
import jz.y_2;

import okhttp3.e0_2;

import os.i0_2;
import os.z_2;

/**
 * Each constant below is used by name in an annotation further down, so renaming one means
 * updating its method too. Several endpoints share one response model, so a field change in a
 * model affects every call that returns it.
 */
public interface TemplateApi {
    String searchKeywordRecommendPath = "/api/rest/tc/searchKeywordRecommend";
    String templateClassificationListPath = "/api/rest/sc/vcc/getTemplateClassificationList";
    String projectTemplateListPath = "/api/rest/getProjectTemplateList";
    String creatorTemplateListPath = "/api/rest/tc/getCreatorTemplateList";
    String templatesRulePath = "/api/rest/tc/getTemplatesRule";
    String specificTemplateGroupV2CachePath = "/api/rest/tc/getSpecificTemplateGroupV2Cache";
    String templateGroupListV2CachePath = "/api/rest/tc/getTemplateGroupListV2Cache";
    String searchTemplateV2Path = "/api/rest/tc/searchTemplateV2";
    String checkTextPath = "/api/rest/creator/checkText";
    String recommendTemplatePath = "/api/rest/tc/getRecommendTemplate";
    String relationTemplatePostPath = "/api/rest/tc/getRelationTemplatePost";
    String favoriteListPath = "/api/rest/ac/template/favorite/getFavoriteList";
    String favoriteSavePath = "/api/rest/ac/template/favorite/save";
    String favoriteDeletePath = "/api/rest/ac/template/favorite/delete";
    String sceneTemplateListPath = "/api/rest/tc/scene/template/list";
    String templateDetailPath = "/api/rest/acc/template/detail";
    String queryCreatorsTemplatePath = "/api/rest/tc/queryCreatorsTemplate";
    String groupsReportPath = "/api/rest/tc/getGroupsReport";
    String templateBasePath = "/api/rest/tc/getTemplateBase";
    /**
     * This path and the ones through audioInfoListPath have no leading slash, unlike the rest.
     * Keep that difference when copying or moving a path, because the annotation uses the string
     * exactly as written.
     */
    String audioCountrySearchPath = "api/rest/tc/audio/country/search";
    String templateClassListPath = "api/rest/tc/getTemplateClassList";
    String templateInfoListV3Path = "api/rest/tc/getTemplateInfoListV3";
    String specificTemplateInfoPath = "api/rest/tc/getSpecificTemplateInfo";
    String templateRollListPath = "api/rest/tc/getTemplateRollList";
    String specificTemplateRollPath = "api/rest/tc/getSpecificTemplateRoll";
    String audioClassListPath = "api/rest/tc/getAudioClassList";
    String audioInfoClassListPath = "api/rest/tc/getAudioInfoClassList";
    String audioInfoRecommendListPath = "api/rest/tc/getAudioInfoRecommendList";
    String audioInfoListWithFuzzyMatchPath = "api/rest/tc/getAudioInfoListWithFuzzyMatch";
    String audioInfoListPath = "api/rest/tc/getAudioInfoList";
    String templateGroupListPath = "api/rest/tc/getTemplateGroupList";
    String specificTemplateGroupPath = "api/rest/tc/getSpecificTemplateGroup";
    String updateAudioInfoByIdPath = "/api/rest/tc/updateAudioInfoById";
    String templateByTtidPath = "/api/rest/tc/getTemplateByTtid";
    String groupTemplateListPath = "/api/rest/tc/getGroupTemplateList";
    String templateGroupListV2Path = "/api/rest/tc/getTemplateGroupListV2";
    String specificTemplateGroupV2Path = "/api/rest/tc/getSpecificTemplateGroupV2";
    String specificTemplateInfoV2Path = "/api/rest/tc/getSpecificTemplateInfoV2";
    String templateGroupNewCountPath = "/api/rest/tc/getTemplateGroupNewCount";
    String customCaptionsPath = "/api/rest/tc/getCustomCaptions";
    String groupClassListByModelPath = "/api/rest/tc/getGroupClassListByModel";
    String groupListByClassPath = "/api/rest/tc/getGroupListByClass";
    String searchTemplatePath = "/api/rest/tc/searchTemplate";
    String searchRecommendPath = "/api/rest/tc/searchRecommend";
    String searchKeywordPath = "/api/rest/tc/getSearchKeyword";

    /**
     * Query-style calls like this one take all parameters in a single map. Key names and value
     * types are not checked here, so callers must supply what the endpoint expects.
     */
    @f_2(audioInfoClassListPath)
    z_2<AudioInfoClassListResponse> getAudioInfoClassList(
            @u_2 Map<String, Object> paramMap
    );

    /**
     * Body-style calls like this one take a prebuilt e0_2 body, and this interface adds nothing to
     * it.
     */
    @o_2(updateAudioInfoByIdPath)
    z_2<UpdateAudioResponse> postUpdateAudioInfoById(@jz.a_2 e0_2 requestBody);

    /**
     * 获取模板分组列表
     */
    @f_2(templateGroupListV2Path)
    z_2<TemplateGroupListResponse> getTemplateGroupListV2(@u_2 Map<String, Object> paramMap);

    /**
     * 获取指定分组的模板列表
     */
    @f_2(specificTemplateGroupV2Path)
    z_2<SpecificTemplateGroupResponse> getSpecificTemplateGroupV2(@u_2 Map<String, Object> paramMap);

    /**
     * 获取指定模板详情
     */
    @f_2(specificTemplateInfoV2Path)
    z_2<TemplateInfoV2Response> getSpecificTemplateInfoV2(@u_2 Map<String, Object> paramMap);

    /**
     * This is the older counterpart of getSpecificTemplateInfoV2 and has its own response model,
     * so the two are not interchangeable.
     */
    @f_2(specificTemplateInfoPath)
    z_2<SpecificTemplateInfoResponse> getSpecificTemplateInfo(@u_2 Map<String, Object> paramMap);

    /**
     * 获取模板分组有更新数量
     */
    @f_2(templateGroupNewCountPath)
    z_2<TemplateGroupNewCountResp> getTemplateGroupNewCount(@u_2 Map<String, Object> paramMap);

    /**
     * 获取自定义字幕列表
     */
    @f_2(customCaptionsPath)
    z_2<CustomCaptionsResp> getCustomCaptions(@u_2 Map<String, Object> paramMap);

    @f_2(groupsReportPath)
    z_2<GroupsReportResponse> getGroupsReport(@u_2 Map<String, Object> paramMap);

    @f_2(templateBasePath)
    z_2<TemplateBaseResponse> getTemplateBase(
            @u_2 Map<String, Object> paramMap
    );

    /**
     * 获取模板详情
     */
    @f_2(templateDetailPath)
    z_2<TemplateInfoV2Response> getTemplateDetail(
            @u_2 Map<String, Object> paramMap
    );

    /**
     * The response type is spelled TTid while the path and method use Ttid, so search for both
     * forms when tracing it.
     */
    @f_2(templateByTtidPath)
    z_2<TemplateByTTidResponse> getTemplateByTtid(
            @u_2 Map<String, Object> paramMap
    );

    /**
     * This returns the same SpecificTemplateGroupResponse as the specific-group, relation,
     * recommend, creator and cache calls, so that model must keep parsing for all of them.
     */
    @f_2(groupTemplateListPath)
    z_2<SpecificTemplateGroupResponse> getGroupTemplateList(
            @u_2 Map<String, Object> paramMap
    );

    /**
     * The fully qualified jz.f_2 here is the same annotation that is imported above.
     */
    @jz.f_2(groupClassListByModelPath)
    z_2<TemplateGroupClassResponse> getGroupClassListByModel(@u_2 Map<String, Object> paramMap);

    @f_2(groupListByClassPath)
    z_2<GroupListByClassResponse> getGroupListByClass(@u_2 Map<String, Object> params);

    @f_2(searchTemplatePath)
    z_2<TemplateSearchResponse> searchTemplate(@u_2 Map<String, Object> paramMap);

    /**
     * searchTemplateV2 is separate from searchTemplate and has its own response type, so moving a
     * caller between them changes the model it gets back.
     */
    @f_2(searchTemplateV2Path)
    z_2<TemplateSearchV2Response> searchTemplateV2(@u_2 Map<String, Object> paramMap);

    /**
     * This sends a body, while searchTemplate and searchTemplateV2 send a query map.
     */
    @o_2(searchRecommendPath)
    z_2<TemplateSearchRecommendResponse> postSearchRecommend(@jz.a_2 e0_2 requestBody);

    @o_2(relationTemplatePostPath)
    z_2<SpecificTemplateGroupResponse> postRelationTemplate(@jz.a_2 e0_2 requestBody);

    /**
     * 搜索关键字推荐
     */
    @o_2(searchKeywordRecommendPath)
    z_2<TemplateSearchKeyRecommendResponse> postSearchKeywordRecommend(@jz.a_2 e0_2 requestBody);

    /**
     * 获取推荐模板
     */
    @o_2(recommendTemplatePath)
    z_2<SpecificTemplateGroupResponse> postRecommendTemplate(@jz.a_2 e0_2 requestBody);

    /**
     * 查询创作者模板
     */
    @o_2(queryCreatorsTemplatePath)
    z_2<SpecificTemplateGroupResponse> postQueryCreatorsTemplate(@jz.a_2 e0_2 requestBody);

    @f_2(templatesRulePath)
    z_2<TemplatesRuleResponse> getTemplatesRule(@u_2 Map<String, Object> paramMap);

    @o_2(checkTextPath)
    z_2<CheckTextResponse> postCheckText(@jz.a_2 e0_2 requestBody);

    @o_2(sceneTemplateListPath)
    z_2<SceneTemplateListResponse> postSceneTemplateList(@jz.a_2 e0_2 requestBody);

    @jz.f_2(audioClassListPath)
    z_2<AudioClassListResponse> getAudioClassList(@u_2 Map<String, Object> paramMap);

    /**
     * 获取音乐信息列表
     */
    @f_2(audioInfoListPath)
    z_2<AudioInfoListResponse> getAudioInfoList(@u_2 Map<String, Object> paramMap);

    /**
     * 获取推荐音乐列表
     */
    @f_2(audioInfoRecommendListPath)
    z_2<AudioInfoRecommendListResponse> getAudioInfoRecommendList(@u_2 Map<String, Object> paramMap);

    /**
     * 获取音乐信息（模糊匹配搜索）
     */
    @f_2(audioInfoListWithFuzzyMatchPath)
    z_2<AudioInfoListWithFuzzyMatchResponse> getAudioInfoListWithFuzzyMatch(@u_2 Map<String, Object> paramMap);

    /**
     * This is the cache path for getSpecificTemplateGroupV2 and uses the same response model, so
     * keep both in step when the model changes.
     */
    @f_2(specificTemplateGroupV2CachePath)
    z_2<SpecificTemplateGroupResponse> getSpecificTemplateGroupV2Cache(@u_2 Map<String, Object> paramMap);

    /**
     * This is the cache path for getTemplateGroupListV2 and likewise shares its response model.
     */
    @f_2(templateGroupListV2CachePath)
    z_2<TemplateGroupListResponse> getTemplateGroupListV2Cache(@u_2 Map<String, Object> paramMap);

    /**
     * 获取我的收藏模板列表
     */
    @f_2(favoriteListPath)
    z_2<FavoriteTemplateInfoResponse> getFavoriteList(@u_2 Map<String, Object> paramMap);

    /**
     * 收藏模板
     */
    @o_2(favoriteSavePath)
    z_2<BaseResponse> saveFavoriteTemplate(@jz.a_2 e0_2 requestBody);

    /**
     * 取消收藏模板
     */
    @o_2(favoriteDeletePath)
    z_2<BaseResponse> deleteFavoriteTemplate(@jz.a_2 e0_2 requestBody);

    @f_2(searchKeywordPath)
    z_2<TemplateSearchKeyResponse> getSearchKeyword(@u_2 Map<String, Object> paramMap);

    /**
     * Its response type is separate from the one returned by getTemplateRollList.
     */
    @f_2(specificTemplateRollPath)
    z_2<SpecificTemplateRollResponse> getSpecificTemplateRoll(@u_2 Map<String, Object> paramMap);

    /**
     * 获取模板滚动分组列表
     */
    @f_2(templateRollListPath)
    z_2<TemplateRollListResponse> getTemplateRollList(@jz.u_2 Map<String, Object> paramMap);


    @f_2(templateClassListPath)
    z_2<TemplateClassListResponse> getTemplateClassList(@u_2 Map<String, Object> paramMap);

    /**
     * This returns i0_2 rather than z_2 like the other calls here, so its callers handle a
     * different type.
     */
    @o_2(audioCountrySearchPath)
    i0_2<TemplateSearchResponse1> postAudioCountrySearch(@jz.a_2 e0_2 requestBody);

    /**
     * The annotation has no fixed path, so the url argument sets the target on each call. Any path
     * used here must answer with TemplateSearchResponse1.
     */
    @o_2
    i0_2<TemplateSearchResponse1> searchAudioByPath(@y_2 String url, @jz.a_2 e0_2 requestBody);

    @jz.f_2(templateInfoListV3Path)
    z_2<TemplateInfoListV3Response> getTemplateInfoListV3(@u_2 Map<String, Object> paramMap);

    @f_2(creatorTemplateListPath)
    z_2<SpecificTemplateGroupResponse> getCreatorTemplateList(@jz.u_2 Map<String, Object> paramMap);

}
