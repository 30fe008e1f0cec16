/*
 * Loads a topic's header group and pages of its templates from the template service and exposes
 * the results through LiveData. getTopicHeader asks for the package list under the topic code,
 * posts its first group, and flags empty when there is none. reload and loadNextPage share the
 * page counter and both lead into loadTemplates. That method gathers referrer details, recommend
 * settings, launch times and cached category items, then posts a pair of a first-page flag and the
 * list, or null on failure. Calling loadNextPage without a prior reload requests page 2, since
 * page starts at 1 and is raised before loading.
 */
package com.dordeno.vivashow.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordeno.vivashow.config.DevConfig
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.template.TemplatePackageList
import com.lorlavia.mobile.tools.service.template.HomeTemplateRefreshListener
import com.lorlavia.mobile.tools.service.template.ITemplatePackageListener
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.service.IAppFrameworkService
import com.selterel.garvotia.module.tool.editor.misc.manager.TemplateCache
import deviceid.AppTimeUtil

class TopicListViewModel : ViewModel() {


    companion object {
        /**
         * Template package code of the topic list
         */
        const val TOPIC_CODE = "mast_topics"
    }


    private val appFramework: IAppFrameworkService? by lazy {
        ModuleServiceMgr.getService(IAppFrameworkService::class.java)
    }

    val headerLiveData = MutableLiveData<TemplatePackageList.TemplateGroupListBean?>()
    val emptyLiveData = MutableLiveData<Boolean>()

    private val templateService: ITemplateService2 = ModuleServiceMgr.getService(ITemplateService2::class.java)

    val templatesLiveData: MutableLiveData<Pair<Boolean, List<VidTemplate>?>> =
        MutableLiveData()
    private var page = 1

    /**
     * Loads one page of templates of the topic group
     */
    private fun loadTemplates(groupCodeStr: String, pageNum: Int, templateCount: Int) {
        // A non-numeric group code becomes -1, and that value, as text, is also the key for the
        // top-N config lookup.
        val groupCode: Long = groupCodeStr.toLongOrNull() ?: -1L

        val topN: Int = HotTemplateHelper.getTopNConfig(groupCode.toString()).topN
        val recoPercent1: Int = HotTemplateHelper.n1
        val recoPercent2: Int = HotTemplateHelper.n2
        val installReferrerTTid: String? = appFramework?.installReferrerTTid
        val installReferrerMediaSource: String? = appFramework?.installReferrerMediaSource
        val installReferrerCampaign: String? = appFramework?.installReferrerCampaign
        val installReferrerAdset: String? = appFramework?.installReferrerAdset
        // The referrer counts as present only when its ttid is non-empty; media source, campaign
        // and adset do not affect this flag.
        val isAppsFlyerReferrer =
            !installReferrerTTid.isNullOrEmpty()
        val isApplyToRule: Boolean = DevConfig.isRecommendApplyToRule()
        // The cached category items and trace info for this group are copied into fresh
        // collections before being sent with the request.
        val copyOfPendingIds: MutableList<String> = ArrayList()
        copyOfPendingIds.addAll(TemplateCache.takeCategoryItems(groupCodeStr))
        val copyOfTraceInfo: MutableMap<String, String> = LinkedHashMap()
        copyOfTraceInfo.putAll(TemplateCache.takeCategoryTraceInfo(groupCodeStr))

        // Page size is fixed at 20; templateCount is passed through as given, and it is 0 on
        // reload.
        templateService.refreshTemplateList(
            groupCode, false, null, pageNum, 20, topN, isAppsFlyerReferrer,
            isApplyToRule, installReferrerTTid, recoPercent1, recoPercent2,
            AppTimeUtil.getInstallTime(), AppTimeUtil.getFirstLaunchTime(), AppTimeUtil.getLastLaunchTime(), templateCount,
            copyOfPendingIds, false, installReferrerMediaSource, installReferrerCampaign,
            installReferrerAdset, copyOfTraceInfo, null, null, null,
            object : HomeTemplateRefreshListener {
                override fun onNetFailed(errorCode: Int, errorMsg: String) {
                    // An errorCode of -1000 posts nothing, so observers see no change for that
                    // failure.
                    if (errorCode == -1000) {
                        return
                    }
                    // The first element is true only for page 1; the null list tells observers the
                    // request failed.
                    templatesLiveData.postValue((pageNum == 1) to null)
                }

                override fun onNetSuccess(groupCode: Long, vidTemplates: List<VidTemplate>?, isCache: Boolean) {
                    // A null template list is posted as an empty list, so success never posts
                    // null, unlike onNetFailed.
                    val list: MutableList<VidTemplate> = ArrayList()
                    if (vidTemplates != null) {
                        list.addAll(vidTemplates)
                    }
                    templatesLiveData.postValue((pageNum == 1) to list)
                }
            }
        )
    }

    fun getTopicHeader(groupCode: String) {
        templateService.requestTemplatePackageList(
            TOPIC_CODE,
            groupCode,
            true,
            object : ITemplatePackageListener {
                // A result that is not a TemplatePackageList, or one with an empty group list,
                // gives null, which is posted as the header and also raises emptyLiveData.
                override fun onNetSuccess(obj: Any?) {
                    val bean = (obj as? TemplatePackageList)
                        ?.templateGroupListBeanList?.firstOrNull()
                    headerLiveData.postValue(bean)
                    if (bean == null) {
                        emptyLiveData.postValue(true)
                    }
                }

                // Failure posts a null header but leaves emptyLiveData unchanged.
                override fun onNetFailed() {
                    headerLiveData.postValue(null)
                }
            })
    }

    fun loadNextPage(groupCodeStr: String, templateCount: Int) {
        // page is raised before loading and is not rolled back if the request fails, so a later
        // call asks for the page after it.
        page++
        loadTemplates(groupCodeStr, page, templateCount)
    }

    /**
     * Resets the counter and asks for page 1 with a template count of 0.
     */
    fun reload(groupCodeStr: String) {
        page = 1
        loadTemplates(groupCodeStr, 1, 0)
    }
}
