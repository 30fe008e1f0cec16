package com.lorlavia.mobile.tools.service.template;

import com.dordeno.vivashow.router.IBaseKeepProguardService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The template catalogue: template groups (packages), the templates of a group, single
 * templates, their download, and the reports about them.
 */
public interface ITemplateService2 extends IBaseKeepProguardService {

    /** Requests the groups of a package for a language ("en_IN"). */
    void requestTemplatePackageList(String lang, String packageCode, ITemplatePackageListener listener);

    /** Requests the groups of a package; withTemplates also asks for the groups' templates. */
    void requestTemplatePackageList(String packageCode, String groupCode, boolean withTemplates,
                                    ITemplatePackageListener listener);

    /** Refreshes the templates of a group; they are then read with getVidTemplateList(groupCode). */
    void refreshTemplateList(long groupCode, TemplateRefreshListener listener);

    /** Requests one page of the templates of a group, with what the recommender is told. */
    void refreshTemplateList(long groupCode, boolean useCache, String lastPackageUpdateTime, int pageIndex,
                             int pageSize, int topN, boolean isFirstLoad, boolean isRecommendApplyToRule,
                             String installReferrerTTid, int recoPercent1, int recoPercent2, long installTime,
                             long firstLaunchTime, long lastLaunchTime, int viewCount, List<String> historyTtids,
                             boolean needClearExpose, String installReferrerMediaSource,
                             String installReferrerCampaign, String installReferrerAdset,
                             Map<String, String> ttidTraceInfo, String tagId, Boolean firstTag,
                             Integer onlineDaysNum, HomeTemplateRefreshListener listener);

    /** The templates of a group as last refreshed. */
    List<VidTemplate> getVidTemplateList(long groupCode);

    List<VidTemplate> getVidTemplateList(TemplateListType type);

    /** A known (saved) template by its numeric id, or null. */
    VidTemplate getVidTemplateByTtidLong(long ttidLong);

    void getVidTemplateAsync(String templateCode, String tcid, String subtype, RetrofitCallback<VidTemplate> callback);

    /** As above; useCache allows a known template to answer without asking the server. */
    void getVidTemplateAsync(boolean useCache, String templateCode, String tcid, String subtype,
                             RetrofitCallback<VidTemplate> callback);

    /** Templates related to templateCode, for a recommendation at position. */
    void getRelationTemplate(String templateCode, String groupCode, String position, String scene, String count,
                             String installReferrerTTid, String country, String language, long installTime,
                             String installReferrerMediaSource, String installReferrerCampaign,
                             String installReferrerAdset, RetrofitCallback<List<VidTemplate>> callback);

    /** Downloads and unzips a template into its filePath. */
    void download(VidTemplate template, TemplateDownloadListener listener);

    /** Keeps a template, so that getVidTemplateByTtidLong finds it. */
    void saveTemplate(VidTemplate template);

    /** Stores the changed fields (filePath, ...) of a kept template. */
    void updateVidTemplate(VidTemplate template);

    /** Forgets the template lists held in memory. */
    void clearRamCache();

    void postActionReport(String action, String ttid, String packageId, String traceId, int pageType);

    void postActionReport(String action, List<String> tagList);

    void postTemplateExpose(JSONObject expose);
}
