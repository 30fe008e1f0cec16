/*
 * Holds the settings for every ad placement as one object built from a JSON config, with one field
 * per placement under the key given by its @SerializedName. Each field starts as a default
 * instance created by the no-argument constructor, so a placement missing from the JSON keeps that
 * default. The companion links numeric position ids, written as strings, to those JSON keys
 * through AdPosMap, and sorts the ids into openAdPosList, intAdPosList and rewAdPosList. mapParams
 * uses reflection to flatten the current instance into pairs of field name and string value.
 * AdUnitIds holds constant ad unit id strings.
 */
package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

@Keep
class AdConfig {
    @SerializedName("newSplashAdConfig")
    val newSplashAdConfig: SplashAdConfig? = SplashAdConfig()

    @SerializedName("watermarkAdConfig")
    val watermarkAdConfig: WatermarkAdConfig? = WatermarkAdConfig()

    @SerializedName("homeRewardAdConfig")
    val homeRewardAdConfig: HomeRewardAdConfig? = HomeRewardAdConfig()

    @SerializedName("sharePageAdConfig")
    val sharePageAdConfig: SharePageAdConfig? = SharePageAdConfig()

    @SerializedName("proTemplateADConfig")
    val proTemplateADConfig: ProTemplateADConfig? = ProTemplateADConfig()

    @SerializedName("templatePreviewBackAdConfig")
    val templatePreviewBackAdConfig: TemplatePreviewBackAdConfig? = TemplatePreviewBackAdConfig()

    /**
     * Reuses the TemplatePreviewBackAdConfig type, so its JSON block has the same shape as
     * templatePreviewBackAdConfig. AdPosMap reaches it through both "9" and "27".
     */
    @SerializedName("localTemplateExportAdConfig")
    val localTemplateExportAdConfig: TemplatePreviewBackAdConfig? = TemplatePreviewBackAdConfig()

    @SerializedName("templatePreviewNextAdConfig")
    val templatePreviewNextAdConfig: TemplatePreviewBackAdConfig? = TemplatePreviewBackAdConfig()

    /**
     * Declared as var, unlike the val fields, so Kotlin code can swap in a different
     * PageBackAdConfig after parsing.
     */
    @SerializedName("galleryBackAdConfig")
    var galleryBackAdConfig: PageBackAdConfig? = PageBackAdConfig()

    @SerializedName("searchCancelAdConfig")
    var searchCancelAdConfig: PageBackAdConfig? = PageBackAdConfig()

    @SerializedName("personalBackAdConfig")
    var personalBackAdConfig: PageBackAdConfig? = PageBackAdConfig()

    @SerializedName("payCancelAdConfig")
    var payCancelAdConfig: PageBackAdConfig? = PageBackAdConfig()

    /**
     * AdPosMap maps both "3" and "21" to this key, so one JSON block configures two position ids.
     */
    @SerializedName("templateListAdConfig")
    val templateListAdConfig: TemplateListAdConfig? = TemplateListAdConfig()

    /**
     * Reached by three ids, "22", "26" and "58", so editing this block changes all three
     * positions.
     */
    @SerializedName("templateWheelListAdConfig")
    var templateWheelListAdConfig: TemplateListAdConfig? = TemplateListAdConfig()

    @SerializedName("appOpenAdConfig")
    val appOpenAdConfig: AppOpenAdConfig? = AppOpenAdConfig()

    @SerializedName("galleryAdConfig")
    val galleryAdConfig: GalleryAdConfig? = GalleryAdConfig()

    @SerializedName("searchBannerAdConfig")
    var searchBannerAdConfig: SearchBannerAdConfig? = SearchBannerAdConfig()

    @SerializedName("previewTopBannerAdConfig")
    var previewTopBannerAdConfig: PreviewTopBannerAdConfig? = PreviewTopBannerAdConfig()

    @SerializedName("enterTemplateAdConfig")
    val enterTemplateAdConfig: EnterTemplateAdConfig? = EnterTemplateAdConfig()

    @SerializedName("hdExportAdConfig")
    val hdExportAdConfig: HdExportAdConfig? = HdExportAdConfig()

    /**
     * The only field whose default comes from the create() factory and not from a constructor.
     */
    @SerializedName("faceFusionRewardAdConfig")
    var faceFusionRewardAdConfig: FaceFusionAdConfig? = FaceFusionAdConfig.create()

    @SerializedName("exportingBannerAdConfig")
    val exportingBannerAdConfig: ExportingBannerAdConfig? = ExportingBannerAdConfig()

    @SerializedName("shareTopBannerAdConfig")
    val shareTopBannerAdConfig: ExportingBannerAdConfig? = ExportingBannerAdConfig()

    /**
     * The property name differs from its JSON key "cloudSpeedUpAdConfig". AdPosMap "29" uses the
     * JSON key, while mapParams reports this entry under "cloudSpeedUpRewardAdConfig".
     */
    @SerializedName("cloudSpeedUpAdConfig")
    var cloudSpeedUpRewardAdConfig: CloudSpeedUpAdConfig? = CloudSpeedUpAdConfig()

    @SerializedName("floatBannerAdConfig")
    var floatBannerAdConfig: FloatBannerAdConfig? = FloatBannerAdConfig()

    @SerializedName("closeFloatBannerAdConfig")
    var closeFloatBannerAdConfig: FloatBannerAdConfig? = FloatBannerAdConfig()

    @SerializedName("goToEditorAdConfig")
    val goToEditorAdConfig: PageBackAdConfig? = PageBackAdConfig()

    @SerializedName("backCreatorAdConfig")
    var backCreatorAdConfig: PageBackAdConfig? = PageBackAdConfig()

    @SerializedName("backEditorAdConfig")
    val backEditorAdConfig: PageBackAdConfig? = PageBackAdConfig()

    @SerializedName("h5GameInterAdConfig")
    val h5GameInterAdConfig: H5GameAdConfig? = H5GameAdConfig()

    @SerializedName("h5GameRewardAdConfig")
    val h5GameRewardAdConfig: H5GameAdConfig? = H5GameAdConfig()

    /**
     * Declared non-null, unlike most placements above, so Kotlin callers read it without a null
     * check.
     */
    @SerializedName("eraserPenAdConfig")
    val eraserPenAdConfig: BaseChannelAdConfig = BaseChannelAdConfig()

    @SerializedName("photoEnhancerAdConfig")
    val photoEnhancerAdConfig: BaseChannelAdConfig = BaseChannelAdConfig()

    @SerializedName("magicShareTopBannerAdConfig")
    val magicShareTopBannerAdConfig: ExportingBannerAdConfig? = ExportingBannerAdConfig()

    /**
     * Built with the "open" argument, as is activityAdConfig, while every other
     * BaseChannelAdConfig field uses the no-argument constructor.
     */
    @SerializedName("downloadAdConfig")
    val downloadAdConfig: BaseChannelAdConfig = BaseChannelAdConfig("open")

    @SerializedName("campaignAdConfig")
    val campaignAdConfig: CampaignAdConfig = CampaignAdConfig()

    @SerializedName("activityAdConfig")
    val activityAdConfig: BaseChannelAdConfig = BaseChannelAdConfig("open")

    /**
     * Shares the GalleryAdConfig type with galleryAdConfig (id "7") but is a separate instance
     * reached by id "40", so the two can be configured differently.
     */
    @SerializedName("exitAppAdConfig")
    val exitAppAdConfig: GalleryAdConfig = GalleryAdConfig()

    @SerializedName("topicBannerAdConfig")
    var topicBannerAdConfig: TopicBannerAdConfig? = TopicBannerAdConfig()

    @SerializedName("similarBannerAdConfig")
    var similarBannerAdConfig: SimilarBannerAdConfig? = SimilarBannerAdConfig()

    @SerializedName("creatorBannerAdConfig")
    var creatorBannerAdConfig: CreatorBannerAdConfig? = CreatorBannerAdConfig()

    @SerializedName("personalBannerAdConfig")
    var personalBannerAdConfig: PersonalBannerAdConfig? = PersonalBannerAdConfig()

    @SerializedName("wallpaperBannerAdConfig")
    var wallpaperBannerAdConfig: WallpaperBannerAdConfig? = WallpaperBannerAdConfig()

    @SerializedName("shareFrontAdConfig")
    var shareFrontAdConfig: ShareFrontAdConfig? = ShareFrontAdConfig()


    @SerializedName("loadingBannerAdConfig")
    var loadingBannerAdConfig: LoadingBannerAdConfig? = LoadingBannerAdConfig()

    @SerializedName("backHomeRewardProAdConfig")
    val backHomeRewardProAdConfig: BaseChannelAdConfig = BaseChannelAdConfig()

    @SerializedName("cloudLoadingBannerAdConfig")
    val cloudLoadingBannerAdConfig: CloudLoadingBannerAdConfig = CloudLoadingBannerAdConfig()

    @SerializedName("cloudLoadingSpeedUpAdConfig")
    val cloudLoadingSpeedUpAdConfig: BaseChannelAdConfig = BaseChannelAdConfig()

    @SerializedName("cloudLoadingBackAdConfig")
    val cloudLoadingBackAdConfig: PageBackAdConfig = PageBackAdConfig()

    @SerializedName("cloudLoadingTipEnterAdConfig")
    val cloudLoadingTipEnterAdConfig: PageBackAdConfig = PageBackAdConfig()

    /**
     * Reached by id "57", which is in rewAdPosList.
     */
    @SerializedName("sharePageWallpaperRewardAdConfig")
    var sharePageWallpaperRewardAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    @SerializedName("unlockTemplateBackupRewardAdConfig")
    var unlockTemplateBackupRewardAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    /**
     * The two backup fields here and below are reached by ids "61" and "62", both in intAdPosList,
     * while the reward variant above uses "60".
     */
    @SerializedName("unlockTemplateBackupInterAd1Config")
    var unlockTemplateBackupInterAd1Config: PageBackAdConfig? = PageBackAdConfig()

    @SerializedName("unlockTemplateBackupInterAd2Config")
    var unlockTemplateBackupInterAd2Config: PageBackAdConfig? = PageBackAdConfig()

    /**
     * The four splash banner fields are reached by ids "63" to "66" in the order they are
     * declared.
     */
    @SerializedName("splash1BannerAdConfig")
    var splash1BannerAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()
    @SerializedName("splash2BannerAdConfig")
    var splash2BannerAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()
    @SerializedName("splash3BannerAdConfig")
    var splash3BannerAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()
    @SerializedName("splashCommunityBannerAdConfig")
    var splashCommunityBannerAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    @SerializedName("splashGuideNativeAdConfig")
    var splashGuideNativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    @SerializedName("cloudUploadingNativeAdConfig")
    var cloudUploadingNativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    @SerializedName("cloudUploadingBannerAdConfig")
    var cloudUploadingBannerAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    @SerializedName("languageSelectDlgNativeAdConfig")
    var languageSelectDlgNativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    @SerializedName("galleryNativeAdConfig")
    var galleryNativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    @SerializedName("exportingNativeAdConfig")
    var exportingNativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    /**
     * The four splash native fields are reached by ids "74" to "77". AdPosMap has no "73", so
     * looking up "73" returns null.
     */
    @SerializedName("splash1NativeAdConfig")
    var splash1NativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    @SerializedName("splash2NativeAdConfig")
    var splash2NativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    @SerializedName("splash3NativeAdConfig")
    var splash3NativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    @SerializedName("splashCommunityNativeAdConfig")
    var splashCommunityNativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()
    @SerializedName("editorLoadingPageNativeAdConfig")
    var editorLoadingPageNativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()
    @SerializedName("backAskDialogNativeAdConfig")
    var backAskDialogNativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    /**
     * Reached by ids "81" (cold) and "82" (hot). AdPosMap has no "80", so a lookup on it returns
     * null.
     */
    @SerializedName("appOpenColdNativeAdConfig")
    var appOpenColdNativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    @SerializedName("appOpenHotNativeAdConfig")
    var appOpenHotNativeAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    @SerializedName("rewardSpeedQueueAdConfig")
    var rewardSpeedQueueAdConfig: BaseChannelAdConfig? = BaseChannelAdConfig()

    /**
     * Companion members exist once per process, so the mutable map and lists below are shared by
     * every AdConfig instance, and a change made through one is seen by all. In AdPosMap the
     * values are JSON keys, not property names: for example "29" gives "cloudSpeedUpAdConfig".
     * Several ids share one key, such as "41" and "42", "9" and "27", and "22", "26" and "58".
     */
    companion object {
        /**
         * Maps an ad position id to the name of its config field
         */
        val AdPosMap = hashMapOf(
                "1" to "newSplashAdConfig",
                "2" to "appOpenAdConfig",
                "3" to "templateListAdConfig",
                "4" to "enterTemplateAdConfig",
                "5" to "templatePreviewBackAdConfig",
                "6" to "proTemplateADConfig",
                "7" to "galleryAdConfig",
                "8" to "watermarkAdConfig",
                "9" to "localTemplateExportAdConfig",
                "10" to "sharePageAdConfig",
                "11" to "templatePreviewNextAdConfig",
                "12" to "faceFusionRewardAdConfig",
                "13" to "hdExportAdConfig",
                "14" to "galleryBackAdConfig",
                "15" to "searchCancelAdConfig",
                "16" to "searchBannerAdConfig",
                "17" to "payCancelAdConfig",
                "18" to "normalTemplateADConfig",
                "19" to "shareTopBannerAdConfig",
                "20" to "exportingBannerAdConfig",
                "21" to "templateListAdConfig",
                "22" to "templateWheelListAdConfig",
                "23" to "goToEditorAdConfig",
                "24" to "floatBannerAdConfig",
                "25" to "closeFloatBannerAdConfig",
                "26" to "templateWheelListAdConfig",
                "27" to "localTemplateExportAdConfig",
                "28" to "backEditorAdConfig",
                "29" to "cloudSpeedUpAdConfig",
                "30" to "backCreatorAdConfig",
                "31" to "h5GameInterAdConfig",
                "32" to "h5GameRewardAdConfig",
                "33" to "activityAdConfig",
                "34" to "eraserPenAdConfig",
                "35" to "photoEnhancerAdConfig",
                "36" to "photoEnhancerWatermarkAdConfig",
                "37" to "magicShareTopBannerAdConfig",
                "38" to "downloadAdConfig",
                "39" to "campaignAdConfig",
                "40" to "exitAppAdConfig",

                "41" to "coinsAdConfig", //coins激励广告
                "42" to "coinsAdConfig", //coins插屏广告
                "43" to "homeEditorPageBannerAdConfig",
                "44" to "topicBannerAdConfig",
                "45" to "similarBannerAdConfig",
                "46" to "creatorBannerAdConfig",
                "47" to "shareFrontAdConfig",
                "48" to "loadingBannerAdConfig",
                "49" to "personalBackAdConfig",
                "50" to "personalBannerAdConfig",
                "51" to "previewTopBannerAdConfig",
                "52" to "backHomeRewardProAdConfig",
                "53" to "wallpaperBannerAdConfig",
                "54" to "cloudLoadingBannerAdConfig",
                "55" to "cloudLoadingSpeedUpAdConfig",
                "56" to "cloudLoadingBackAdConfig",
                "57" to "sharePageWallpaperRewardAdConfig",
                "58" to "templateWheelListAdConfig",
                "59" to "cloudLoadingTipEnterAdConfig",
                "60" to "unlockTemplateBackupRewardAdConfig",
                "61" to "unlockTemplateBackupInterAd1Config",
                "62" to "unlockTemplateBackupInterAd2Config",
                "63" to "splash1BannerAdConfig",
                "64" to "splash2BannerAdConfig",
                "65" to "splash3BannerAdConfig",
                "66" to "splashCommunityBannerAdConfig",
                "67" to "splashGuideNativeAdConfig",
                "68" to "cloudUploadingNativeAdConfig",
                "69" to "cloudUploadingBannerAdConfig",
                "70" to "languageSelectDlgNativeAdConfig",
                "71" to "galleryNativeAdConfig",
                "72" to "exportingNativeAdConfig",
                "74" to "splash1NativeAdConfig",
                "75" to "splash2NativeAdConfig",
                "76" to "splash3NativeAdConfig",
                "77" to "splashCommunityNativeAdConfig",
                "78" to "editorLoadingPageNativeAdConfig",
                "79" to "backAskDialogNativeAdConfig",
                //开屏广告
                "81" to "appOpenColdNativeAdConfig",
                "82" to "appOpenHotNativeAdConfig",
                "83" to "rewardSpeedQueueAdConfig"
        )



        // Must stay equal to the AdPosMap key for "enterTemplateAdConfig". Changing only one side
        // breaks lookups made through this constant.
        const val EnterTemplateAdConfigPos = "4"

        const val TemplatePreviewBackAdConfigPos = "5"

        const val LocalTemplateExportAdConfigPos = "9"

        // One of three ids for templateWheelListAdConfig. "26" and "58" reach the same config.
        const val TemplateWheelListAdConfigPos = "22"

        // AdPosMap gives both "42" and "41" the key "coinsAdConfig", so these two positions can be
        // told apart only by the id itself, never by the key.
        const val CoinsInrterAdConfigPos = "42"

        const val CoinsRewardAdConfigPos = "41"


        // Ids "1" and "2" resolve through AdPosMap to newSplashAdConfig and appOpenAdConfig.
        val openAdPosList = arrayListOf("1", "2")
        // Membership is per id, not per config. For example, "58" is listed but "22" and "26" are
        // not, even though all three resolve to templateWheelListAdConfig.
        val intAdPosList = arrayListOf("4", "5", "9", "10", "11", "14", "15", "17", "23", "27", "28", "30", "31", "47", "49", "56", "58", "59", "61", "62")

        // Some ids are in none of the three lists, for example "3", "7", "16", "41", "42" and
        // every id from "63" up.
        val rewAdPosList = arrayListOf("6", "8", "12", "13", "24", "25", "29", "32", "33", "34", "35", "38", "39", "52", "55", "57", "60")

        // Starts empty, and no code shown here adds entries to it.
        val specialAdPosMap = hashMapOf<String, String>()
    }

    // Collects the name and value of every declared field via reflection
    var mapParams: Map<String, String> = emptyMap()
        get() {
            // AdConfig is final and declares no supertype, so this is always java.lang.Object.
            val supClass = this.javaClass.superclass
            // declaredFields lists this class's own fields of every visibility but no inherited
            // ones. That includes the backing field of mapParams, whose emptyMap() value turns
            // into the entry "{}".
            val subFields = this.javaClass.declaredFields
            val supFields = supClass.declaredFields
            if (null == subFields || subFields.isEmpty()) {
                return emptyMap()
            }
            // A new HashMap is built on every read, so the result follows the current field
            // values, including any var fields reassigned since parsing.
            val map = HashMap<String, String>()
            // A single try wraps both loops, so the first IllegalAccessException or
            // IllegalArgumentException skips every remaining field. The map is then returned with
            // only the entries collected before the failure.
            try {
                for (field in subFields) {
                    // Kotlin properties are stored in private fields, so without this call reading
                    // them throws IllegalAccessException and the map stays empty.
                    field.isAccessible = true // 设置些属性是可以访问的
                    val `object` = field[this]  // 得到此属性的值
                    // The key is the field name, which matches the Kotlin property name, not the
                    // @SerializedName key. So cloudSpeedUpRewardAdConfig appears under that name,
                    // not under "cloudSpeedUpAdConfig". The value is whatever toString() of the
                    // nested config returns.
                    map[field.name] = `object`.toString()
                }
                // Runs after the loop over this class's fields, so a superclass field with the
                // same name replaces the earlier entry, because HashMap assignment overwrites.
                for (field in supFields) {
                    field.isAccessible = true // 设置些属性是可以访问的
                    val `object` = field[this]  // 得到此属性的值
                    map[field.name] = `object`.toString()
                }
            } catch (e: IllegalAccessException) {
                // The exception is only printed and not rethrown, so callers get a partial map
                // with no sign that anything failed.
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            // Returns a map of strings only, so callers cannot recover the nested config objects
            // from it.
            return map
        }

    /**
     * A nested object of compile-time constants. It is a separate class, so neither Gson parsing
     * nor the declaredFields scan in mapParams sees these values.
     */
    object AdUnitIds {
        const val adUnitIdSlot27 = "YOUR_AD_UNIT_ID_27"
        const val adUnitIdSlot28 = "YOUR_AD_UNIT_ID_28"
        const val adUnitIdSlot29 = "YOUR_AD_UNIT_ID_29"
        const val adUnitIdSlot30 = "YOUR_AD_UNIT_ID_30"
        const val adUnitIdSlot31 = "YOUR_AD_UNIT_ID_31"
        const val adUnitIdSlot32 = "YOUR_AD_UNIT_ID_32"
        const val adUnitIdSlot33 = "YOUR_AD_UNIT_ID_33"
        const val adUnitIdSlot34 = "YOUR_AD_UNIT_ID_34"
        const val adUnitIdSlot35 = "YOUR_AD_UNIT_ID_35"
        const val adUnitIdSlot36 = "YOUR_AD_UNIT_ID_36"
        const val adUnitIdSlot37 = "YOUR_AD_UNIT_ID_37"

        const val testAdUnitIdOne: String = "ca-app-pub-3940256099942544/8691691433"
        const val testAdUnitIdTwo: String = "ca-app-pub-3940256099942544/6300978111"
        const val testAdUnitIdThree: String = "ca-app-pub-3940256099942544/1033173712"
        const val testAdUnitIdFour: String = "ca-app-pub-3940256099942544/5224354917"

        /**
         * The slot number in each name, not the order of declaration, identifies the slot: slots
         * 27 to 37 are declared above slots 6 to 26.
         */
        const val adUnitIdSlot6: String = "YOUR_AD_UNIT_ID_6"
        const val adUnitIdSlot7: String = "YOUR_AD_UNIT_ID_7"
        const val adUnitIdSlot8: String = "YOUR_AD_UNIT_ID_8"
        const val adUnitIdSlot9: String = "YOUR_AD_UNIT_ID_9"
        const val adUnitIdSlot10: String = "YOUR_AD_UNIT_ID_10"
        const val adUnitIdSlot11: String = "YOUR_AD_UNIT_ID_11"
        const val adUnitIdSlot12: String = "YOUR_AD_UNIT_ID_12"
        const val adUnitIdSlot13: String = "YOUR_AD_UNIT_ID_13"
        const val adUnitIdSlot14: String = "YOUR_AD_UNIT_ID_14"

        const val adUnitIdSlot15: String = "YOUR_AD_UNIT_ID_15"
        const val adUnitIdSlot16: String = "YOUR_AD_UNIT_ID_15"
        const val adUnitIdSlot17: String = "YOUR_AD_UNIT_ID_17"
        const val adUnitIdSlot18: String = "YOUR_AD_UNIT_ID_18"
        const val adUnitIdSlot19: String = "YOUR_AD_UNIT_ID_19"
        const val adUnitIdSlot20: String = "YOUR_AD_UNIT_ID_20"
        const val adUnitIdSlot21: String = "YOUR_AD_UNIT_ID_21"
        const val adUnitIdSlot22: String = "YOUR_AD_UNIT_ID_22"
        const val adUnitIdSlot23: String = "YOUR_AD_UNIT_ID_23"
        const val adUnitIdSlot24: String = "YOUR_AD_UNIT_ID_24"
        const val adUnitIdSlot25: String = "YOUR_AD_UNIT_ID_25"
        const val adUnitIdSlot26: String = "YOUR_AD_UNIT_ID_24"
    }
}
