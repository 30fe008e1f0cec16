/*
 * Loads pages of templates for a group code and the currently selected tab, and publishes them
 * through LiveData that the screen observes. Callers first call selectTagData, which sets
 * defaultTab and selectedTab; the selected tab then decides the cache key that requestTemplateList
 * and getCachedTemplates use. requestTemplateList returns data from the shared companion cache
 * when the caller's update time matches the stored one; otherwise it asks the template service. A
 * successful response is merged on the main thread into both the result LiveData and the shared
 * cache, so every instance of this view model in the process sees it.
 */
package com.dordeno.vivashow.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dordeno.vivashow.config.DevConfig
import com.dordeno.vivashow.home.adapter.TemplateTabAdapter.TemplateTagModel
import com.dordeno.vivashow.home.page.HomeFragment
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.template.SecondTab
import com.lorlavia.mobile.tools.service.template.HomeTemplateRefreshListener
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.service.IAppFrameworkService
import com.selterel.garvotia.module.tool.editor.misc.manager.TemplateCache
import app.extensions.isNotEmptyCollection
import deviceid.AppTimeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TemplateListViewModel : ViewModel() {

    companion object {

        const val TAG = "TemplateViewModel"

        /**
         * Shared by every instance in the process. Both cache checks need a non-empty list, so an
         * empty list marks an entry as stale without removing the key.
         */
        val templateCacheMap = HashMap<String, List<VidTemplate>>() // key = "groupCode_tagID_pageIndex"、"groupCode_tagName_pageIndex" 或 "groupCode_pageIndex"，list是这个tag下的模板列表

        /**
         * Each request compares this stored value with the caller's lastPackageUpdateTime for the
         * group, and any mismatch skips the cache and goes to the network.
         */
        val lastUpdateTimeMapOf = HashMap<Long, String>() // group维度的更新时间

        /**
         * The key joins the group code and tag ID with no separator; it is set to false only after
         * a fresh, non-cached refresh made with needClearExpose.
         */
        val exposedFlagMapOf = HashMap<String, Boolean>() // groupCode+tagID为key的曝光标识

        // 清除对应group的缓存后，列表加载时候会重新刷新列表
        fun clearCacheByGroup(groupCode: String) {
            // Values are replaced rather than keys removed, so the HashMap structure is unchanged
            // while its key set is iterated. The underscore in the prefix keeps group "12" from
            // matching a key such as "123_1".
            templateCacheMap.keys.forEach {
                if (it.startsWith("${groupCode}_")) {
                    templateCacheMap[it] = listOf<VidTemplate>()
                }
            }
        }

        /**
         * The value is set at creation, so the later value?.run blocks find a TemplateData to
         * update.
         */
        private fun buildResultLiveData(): MutableLiveData<TemplateData> =
            MutableLiveData<TemplateData>().also {
                it.value = TemplateData(HashMap(), false)
            }
        private fun createResultLiveData() = buildResultLiveData()
        private fun newDefaultTagLiveData(): MutableLiveData<TemplateTagModel> {
            return createDefaultTagLiveData()
        }
        private fun createDefaultTagLiveData(): MutableLiveData<TemplateTagModel> =
            MutableLiveData<TemplateTagModel>().also {
                it.value = TemplateTagModel(
                    "",
                    "",
                    -1,
                    true,
                    "",
                    0,
                    "0",
                    null,
                    HomeFragment.ForYouTagIndex,
                    null,
                    null
                )
            }
    }

    /**
     * Resolved once when the view model is constructed; every request in this instance goes
     * through it.
     */
    private val templateService: ITemplateService2 = ModuleServiceMgr.getService(ITemplateService2::class.java)

    private val tagLiveData by lazy { newDefaultTagLiveData() }
    /**
     * This is initialized in declaration order, so it must stay below tagLiveData. Otherwise
     * requireTagLiveData would read the lazy delegate before it exists.
     */
    val tagLiveDataOf: LiveData<TemplateTagModel> = requireTagLiveData()

    private val resultLiveData by lazy { createResultLiveData() }
    fun getResultLiveDataOf(): MutableLiveData<TemplateData> {
        return resultLiveData
    }

    val loadingLiveData = MutableLiveData<Boolean>()
    val failedLiveData = MutableLiveData<Boolean>()
    val networkErrorLiveData = MutableLiveData<Boolean>()

    private fun requireTagLiveData(): MutableLiveData<TemplateTagModel> = tagLiveData

    /**
     * When true, the normal cache path is skipped and isRecommendApplyToRule is sent as false. The
     * deep-link cache path does not check it.
     */
    var noCache = false

    var defaultTab: SecondTab? = null

    var selectedTab: SecondTab? = null

    /**
     * Builds the same key as requestTemplateList: tag ID first, then tab name, then the group
     * alone. For example, group 7, tag ID "3" and page 2 give "7_3_2". It reads the result
     * LiveData's map, not the companion cache.
     */
    fun getCachedTemplates(groupCode: Long, pageIndex: Int): List<VidTemplate>? {
        val tagID = selectedTab?.event?.parameterBean?.tagID
        val tagName = selectedTab?.name
        val key = if (tagID.isNullOrEmpty().not()) {
            "${groupCode}_${tagID}_$pageIndex"
        } else if (tagName.isNullOrEmpty().not()) {
            "${groupCode}_${tagName}_$pageIndex"
        } else {
            "${groupCode}_$pageIndex"
        }
        return resultLiveData.value?.templatesByGroup?.get(key)
    }

    fun isSelectedDefaultTab(): Boolean {
        // Uses SecondTab equality, so this is also true when both are null.
        return selectedTab == defaultTab
    }

    /**
     * 将获取的新的模板列表更新到LiveData中，在主线程执行
     */
    private suspend fun onReceiveTemplateList(groupCode: Long, key: String, lastPackageUpdateTime: String, templates: List<VidTemplate>, isFromDeeplinkKeepData: Boolean?) {
        // The cache and update time are written before the post, so a request made afterwards
        // finds the new entry. The same list instance goes into both maps.
        withContext(Dispatchers.Main) {
            loadingLiveData.postValue(true) // show loading
            resultLiveData.value?.run {
                templatesByGroup[key] = templates
                keepDeepLinkTemplate = isFromDeeplinkKeepData
            }
            // 更新缓存
            templateCacheMap[key] = templates
            lastUpdateTimeMapOf[groupCode] = lastPackageUpdateTime
            resultLiveData.postValue(resultLiveData.value)
        }
    }

    fun selectTagData(tagData: TemplateTagModel?, position: Int) {
        val tabList = tagData?.extend?.secondTabList
        // Tabs whose event code is "630010" are candidates. The first one becomes defaultTab, with
        // realOrder set to its index in the full list. If none match, the earlier defaultTab and
        // selectedTab stay as they were.
        val defaultTabIndex = tabList?.indexOfFirst { it.event?.code == "630010" } ?: -1
        if (defaultTabIndex >= 0) {
            defaultTab = tabList?.get(defaultTabIndex)
            defaultTab?.realOrder = defaultTabIndex
        }
        val defaultTabList = tabList?.filter { it.event?.code == "630010" }
        if (defaultTabList != null && defaultTabList.isNotEmptyCollection()) {
            // position indexes only the matching tabs, so it must be below their count. For
            // example, with codes [x, 630010, 630010] and position 1, selectedTab is the tab at
            // full index 2.
            selectedTab = defaultTabList[position]
        }
        requireTagLiveData().postValue(tagData)
    }

    /**
     * @param groupCode 模板列表的分组的groupCode
     * @param pageIndex 请求的模板的page
     * @param lastPackageUpdateTime 模板更新的时间，默认为空字符串，由外部模块提供
     * @param isFromDeepLink 是否来自Deep Link，其他模块默认不需要传该参数
     */
    fun requestTemplateList(
        groupCode: Long,
        pageIndex: Int,
        pageSize: Int,
        canUseCache: Boolean = true,
        lastPackageUpdateTime: String = "",
        viewCount: Int,
        needClearExpose: Boolean = false,
        isFromDeepLink: Boolean? = null,
        isFromDeeplinkKeepData: Boolean?= false,
        from: String? = ""
    ) {
        // key for template listing on each page per group code
        val tagID = selectedTab?.event?.parameterBean?.tagID
        // Compares hash codes rather than equality, and is null when no tab is selected.
        val firstTag = selectedTab?.let { it.hashCode() == defaultTab?.hashCode() }
        val onlineDaysNum = selectedTab?.event?.parameterBean?.onlineDaysNum?.toInt()
        val tagName = selectedTab?.name

        val key = if (tagID.isNullOrEmpty().not()) {
            "${groupCode}_${tagID}_$pageIndex"
        } else if (tagName.isNullOrEmpty().not()) {
            "${groupCode}_${tagName}_$pageIndex"
        } else {
            "${groupCode}_$pageIndex"
        }
        // A deep-link request (isFromDeepLink not null) can use the cache even when noCache is
        // true.
        if (isFromDeepLink != null && canUseCache) {
            if (templateCacheMap.containsKey(key) && templateCacheMap[key]?.isNotEmpty() == true && lastPackageUpdateTime == lastUpdateTimeMapOf[groupCode]) {
                loadingLiveData.postValue(true)
                resultLiveData.value?.run {
                    // After this, the result LiveData holds the companion map itself. Later writes
                    // through templatesByGroup then also change the shared cache.
                    templatesByGroup = templateCacheMap
                    keepDeepLinkTemplate = isFromDeeplinkKeepData
                }
                resultLiveData.postValue(resultLiveData.value)
                return
            }
        }
        if (!noCache && canUseCache) {
            // 缓存的模板为空时不走本地缓存
            if (templateCacheMap.containsKey(key) && templateCacheMap[key]?.isNotEmpty() == true && lastPackageUpdateTime == lastUpdateTimeMapOf[groupCode]) {
                loadingLiveData.postValue(true)
                resultLiveData.value?.run {
                    templatesByGroup = templateCacheMap
                    keepDeepLinkTemplate = isFromDeeplinkKeepData
                }
                resultLiveData.postValue(resultLiveData.value)
                return
            }
        }

        // 热门数量
        val topN = HotTemplateHelper.getTopNConfig("$groupCode").topN
        val n1 = HotTemplateHelper.n1
        val n2 = HotTemplateHelper.n2
        val installReferrerTTid =
            ModuleServiceMgr.getService(IAppFrameworkService::class.java)?.installReferrerTTid
        val installReferrerMediaSource =
            ModuleServiceMgr.getService(IAppFrameworkService::class.java)?.installReferrerMediaSource
        val installReferrerCampaign =
            ModuleServiceMgr.getService(IAppFrameworkService::class.java)?.installReferrerCampaign
        val installReferrerAdset =
            ModuleServiceMgr.getService(IAppFrameworkService::class.java)?.installReferrerAdset
        // A request counts as a first load whenever an install referrer TTid is present.
        val isFirstLoad = !installReferrerTTid.isNullOrEmpty()
        val isRecommendApplyToRule = if (!noCache) DevConfig.isRecommendApplyToRule() else false
        val ttIdHistoryIdList = arrayListOf<String>()
        // Category items for the group and, for deep-link or notification sources, the deep-link
        // items are merged into one list. That list is sent with the request.
        ttIdHistoryIdList.addAll(TemplateCache.takeCategoryItems("${groupCode}"))
        ttIdHistoryIdList.addAll(getTtidList(from))
        val mapTtidTraceInfo = mutableMapOf<String, String>()
        mapTtidTraceInfo.putAll(TemplateCache.takeCategoryTraceInfo("${groupCode}"))
        mapTtidTraceInfo.putAll(getTraceInfoMap(from))
        // Only first-page requests reset the network error flag.
        if (pageIndex <= 1) {
            // 第一页才开始请求并设置初始状态
            networkErrorLiveData.postValue(false)
        }
        val listener = object : HomeTemplateRefreshListener {
            override fun onNetFailed(errorCode: Int, errorMsg: String) {
                // On a first-page -1000 error, the network error is posted instead of the failed
                // state.
                if (errorCode == -1000 && pageIndex <= 1) { // 网络错误
                    networkErrorLiveData.postValue(true)
                } else if (pageIndex <= 1) { // 第一页，请求失败时
                    failedLiveData.postValue(true)
                }
                loadingLiveData.postValue(false) // hide loading
                // The merged ids and trace info are handed back under the group code, including
                // those taken from the deep-link category.
                TemplateCache.addCategoryItems(
                    "${groupCode}",
                    ttIdHistoryIdList,
                    mapTtidTraceInfo
                )
            }

            override fun onNetSuccess(
                code: Long,
                templatesNet: List<VidTemplate>,
                isCache: Boolean
            ) {
                // This runs in viewModelScope, so a response that arrives after the view model is
                // cleared is not applied. The service's list is copied into an ArrayList first.
                viewModelScope.launch {
                    onReceiveTemplateList(code, key, lastPackageUpdateTime, ArrayList(templatesNet), isFromDeeplinkKeepData)
                }
                // Cached responses leave the exposure flag unchanged.
                if (needClearExpose && !isCache) {
                    // 只有刷新的才更新状态
                    exposedFlagMapOf["$groupCode${selectedTab?.event?.parameterBean?.tagID ?: ""}"] = false
                }
            }
        }
        templateService.refreshTemplateList(
            groupCode,
            canUseCache && pageIndex <= 1,
            lastPackageUpdateTime,
            pageIndex,
            pageSize,
            topN,
            isFirstLoad,
            isRecommendApplyToRule,
            installReferrerTTid,
            n1,
            n2,
            AppTimeUtil.getRecommendFrom(),
            AppTimeUtil.getNeedClearExposeData(),
            AppTimeUtil.getLocaleLanguage(),
            viewCount,
            ttIdHistoryIdList,
            needClearExpose,
            installReferrerMediaSource,
            installReferrerCampaign,
            installReferrerAdset,
            mapTtidTraceInfo,
            tagID,
            firstTag,
            onlineDaysNum,
            listener,
        )
    }

    /**
     * Only the "deeplink" and "notification" sources add deep-link trace info; any other value
     * adds nothing.
     */
    private fun getTraceInfoMap(from: String?) = if (from == "deeplink" || from == "notification") {
        TemplateCache.takeCategoryTraceInfo("deeplink")
    } else {
        mapOf()
    }

    /**
     * Public counterpart of getTraceInfoMap with the same source rule, returning deep-link
     * template ids.
     */
    fun getTtidList(from: String?) = if (from == "deeplink" || from == "notification") {
        TemplateCache.takeCategoryItems("deeplink")
    } else {
        listOf()
    }
}
