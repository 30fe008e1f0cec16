/*
 * Declares a Retrofit service interface for template groups, template details, search, audio
 * lists, text checks and favorites. Each endpoint method reads its path from a String constant
 * declared in the interface. GET methods send their arguments as query parameters from a Map, and
 * POST methods send a RequestBody that the caller builds. Retrofit generates the implementation,
 * and with the RxJava adapter each call is cold: no request goes out until the returned Observable
 * or Single is subscribed, and each new subscription sends the request again. The methods share
 * nothing except the base URL of the Retrofit instance that created the service.
 */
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

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import retrofit2.http.Body;

import okhttp3.RequestBody;

import io.reactivex.Single;
import io.reactivex.Observable;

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
    /**
     * The three favorite paths sit under /ac/template/favorite/ rather than /tc/; the list is read
     * with GET, while save and delete go by POST with a body.
     */
    String favoriteListPath = "/api/rest/ac/template/favorite/getFavoriteList";
    String favoriteSavePath = "/api/rest/ac/template/favorite/save";
    String favoriteDeletePath = "/api/rest/ac/template/favorite/delete";
    String sceneTemplateListPath = "/api/rest/tc/scene/template/list";
    String templateDetailPath = "/api/rest/acc/template/detail";
    String queryCreatorsTemplatePath = "/api/rest/tc/queryCreatorsTemplate";
    String groupsReportPath = "/api/rest/tc/getGroupsReport";
    String templateBasePath = "/api/rest/tc/getTemplateBase";
    /**
     * From here through specificTemplateGroupPath the paths have no leading slash. Retrofit
     * resolves such a path against the base URL's own path, while a path starting with '/' is
     * resolved from the host root; with a base URL whose path is /v1/, 'api/rest/x' resolves to
     * /v1/api/rest/x but '/api/rest/x' resolves to /api/rest/x.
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
    /**
     * Leading slashes resume here, so these paths resolve from the host root whatever path the
     * base URL carries.
     */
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
     * Retrofit adds one query parameter per map entry and converts each value to a string
     * (toString by default). It throws IllegalArgumentException when the map itself, a key or a
     * value is null, so callers must drop null entries first. An empty map sends the bare path
     * with no query string.
     */
    @GET(audioInfoClassListPath)
    Observable<AudioInfoClassListResponse> getAudioInfoClassList(
            @QueryMap Map<String, Object> paramMap
    );

    /**
     * Body-style calls like this one take a prebuilt RequestBody body, and this interface adds nothing to
     * it.
     */
    @POST(updateAudioInfoByIdPath)
    Observable<UpdateAudioResponse> postUpdateAudioInfoById(@Body RequestBody requestBody);

    /**
     * 获取模板分组列表
     */
    @GET(templateGroupListV2Path)
    Observable<TemplateGroupListResponse> getTemplateGroupListV2(@QueryMap Map<String, Object> paramMap);

    /**
     * 获取指定分组的模板列表
     */
    @GET(specificTemplateGroupV2Path)
    Observable<SpecificTemplateGroupResponse> getSpecificTemplateGroupV2(@QueryMap Map<String, Object> paramMap);

    /**
     * 获取指定模板详情
     */
    @GET(specificTemplateInfoV2Path)
    Observable<TemplateInfoV2Response> getSpecificTemplateInfoV2(@QueryMap Map<String, Object> paramMap);

    /**
     * This path parses into SpecificTemplateInfoResponse, unlike getSpecificTemplateInfoV2 above,
     * so moving a caller between the two also changes the model it receives.
     */
    @GET(specificTemplateInfoPath)
    Observable<SpecificTemplateInfoResponse> getSpecificTemplateInfo(@QueryMap Map<String, Object> paramMap);

    /**
     * 获取模板分组有更新数量
     */
    @GET(templateGroupNewCountPath)
    Observable<TemplateGroupNewCountResp> getTemplateGroupNewCount(@QueryMap Map<String, Object> paramMap);

    /**
     * 获取自定义字幕列表
     */
    @GET(customCaptionsPath)
    Observable<CustomCaptionsResp> getCustomCaptions(@QueryMap Map<String, Object> paramMap);

    @GET(groupsReportPath)
    Observable<GroupsReportResponse> getGroupsReport(@QueryMap Map<String, Object> paramMap);

    /**
     * getTemplateBase and getTemplateDetail take the same query map form; getTemplateDetail
     * returns TemplateInfoV2Response, the same model as getSpecificTemplateInfoV2, from a path
     * under /acc/ rather than /tc/.
     */
    @GET(templateBasePath)
    Observable<TemplateBaseResponse> getTemplateBase(
            @QueryMap Map<String, Object> paramMap
    );

    /**
     * 获取模板详情
     */
    @GET(templateDetailPath)
    Observable<TemplateInfoV2Response> getTemplateDetail(
            @QueryMap Map<String, Object> paramMap
    );

    @GET(templateByTtidPath)
    Observable<TemplateByTTidResponse> getTemplateByTtid(
            @QueryMap Map<String, Object> paramMap
    );

    /**
     * Seven methods in this interface, GET and POST alike, parse into
     * SpecificTemplateGroupResponse, so a change to that model affects all seven at once.
     */
    @GET(groupTemplateListPath)
    Observable<SpecificTemplateGroupResponse> getGroupTemplateList(
            @QueryMap Map<String, Object> paramMap
    );

    /**
     * This GET is the same annotation as the others.
     */
    @GET(groupClassListByModelPath)
    Observable<TemplateGroupClassResponse> getGroupClassListByModel(@QueryMap Map<String, Object> paramMap);

    /**
     * The parameter is named params rather than paramMap; Retrofit binds parameters by annotation,
     * not by name, so the request is built the same way.
     */
    @GET(groupListByClassPath)
    Observable<GroupListByClassResponse> getGroupListByClass(@QueryMap Map<String, Object> params);

    /**
     * searchTemplate and searchTemplateV2 hit different paths and parse into different models,
     * TemplateSearchResponse and TemplateSearchV2Response, so they are not interchangeable.
     */
    @GET(searchTemplatePath)
    Observable<TemplateSearchResponse> searchTemplate(@QueryMap Map<String, Object> paramMap);

    @GET(searchTemplateV2Path)
    Observable<TemplateSearchV2Response> searchTemplateV2(@QueryMap Map<String, Object> paramMap);

    @POST(searchRecommendPath)
    Observable<TemplateSearchRecommendResponse> postSearchRecommend(@Body RequestBody requestBody);

    @POST(relationTemplatePostPath)
    Observable<SpecificTemplateGroupResponse> postRelationTemplate(@Body RequestBody requestBody);

    /**
     * 搜索关键字推荐
     */
    @POST(searchKeywordRecommendPath)
    Observable<TemplateSearchKeyRecommendResponse> postSearchKeywordRecommend(@Body RequestBody requestBody);

    /**
     * 获取推荐模板
     */
    @POST(recommendTemplatePath)
    Observable<SpecificTemplateGroupResponse> postRecommendTemplate(@Body RequestBody requestBody);

    /**
     * 查询创作者模板
     */
    @POST(queryCreatorsTemplatePath)
    Observable<SpecificTemplateGroupResponse> postQueryCreatorsTemplate(@Body RequestBody requestBody);

    /**
     * getTemplatesRule is a GET, although its neighbours checkText and sceneTemplateList are
     * POSTs. The HTTP method follows the annotation, so moving a call from one style to the other
     * means changing both the annotation and the parameter kind.
     */
    @GET(templatesRulePath)
    Observable<TemplatesRuleResponse> getTemplatesRule(@QueryMap Map<String, Object> paramMap);

    @POST(checkTextPath)
    Observable<CheckTextResponse> postCheckText(@Body RequestBody requestBody);

    @POST(sceneTemplateListPath)
    Observable<SceneTemplateListResponse> postSceneTemplateList(@Body RequestBody requestBody);

    /**
     * Each audio GET takes only a query map and returns its own response model, from class lists
     * through to fuzzy-matched search results.
     */
    @GET(audioClassListPath)
    Observable<AudioClassListResponse> getAudioClassList(@QueryMap Map<String, Object> paramMap);

    /**
     * 获取音乐信息列表
     */
    @GET(audioInfoListPath)
    Observable<AudioInfoListResponse> getAudioInfoList(@QueryMap Map<String, Object> paramMap);

    /**
     * 获取推荐音乐列表
     */
    @GET(audioInfoRecommendListPath)
    Observable<AudioInfoRecommendListResponse> getAudioInfoRecommendList(@QueryMap Map<String, Object> paramMap);

    /**
     * 获取音乐信息（模糊匹配搜索）
     */
    @GET(audioInfoListWithFuzzyMatchPath)
    Observable<AudioInfoListWithFuzzyMatchResponse> getAudioInfoListWithFuzzyMatch(@QueryMap Map<String, Object> paramMap);

    /**
     * The two Cache variants return the same models as getSpecificTemplateGroupV2 and
     * getTemplateGroupListV2, so a caller can swap between a Cache path and its plain path without
     * changing how it parses the result.
     */
    @GET(specificTemplateGroupV2CachePath)
    Observable<SpecificTemplateGroupResponse> getSpecificTemplateGroupV2Cache(@QueryMap Map<String, Object> paramMap);

    @GET(templateGroupListV2CachePath)
    Observable<TemplateGroupListResponse> getTemplateGroupListV2Cache(@QueryMap Map<String, Object> paramMap);

    /**
     * 获取我的收藏模板列表
     */
    @GET(favoriteListPath)
    Observable<FavoriteTemplateInfoResponse> getFavoriteList(@QueryMap Map<String, Object> paramMap);

    /**
     * 收藏模板
     */
    @POST(favoriteSavePath)
    Observable<BaseResponse> saveFavoriteTemplate(@Body RequestBody requestBody);

    /**
     * 取消收藏模板
     */
    @POST(favoriteDeletePath)
    Observable<BaseResponse> deleteFavoriteTemplate(@Body RequestBody requestBody);

    @GET(searchKeywordPath)
    Observable<TemplateSearchKeyResponse> getSearchKeyword(@QueryMap Map<String, Object> paramMap);

    @GET(specificTemplateRollPath)
    Observable<SpecificTemplateRollResponse> getSpecificTemplateRoll(@QueryMap Map<String, Object> paramMap);

    /**
     * 获取模板滚动分组列表
     */
    @GET(templateRollListPath)
    Observable<TemplateRollListResponse> getTemplateRollList(@QueryMap Map<String, Object> paramMap);


    @GET(templateClassListPath)
    Observable<TemplateClassListResponse> getTemplateClassList(@QueryMap Map<String, Object> paramMap);

    /**
     * This returns Single rather than Observable like the other calls here, so its callers handle a
     * different type.
     */
    @POST(audioCountrySearchPath)
    Single<TemplateSearchResponse1> postAudioCountrySearch(@Body RequestBody requestBody);

    @POST
    Single<TemplateSearchResponse1> searchAudioByPath(@Url String url, @Body RequestBody requestBody);

    /**
     * getTemplateInfoListV3 uses a path without a leading slash, while getCreatorTemplateList
     * below starts with '/', so the two can resolve under different prefixes when the base URL has
     * a path.
     */
    @GET(templateInfoListV3Path)
    Observable<TemplateInfoListV3Response> getTemplateInfoListV3(@QueryMap Map<String, Object> paramMap);

    @GET(creatorTemplateListPath)
    Observable<SpecificTemplateGroupResponse> getCreatorTemplateList(@QueryMap Map<String, Object> paramMap);

}
