/*
 * Holds the home tab's template state as LiveData and loads it from the template service.
 * Lyric-theme package groups arrive in groupListData, with a "-99" Liked group put first when the
 * liked-template table is not empty. selectTagByTagId turns that list into the selected tag posted
 * to selectedTagData. The netFailed and requesting flags keep one lyric-theme request in flight at
 * a time and drive its retry. The AI-effect path first tries the group code saved in AiFxConfig,
 * and falls back to fetching the package list and saving its first group only when that fails or
 * yields no templates.
 */
package com.dordeno.vivashow.home.viewmodel

import app.template.AiFxConfig
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import annotations.ApiMarker
import appcontext.AppContextHolder
import com.dordeno.mobile.cloud.template.page.TemplateEventBuilder
import com.dordeno.vivashow.home.adapter.TemplateTabAdapter
import com.dordeno.vivashow.home.page.HomeFragment
import com.dordeno.vivashow.kotlinext.logDebug
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.template.TemplatePackageList
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.common.service.language.ILanguageService
import com.lorlavia.mobile.tools.service.template.ITemplatePackageListener
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.TemplateRefreshListener
import com.selterel.garvotia.module.service.model.AppModelConfig
import com.selterel.garvotia.module.tool.editor.misc.room.TemplateDatabase
import template.recommend.ConfigRequester

/**
 * @Description: 首页Tab模板视图模型，管理模板标签数据、模板列表加载、AI增强和歌词主题功能
 */
class HomeTabTemplateViewModel : ViewModel() {

    /**
     * Looked up once when the ViewModel is constructed and shared by all request methods below.
     */
    val templateService: ITemplateService2 = ModuleServiceMgr.getService(ITemplateService2::class.java)

    /**
     * Set only when selectTagByTagId finds a matching second-level tag, and kept across calls, so
     * a later call with an empty tagId still reselects this group.
     */
    var selectedGroupCode: String? = ""
    /**
     * The placeholder model uses ttId -1 and reads HomeFragment.ForYouTagIndex at first access, so
     * its tagPos reflects the index at that moment.
     */
    val selectedTagData by lazy {
        MutableLiveData<TemplateTabAdapter.TemplateTagModel>().apply {
            value = TemplateTabAdapter.TemplateTagModel(
                title = "",
                typeImg = "",
                ttId = -1L,
                isSelected = true,
                updateTime = "0",
                tagPos = HomeFragment.ForYouTagIndex,
                secondTagPos = null,
                sceneCode = null
            )
        }
    }

    companion object {
        const val TAG = "TemplateViewModel"

        /** 歌词主题模板类型 */
        const val LYRIC_THEME = "lyric_theme"

        /** VVC AI增强模板类型 */
        const val VVC_AI_FX = "vvc_ai_FX"
    }

    /** 网络请求失败标记，用于触发重试 */
    var netFailed = false

    /** 是否正在请求中，防重复请求 */
    var requesting = false

    /** 模板分组列表数据 */
    val groupListData by lazy {
        // Starts as an empty list, so hasTemplateGroups reports false until groups are posted.
        MutableLiveData<ArrayList<TemplatePackageList.TemplateGroupListBean>>().apply {
            value = arrayListOf()
        }
    }

    /** 悬浮banner数据 */
    val floaterBannerData = MutableLiveData<AppModelConfig>()

    /**
     * 将收藏标签插入到分组列表首位
     */
    fun insertLikedTag() {
        // Inserts only when a first group exists and its groupcode is non-null and not "-99". An
        // empty list or an existing Liked entry is left unchanged, so repeated calls never add a
        // second Liked tag.
        if (groupListData.value?.firstOrNull()?.groupcode?.takeIf { it != "-99" } != null) {
            // The Liked tag occupies position 0, so the For You tag moves to index 1.
            HomeFragment.ForYouTagIndex = 1
            // Mutates the current list in place and then posts the same instance.
            groupListData.postValue(groupListData.value?.apply {
                add(
                    0,
                    TemplatePackageList.TemplateGroupListBean("\u2b50Liked", "", "-99", "")
                )
            })
        }
    }

    /**
     * 判断是否已加载过模板分组列表数据
     */
    fun hasTemplateGroups() = groupListData.value?.isNotEmpty() ?: true

    /**
     * 根据模板ID选中对应的标签
     * @param tagId 标签ID
     */
    fun selectTagByTagId(tagId: String?) {
        logDebug("initTagSelect", "HomeFragmentTab:")
        // Stays null unless a second-level tag matches, and is then reused for whichever group
        // equals selectedGroupCode.
        var tabIndex: Int? = null
        var selected = false
        groupListData.value?.run {
            for (index in 0 until size) {
                val groupItem = get(index)
                // For example, with groups A("1") and B("2") where B's second tabs hold tagIDs x
                // and t, tagId "t" gives secondIndex 1 at index 1. That sets selectedGroupCode "2"
                // and posts tagPos 1 with secondTagPos 1.
                if (!tagId.isNullOrEmpty()) {
                    //当前的tab 默认是未选中状态
                    val secondIndex = groupItem.extend?.secondTabList?.indexOfFirst { secondTagItem ->
                        secondTagItem.event?.parameterBean?.tagID == tagId
                    } ?: -1
                    if (secondIndex >= 0) {
                        tabIndex = secondIndex
                        selectedGroupCode = groupItem.groupcode
                    }
                }
                // Each group equal to selectedGroupCode posts a model, and postValue only
                // guarantees delivery of the latest one. groupcode must be numeric or toLong
                // throws; updateTime comes from the matched group.
                if (!TextUtils.isEmpty(selectedGroupCode) && groupItem.groupcode == selectedGroupCode) {
                    selectedTagData.postValue(
                        TemplateTabAdapter.TemplateTagModel(
                            title = groupItem.title,
                            typeImg = groupItem.icon,
                            ttId = groupItem.groupcode!!.toLong(),
                            isSelected = true,
                            updateTime = groupItem.publishtime,
                            tagPos = index,
                            secondTagPos = tabIndex,
                            sceneCode = groupItem.sceneCode
                        )
                    )
                    selected = true
                }
            }
            // Falls back to the For You tag, which requires the list to hold an element at
            // HomeFragment.ForYouTagIndex with a numeric groupcode.
            if (!selected && size > 0) {
                selectedTagData.postValue(
                    TemplateTabAdapter.TemplateTagModel(
                        title = get(HomeFragment.ForYouTagIndex).title,
                        typeImg = get(HomeFragment.ForYouTagIndex).icon,
                        ttId = get(HomeFragment.ForYouTagIndex).groupcode!!.toLong(),
                        isSelected = true,
                        updateTime = get(HomeFragment.ForYouTagIndex).publishtime,
                        tagPos = HomeFragment.ForYouTagIndex,
                        secondTagPos = null,
                        sceneCode = get(HomeFragment.ForYouTagIndex).sceneCode
                    )
                )
            }
        }
    }

    /**
     * 上报模板分类进入事件
     * @param categoryId 分类ID
     * @param categoryName 分类名称
     */
    fun reportCategoryEnter(categoryId: String, categoryName: String) {
        // The same map is handed to create with the category id and name pairs and is then sent as
        // the event's parameters.
        val map = HashMap<String, String>()
        TemplateEventBuilder.create(
            map,
            "category_id",
            categoryId,
            "category_name",
            categoryName
        ).onKVEvent(
            AppContextHolder.context,
            "Templates_Category_List_Enter_V1_0_0",
            map
        )
    }


    /**
     * 请求首页悬浮banner配置
     */
    fun requestHomeFloaterBanner() {
        // Only the first callback posts its result. Success on the second callback is ignored.
        ConfigRequester.requestConfig("730",
            object : RetrofitCallback<AppModelConfig>() {
                override fun onSuccess(t: AppModelConfig) {
                    floaterBannerData.postValue(t)
                }
            },
            object : RetrofitCallback<AppModelConfig>() {
                override fun onSuccess(t: AppModelConfig) {
                }
            })
    }


    /**
     * 请求歌词主题模板包分组列表
     */
    fun requestLyricThemePackages() {
        // Drops the call while a previous lyric-theme request has not yet answered. Both listener
        // branches clear the flag again.
        if (requesting) return
        requesting = true
        val locale: String =
            ModuleServiceMgr.getService(ILanguageService::class.java)
                .getCommunityLanguage(AppContextHolder.context)
        templateService?.let {
            // The region suffix is fixed, so a community language of "en" requests "en_IN".
            it.requestTemplatePackageList(
                "${locale}_IN",
                LYRIC_THEME,
                object : ITemplatePackageListener {
                    // Marks the failure so retryLyricThemeIfFailed issues a new request.
                    override fun onNetFailed() {
                        requesting = false
                        netFailed = true
                    }

                    override fun onNetSuccess(data: Any?) {
                        requesting = false
                        netFailed = false
                        // Any other payload type is ignored, leaving groupListData unchanged,
                        // though the flags are already reset.
                        if (data is TemplatePackageList) {
                            val tagList = arrayListOf<TemplatePackageList.TemplateGroupListBean>()
                            // The group list in the response must be non-null, or this throws.
                            tagList.addAll(data.templateGroupListBeanList!!)
                            if (!tagList.isNullOrEmpty() && tagList[0].icon == null)
                                tagList[0].icon = ""
                            // The index is reset before the Room lookup, so it ends as 0 without
                            // liked templates and 1 with them.
                            HomeFragment.ForYouTagIndex = 0
                            if (TemplateDatabase.getDatabase().templateDao.queryAll().isNotEmpty()) {
                                HomeFragment.ForYouTagIndex = 1
                                tagList.add(
                                    0,
                                    TemplatePackageList.TemplateGroupListBean("\u2b50Liked", "", "-99", "")
                                )
                            }
                            // Posts a fresh list, which replaces any Liked entry added earlier by
                            // insertLikedTag.
                            groupListData.postValue(tagList)
                        }
                    }
                })
        }
    }

    /**
     * 当网络失败时，重试请求歌词主题模板
     */
    fun retryLyricThemeIfFailed() {
        // Retries only after a recorded failure; a successful or still-running request is not
        // repeated.
        if (netFailed) {
            requestLyricThemePackages()
        }
    }

    /**
     * 刷新VVC AI增强模板包列表
     */
    @ApiMarker
    fun refreshVvcAiFxPackages() {
        // Always enters the first stage, trying the saved group code before any package-list
        // fetch.
        fetchVvcAiFxPackages()
    }

    /**
     * 拉取VVC AI增强模板包列表
     * @param isRetry 是否已经重试过，防止循环重试
     */
    @ApiMarker
    fun fetchVvcAiFxPackages(isRetry: Boolean = false) {
        // Nothing is loaded while the saved AI-effect mode has not expired.
        if (!AiFxConfig.isModeExpired()) {
            return
        }
        //即使保存了分组ID，也需要检查一下
        if (!isRetry) {
            // The first stage passes canTry = true, so a failure or an empty result calls back
            // here with isRetry = true.
            requestVvcAiFxList(AiFxConfig.getGroupCode(), true)
            return
        }
        val locale: String =
            ModuleServiceMgr.getService(ILanguageService::class.java)
                .getCommunityLanguage(AppContextHolder.context)
        // In the retry stage, the package list is fetched and its first group replaces the saved
        // code. Failures here are dropped without further retry.
        templateService?.let {
            it.requestTemplatePackageList(
                "${locale}_IN",
                VVC_AI_FX,
                object : ITemplatePackageListener {
                    override fun onNetFailed() {
                    }

                    override fun onNetSuccess(data: Any?) {
                        if (data is TemplatePackageList) {
                            val tagList = arrayListOf<TemplatePackageList.TemplateGroupListBean>()
                            tagList.addAll(data.templateGroupListBeanList!!)
                            if (tagList.size > 0) {
                                AiFxConfig.setGroupCode(tagList[0].groupcode!!)
                                // canTry stays false, so this second attempt cannot loop back into
                                // another package fetch.
                                requestVvcAiFxList(tagList[0].groupcode!!)
                            }
                        }
                    }
                })
        }
    }

    /**
     * 加载指定分组的模板列表
     * @param groupcode 模板分组代码
     * @param canTry 请求失败或模板为空时是否重新拉取分组列表
     */
    fun requestVvcAiFxList(
        groupcode: String,
        canTry: Boolean = false
    ) {
        templateService?.let {
            // groupcode must parse as a Long, so a non-numeric saved code throws here before any
            // request.
            it.refreshTemplateList(
                groupcode.toLong(),
                object : TemplateRefreshListener {
                    override fun onNetFailed() {
                        if (canTry) fetchVvcAiFxPackages(true)
                    }

                    // The listener reads the template list through a fresh service lookup for the
                    // group code the service reports.
                    override fun onNetSuccess(groupCode: Long) {
                        val tList = ModuleServiceMgr.getService(ITemplateService2::class.java)
                            .getVidTemplateList(groupCode)
                        // Only the first-stage call falls back. With canTry false, the mode is
                        // saved even when the list is empty.
                        if (canTry && (tList.isNullOrEmpty())) {
                            fetchVvcAiFxPackages(true)
                            return
                        }
                        // Saving the mode makes fetchVvcAiFxPackages skip loading until AiFxConfig
                        // reports it expired again.
                        AiFxConfig.saveMode()
                    }
                })
        }
    }
}
