/*
 * Holds the app's remote feature and ad switches, each read from ConfigCenter. Most readers pick a
 * lower-case "debug_" key in debug or test builds and an upper-case "RELEASE_" key otherwise. Most
 * values are lazy, so each is read once per process and never refreshed, not even by reset(). Face
 * collection, home feed topics and the back-home pro config use nullable caches that reset()
 * clears. Several lazy values derive from others: magicConfig feeds the H5 game and enhancer pen
 * values, tcAlternateDomainConfig feeds two flags, and adMobPreloadConfig feeds the preload
 * switch.
 */
package com.dordeno.vivashow.config

import appcontext.AppContextHolder
import app.util.BuildFlags
import com.google.gson.reflect.TypeToken
import com.dordeno.vivashow.utils.SimCardUtil
import config.ConfigCenter
import app.config2.RemoteConfig

object AdSettings {

    /**
     * Remote switch strings are matched against this; most readers ignore case, but
     * readEnhancerPenOpen, readLogEnterAdSceneOpen and isFaceCollectOpen use ==, so they need
     * exactly this lower-case text.
     */
    const val OPEN = "open"

    /**
     * Same value that isRequestAdSwitchOn passes as its default and compares against.
     */
    const val REQUEST_AD_SWITCH_DEFAULT = 2

    // 为 false 时不读取人脸采集配置
    var faceCollectAvailable: Boolean = false

    var sessionFlag: Boolean = false

    // 人脸采集开关的缓存，reset() 时清空
    private var faceCollectOpenCache: Boolean? = null

    /**
     * Filled by getHomeFeedTopics, which stores an empty list rather than null when nothing is
     * configured, so the config is read only once until reset() clears it.
     */
    private var homeFeedTopicsCache: List<GroupFeedTopicItem>? = null

    /**
     * Filled on the first getBackHomeProConfig call and cleared by reset().
     */
    private var backHomeProConfigCache: BackHomeProConfig? = null

    // App config (remote config values) has been fetched once, successfully or not.
    var localAppConfig: Boolean = false

    // The middle-platform (VCM) ad config has been fetched and stored.
    var localAdConfig: Boolean = false

    // MobileAds is ready for AdMob preloading.
    var preloadReady: Boolean = false

    /**
     * Only ever set to true, by setPullAdConfigTriggered; reset() leaves it as it is.
     */
    private var pullAdConfigTriggered: Boolean = false

    /**
     * Per the flag's own comment, this is true once a fetch was attempted, even if that fetch
     * failed.
     */
    val isAdConfigReady: Boolean
        get() = localAppConfig

    val isMidStageAdFetched: Boolean
        get() = localAdConfig

    /**
     * Each lazy value calls its reader on first access and keeps the result for the life of the
     * process, so a config fetched after that first access is not seen.
     */
    val isTemplateApiCacheOpen: Boolean by lazy { readTemplateApiCacheOpen() }

    val isEditorLoadingPageShow: Boolean by lazy { readEditorLoadingPageShow() }

    /**
     * Nullable, unlike the other object configs; isPreviewSimilarOpen and similarRecommendPageSize
     * both treat null as off or default.
     */
    val previewSimilarConfig: PreviewSimilarConfig? by lazy { readPreviewSimilarConfig() }

    val isEnhancerPenOpen: Boolean by lazy { readEnhancerPenOpen() }

    val adCheckUserIsNew: Int by lazy { readAdCheckUserIsNew() }

    val openingNativeCloseShow: Int by lazy { readOpeningNativeCloseShow() }

    val isReportExceptionOpen: Boolean by lazy { readReportExceptionOpen() }

    /**
     * Never null; isTcAlternateDomainOpen and isReportExceptionOpen read their switches from this
     * one object.
     */
    val tcAlternateDomainConfig: TcAlternateDomainConfig by lazy { readTcAlternateDomainConfig() }

    val isGuideProgressOpen: Boolean by lazy { readGuideProgressOpen() }

    val isHomeFloaterBannerOpen: Boolean by lazy { readHomeFloaterBannerOpen() }

    /**
     * Never null; h5GameUrl, isEnhancerPenOpen and enhancerPenUrl all read their parts of it.
     */
    val magicConfig: MagicConfig by lazy { readMagicConfig() }

    val enhancerPenUrl: String by lazy { readEnhancerPenUrl() }

    val isTcAlternateDomainOpen: Boolean by lazy { readTcAlternateDomainOpen() }

    val h5GameUrl: String by lazy { readH5GameUrl() }

    val similarRecommendPageSize: Int by lazy { readSimilarRecommendPageSize() }

    val isShareSetWallpaperOpen: Boolean by lazy { readShareSetWallpaperOpen() }

    val target34PartPermission: Int by lazy { readTarget34PartPermission() }

    val isPreviewSimilarOpen: Boolean by lazy { readPreviewSimilarOpen() }

    val adRequestTypeLevelTime: Int by lazy { readAdRequestTypeLevelTime() }

    val isHighQualityExportUiOpen: Boolean by lazy { readHighQualityExportUiOpen() }

    val gameCenterConfig: GameCenterConfig by lazy { readGameCenterConfig() }

    val recommendSearchPageSize: Int by lazy { readRecommendSearchPageSize() }

    val proTemplateAutoUnlockTimes: Int by lazy { readProTemplateAutoUnlockTimes() }

    val valmeVikNewProcessConfig: ValmeVikNewProcessConfig by lazy { readValmeVikNewProcessConfig() }

    val isUsageAbTestOpen: Boolean by lazy { readUsageAbTestOpen() }

    val isShortLinkOpen: Boolean by lazy { readShortLinkOpen() }

    val rewardBackupAdConfig: UnlockTemplateRewardBackupAdConfig by lazy { readRewardBackupAdConfig() }

    val isLogEnterAdSceneOpen: Boolean by lazy { readLogEnterAdSceneOpen() }

    /**
     * Built locally with the value 1; no remote key is read for it.
     */
    val splashGuideAdModeConfig: SplashGuideAdModeConfig by lazy { createSplashGuideAdModeConfig() }

    val cloudPhotoUploadAdConfig: CloudPhotoUploadAdConfig by lazy { readCloudPhotoUploadAdConfig() }

    val isAdMobPreloadOpen: Boolean by lazy { readAdMobPreloadOpen() }

    /**
     * Never null; isAdMobPreloadOpen is computed from its switch and adType list.
     */
    val adMobPreloadConfig: AdMobPreloadFunConfig by lazy { readAdMobPreloadConfig() }

    val isValmeVikNewProcessOpen: Boolean by lazy { readValmeVikNewProcessOpen() }

    val isFeedbackSystemOpen: Boolean by lazy { readFeedbackSystemOpen() }

    val hotSearchPageSize: Int by lazy { readHotSearchPageSize() }

    val deeplinkTemplatePageSize: Int by lazy { readDeeplinkTemplatePageSize() }

    val progressTime: String by lazy { readProgressTime() }

    fun readPreviewSimilarConfig(): PreviewSimilarConfig? {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_preview_similar_switch"
            else "RELEASE_PREVIEW_SIMILAR_SWITCH"

        return ConfigCenter.getInstance().getObject(key, PreviewSimilarConfig::class.java)
    }

    private fun readAdRequestTypeLevelTime(): Int {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_ad_saas_request_type_level_time_config"
            else "RELEASE_AD_SAAS_REQUEST_TYPE_LEVEL_TIME_CONFIG"

        // The default passed to getInt and the fallback used when the call throws are both 120, so
        // callers get the same value in either case.
        return try {
            ConfigCenter.getInstance().getInt(key, 120)
        } catch (e: Exception) {
            e.printStackTrace()
            120
        }
    }

    private fun readRecommendSearchPageSize(): Int {
        return try {
            val key = if (BuildFlags.isTestBuild || BuildFlags.isDebug) "debug_recommend_search_page_size_config"
                else "RELEASE_RECOMMEND_SEARCH_PAGE_SIZE_CONFIG"

            ConfigCenter.getInstance().getInt(key, 15)
        } catch (e: Exception) {
            e.printStackTrace()
            15
        }
    }

    /**
     * Only a stored value of exactly 1 turns this on; for example, 2 gives false.
     */
    fun readShareSetWallpaperOpen() = ConfigCenter.getInstance().getInt(
        if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_share_page_set_wallpaper_config"
        else "RELEASE_SHARE_PAGE_SET_WALLPAPER_CONFIG",
        0
    ) == 1

    /**
     * Returned as the raw int, with 1 passed as the default.
     */
    fun readTarget34PartPermission() = ConfigCenter.getInstance().getInt(
        if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_target_34_part_permission_config"
        else "RELEASE_TARGET_34_PART_PERMISSION_CONFIG",
        1
    )

    /**
     * Uses one fixed key for all builds; retentionHours exposes this value as hours.
     */
    fun readAdCheckUserIsNew() = ConfigCenter.getInstance().getInt("AdcheckUserlsNew", 24)

    /**
     * Uses one fixed key for all builds; getSkipDelaySeconds returns this value.
     */
    private fun readOpeningNativeCloseShow(): Int {
        return ConfigCenter.getInstance().getInt("openingNativeCloseShow", 3)
    }

    /**
     * 1 is passed as the default, and only a value of exactly 1 turns the switch on.
     */
    private fun readGuideProgressOpen(): Boolean {
        return ConfigCenter.getInstance().getInt("guide_progress_config", 1) == 1
    }

    private fun readH5GameUrl(): String {
        // Falls back to the built-in URL when magicConfig has no h5Game or its url is null.
        return magicConfig.h5Game?.url ?: "https://games.example/"
    }

    /**
     * True only when preloading is on and the configured list holds this type; for example, adType
     * [1] with type 2 gives false.
     */
    fun isAdMobPreloadAdType(type: Int): Boolean {
        if (isAdMobPreloadOpen) {
            val adType = adMobPreloadConfig.adType
            if (adType != null && adType.contains(type)) {
                return true
            }
        }

        return false
    }

    fun readHighQualityExportUiOpen(): Boolean {
        return try {
            val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_high_quality_export_ui_config"
                else "RELEASE_HIGH_QUALITY_EXPORT_UI_CONFIG"
            // Any value other than 1, including null, gives false, as does an exception.
            ConfigCenter.getInstance().getInteger(key) == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun readHotSearchPageSize(): Int {
        try {
            val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_hot_search_page_size"
                else "RELEASE_HOT_SEARCH_PAGE_SIZE"
            val pageSize = ConfigCenter.getInstance().getInteger(key)
            // Only positive sizes are accepted; null, 0 or a negative value falls through to 10.
            if (pageSize != null && pageSize > 0) return pageSize
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 10
    }

    private fun readAdMobPreloadConfig(): AdMobPreloadFunConfig {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_admob_preload_config"
            else "RELEASE_ADMOB_PRELOAD_CONFIG"

        val config = ConfigCenter.getInstance().getObject(key, AdMobPreloadFunConfig::class.java)
        // A default-constructed config stands in when nothing is stored, so dependent lazy values
        // never see null.
        return config ?: AdMobPreloadFunConfig()
    }

    /** Whether AdMob preload serves ads of [adType] (1 rewarded, 2 interstitial). */
    fun isAdmobPreloadOpen(adType: Int): Boolean =
        isAdMobPreloadOpen && adMobPreloadConfig.adType.orEmpty().contains(adType)

    /** Hours a SAAS request level holds before it is asked again. */
    fun getSaasLevelTime(): Int = adRequestTypeLevelTime

    private fun readAdMobPreloadOpen(): Boolean {
        // Needs both switch == 1 and a non-empty adType list; for example, switch 1 with [] gives
        // false, which also turns off isAdMobPreloadAdType and isRecordRequestEnabled.
        return adMobPreloadConfig.switch == 1 && !adMobPreloadConfig.adType.isNullOrEmpty()
    }

    fun readTcAlternateDomainOpen(): Boolean {
        // Compared ignoring case, so "OPEN" and "Open" both count as on.
        return OPEN.equals(tcAlternateDomainConfig.isOpen, ignoreCase = true)
    }

    fun readReportExceptionOpen(): Boolean {
        return OPEN.equals(tcAlternateDomainConfig.openReportException, ignoreCase = true)
    }

    // 反馈开关：配置为 open 且当前国家在开放列表内
    private fun readFeedbackSystemOpen(): Boolean {
        // With no config, the switch becomes "" and the feature stays closed. A null country list
        // falls back to SimCardUtil.SELECTED_COUNTRIES, but an empty list matches no country.
        val configKey = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_feedback_system_switch"
            else "RELEASE_FEEDBACK_SYSTEM_SWITCH"
        val config = ConfigCenter.getInstance().getObject(configKey, FeedbackConfig::class.java)

        val isOpen = OPEN.equals(config?.switch ?: "", ignoreCase = true)
        val openCountries = config?.openCountries ?: SimCardUtil.SELECTED_COUNTRIES
        // The country lookup runs even when the switch is off, because both values are computed
        // before the && at the end.
        val contains = openCountries.contains(SimCardUtil.getCountryOrDefault(AppContextHolder.getContext()))
        return isOpen && contains
    }

    private fun readValmeVikNewProcessConfig(): ValmeVikNewProcessConfig {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_cloud_composite_new_process_new_config"
            else "RELEASE_CLOUD_COMPOSITE_NEW_PROCESS_NEW_CONFIG"

        val config =  ConfigCenter.getInstance().getObject(key, ValmeVikNewProcessConfig::class.java)
        return config ?: ValmeVikNewProcessConfig()
    }

    fun readHomeFloaterBannerOpen(): Boolean {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_home_floater_banner"
        else "RELEASE_HOME_FLOATER_BANNER"

        // A null string from getString compares unequal, so a missing key gives false.
        return OPEN.equals(
            ConfigCenter.getInstance().getString(key),
            ignoreCase = true
        )
    }

    /**
     * Reads the switch from the lazily loaded config object, which is never null.
     */
    private fun readValmeVikNewProcessOpen(): Boolean = valmeVikNewProcessConfig.switch == 1

    private fun readCloudPhotoUploadAdConfig(): CloudPhotoUploadAdConfig {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_cloud_photo_upload_ad_config"
            else "RELEASE_CLOUD_PHOTO_UPLOAD_AD_CONFIG"

        val config = ConfigCenter.getInstance().getObject(key, CloudPhotoUploadAdConfig::class.java)
        return config ?: CloudPhotoUploadAdConfig()
    }

    private fun readPreviewSimilarOpen(): Boolean {
        // A missing config gives false, and a null switch is treated as "close".
        val config = previewSimilarConfig ?: return false

        return OPEN.equals(
            config.switch ?: "close",
            ignoreCase = true
        )
    }

    /**
     * DeepLink入口，模板分页数量配置
     */
    fun readDeeplinkTemplatePageSize() = try {
        val configKey = "DEEPLINK_TEMPLATE_PAGE_SIZE"
        // The key comes from RemoteConfig's toConfigKey extension instead of the inline
        // debug/release choice; 10 is both the getInt default and the fallback on an exception.
        ConfigCenter.getInstance().getInt(RemoteConfig.run { configKey.toConfigKey() }, 10)
    } catch (e: Exception) {
        e.printStackTrace()
        10
    }

    /**
     * 编辑页显示loading底板
     */
    /**
     * The speed queue's fake progress durations in seconds, as JSON ({"ai": 5, "normal": 5});
     * empty when the remote config has none.
     */
    fun getSpeedQueueDurationConfig(): String {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_speed_queue_duration_config"
            else "RELEASE_SPEED_QUEUE_DURATION_CONFIG"
        return ConfigCenter.getInstance().getString(key) ?: ""
    }

    private fun readEditorLoadingPageShow(): Boolean {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_editor_loading_page_show"
            else "RELEASE_EDITOR_LOADING_PAGE_SHOW"

        // Only a stored 1 shows the loading page; the default 0 hides it.
        val status = ConfigCenter.getInstance().getInt(key, 0)
        return status == 1
    }

    private fun readEnhancerPenOpen(): Boolean {
        val enhancerPen: EnhancerPenConfig? = magicConfig.enhancerPen

        // A missing enhancerPen or a null switch counts as open, but the match is case-sensitive,
        // so "OPEN" gives false.
        return OPEN == (enhancerPen?.switch ?: OPEN)
    }

    private fun readEnhancerPenUrl(): String {
        // The built-in URL is used when magicConfig has no enhancerPen or its url is null.
        return magicConfig.enhancerPen?.url ?: "https://cdn.example/web/erase-pen/dist/index.html?__webview_options__=st=NO*bc=-16185075*ifw=YES*ttb=alway*sbi=YES#/Erase"
    }

    /**
     * Create Tab页面游戏配置
     */
    private fun readGameCenterConfig(): GameCenterConfig {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_create_tab_game_config"
            else "RELEASE_CREATE_TAB_GAME_CONFIG"

        val config = ConfigCenter.getInstance().getObject(key, GameCenterConfig::class.java)
        return config ?: GameCenterConfig()
    }

    // 未配置时默认打开
    private fun readTemplateApiCacheOpen(): Boolean {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_template_api_cache_open"
            else "RELEASE_TEMPLATE_API_CACHE_OPEN"

        // A null or empty value keeps the cache on; any other value turns it off unless it equals
        // "open" ignoring case.
        val value = ConfigCenter.getInstance().getString(key)
        if (!value.isNullOrEmpty()) {
            val current = ConfigCenter.getInstance().getString(key)
            return OPEN.equals(current ?: OPEN, ignoreCase = true)
        }

        return true
    }

    fun readShortLinkOpen(): Boolean {
        val value =
            RemoteConfig.run { "SHORT_LINK_SWITCH_V153".getString() }
        // The value comes from RemoteConfig's getString extension and is matched ignoring case.
        return OPEN.equals(value, ignoreCase = true)
    }

    private fun readMagicConfig(): MagicConfig {
        val key = RemoteConfig.run { "MAGIC_CONFIG".toConfigKey() }
        // A parse failure or a null result both give a default MagicConfig, so every value derived
        // from it falls back to its own default.
        return try {
            val config = ConfigCenter.getInstance().getObject(key, MagicConfig::class.java)
            config ?: MagicConfig()
        } catch (e: Exception) {
            e.printStackTrace()
            MagicConfig()
        }
    }

    /**
     * Uses one fixed key for all builds, and null becomes "".
     */
    private fun readProgressTime(): String = ConfigCenter.getInstance().getString("progress_time") ?: ""

    fun readLogEnterAdSceneOpen(): Boolean {
        val configKey = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_log_enter_ad_scene_config"
            else "RELEASE_LOG_ENTER_AD_SCENE_CONFIG"

        // An exception gives "close" and a null string fails the exact-case comparison, so both
        // end as false.
        val value = try {
            ConfigCenter.getInstance().getString(configKey)
        } catch (e: Exception) {
            e.printStackTrace()
            "close"
        }
        return OPEN == value
    }

    fun getHomeFeedTopics(): List<GroupFeedTopicItem>? {
        // Returns the cached list without touching ConfigCenter until reset() clears it.
        val cached = homeFeedTopicsCache
        if (cached != null) return cached

        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_home_feed_topics_config"
            else "RELEASE_HOME_FEED_TOPICS_CONFIG"

        // A Gson TypeToken carries the full List<GroupFeedTopicItem> type, which a plain class
        // literal cannot express. A null result becomes an empty ArrayList, so this method never
        // returns null.
        val topics = ConfigCenter.getInstance().getTypedObject(key, object : TypeToken<List<GroupFeedTopicItem>>() {}) as List<GroupFeedTopicItem>?
            ?: ArrayList()
        homeFeedTopicsCache = topics

        return topics
    }

    fun readProTemplateAutoUnlockTimes(): Int {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_pro_template_auto_unlock_times"
            else "RELEASE_PRO_TEMPLATE_AUTO_UNLOCK_TIMES"
        // 0 is passed as the default for an unset key.
        return ConfigCenter.getInstance().getInt(key, 0)
    }

    private fun createSplashGuideAdModeConfig(): SplashGuideAdModeConfig {
        return SplashGuideAdModeConfig(1)
    }

    private fun readSimilarRecommendPageSize(): Int {
        // 10 is used when previewSimilarConfig is null or its page size field is null.
        return previewSimilarConfig?.similarRecommendPageSize ?: 10
    }

    private fun readTcAlternateDomainConfig(): TcAlternateDomainConfig {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_tc_alternate_domain_config"
            else "RELEASE_TC_ALTERNATE_DOMAIN_CONFIG"

        // An exception or a null result both give a default TcAlternateDomainConfig.
        return try {
            val config = ConfigCenter.getInstance().getObject(key, TcAlternateDomainConfig::class.java)
            config ?: TcAlternateDomainConfig()
        } catch (e: Exception) {
            e.printStackTrace()
            TcAlternateDomainConfig()
        }
    }

    private fun readRewardBackupAdConfig(): UnlockTemplateRewardBackupAdConfig {
        val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_reward_backup_inter_config"
            else "RELEASE_REWARD_BACKUP_INTER_CONFIG"

        val config = ConfigCenter.getInstance().getObject(key, UnlockTemplateRewardBackupAdConfig::class.java)
        return config ?: UnlockTemplateRewardBackupAdConfig()
    }

    fun isFaceCollectOpen(): Boolean {
        // While faceCollectAvailable is false, this returns false without reading or caching
        // anything.
        if (faceCollectAvailable) {
            if (faceCollectOpenCache != null) {
                return faceCollectOpenCache!!
            }

            val configKey = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_face_collect_config"
            else "RELEASE_FACE_COLLECT_CONFIG"

            // An exception is treated as "close", and the comparison below is case-sensitive.
            val value = try {
                ConfigCenter.getInstance().getString(configKey)
            } catch (e: Exception) {
                e.printStackTrace()
                "close"
            }
            val isOpen = OPEN == value
            // The result is cached, false included, until reset() sets the cache back to null.
            faceCollectOpenCache = isOpen

            return isOpen
        }

        return false
    }

    fun isRequestAdSwitchOn(): Boolean {
        // An unset key defaults to 2, which counts as on; any other value, such as 1, turns ad
        // requests off.
        return 2 == RemoteConfig.run { "REQUEST_AD_SWITCH".getIntOrDefault(2) }
    }

    /**
     * Whether the editors offer 720P/1080P export unlocked by a rewarded ad; on unless the remote
     * config sets it to 0.
     */
    fun isCloudSwitchHighResolution(): Boolean {
        return 0 != RemoteConfig.run { "HIGH_RESOLUTION_SWITCH".getIntOrDefault(1) }
    }

    /**
     * Whether the export resolutions are offered for a limited time (the label is refreshed on
     * every pick); off unless the remote config sets it to 1.
     */
    fun isShowLimitedTimeOption(): Boolean {
        return 0 != RemoteConfig.run { "HIGH_RESOLUTION_LIMITED_TIME".getIntOrDefault(0) }
    }

    private fun readUsageAbTestOpen(): Boolean {
        val configKey =
            if (BuildFlags.isDebug || BuildFlags.isTestBuild) "DEBUG_USAGE_ABTEST_OPEN" else "RELEASE_USAGE_ABTEST_OPEN"

        return try {
            // A null config or a null isOpen both give false, as does an exception.
            ConfigCenter.getInstance().getObject(configKey, UsageConfig::class.java)?.isOpen ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Clears the session state and the three nullable caches. The lazy values keep their first
     * reads, and faceCollectAvailable goes back to false, so face collection reads stay off until
     * it is set again.
     */
    fun reset() {
        faceCollectAvailable = false
        sessionFlag = false
        faceCollectOpenCache = null
        homeFeedTopicsCache = null
        backHomeProConfigCache = null
    }

    fun getBackHomeProConfig(): BackHomeProConfig {
        // The config is read once per reset cycle, and a default instance replaces null, so the
        // field is non-null after this block, which the !! below relies on.
        if (backHomeProConfigCache == null) {
            val key = if (BuildFlags.isDebug || BuildFlags.isTestBuild) "debug_back_home_pro_config"
                else "RELEASE_BACK_HOME_PRO_CONFIG"
            backHomeProConfigCache = ConfigCenter.getInstance().getObject(key, BackHomeProConfig::class.java) ?: BackHomeProConfig()
        }

        return backHomeProConfigCache!!
    }

    /**
     * A one-way latch: nothing in this object sets it back to false.
     */
    fun setPullAdConfigTriggered() {
        pullAdConfigTriggered = true
    }

    /**
     * Hours after registration during which a user counts as new for the ad config request.
     */
    fun retentionHours(): Int = adCheckUserIsNew

    /**
     * The ad config is always merged with the middle-platform (VCM) config that AppProxy stores.
     */
    fun isVcmEnabled(): Boolean = true

    /**
     * AdMob requests are recorded for preloading only while preloading is on.
     */
    fun isRecordRequestEnabled(): Boolean = isAdMobPreloadOpen

    /**
     * Seconds before the skip button of the full-screen native ad appears.
     */
    fun getSkipDelaySeconds(): Int = openingNativeCloseShow

    /**
     * Delegates to the lazy flag, so it returns the same value for the whole process.
     */
    fun isAdSceneEventEnabled(): Boolean = isLogEnterAdSceneOpen
}
