/*
 * Holds the in-memory state of the privacy consent prompt: the content item to show and whether
 * the user has agreed. fetchContent loads content on the io scheduler and caches the first
 * returned item on the main thread, and until then currentItem falls back to a built-in item.
 * shouldShowPrivacy compares the cached item's publishTime with the agreement time stored in
 * preferences. agree writes that time, sets the face info flag and starts the pending tasks. The
 * agreed flag lives only in memory, so after a restart only the stored time decides.
 */
package com.dordeno.vivashow.home.manager

import api.AppContentApi
import io.reactivex.schedulers.Schedulers
import com.dordeno.mobile.platform.support.api.model.AppContentResponse
import com.dordeno.vivashow.task.PrivacyTaskManager
import io.reactivex.disposables.Disposable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import util.ContentUtils
import app.util.PreferenceUtils

object PrivacyManager {
    /**
     * Null until fetchContent delivers an item or cacheItem or setItem is called; setItem can also
     * set it back to null.
     */
    private var cachedItem: AppContentResponse.Item? = null
    private var agreed = false

    const val ZERO_TIME = 0L

    /**
     * Built-in fallback with the import alert style (alertStyle 1, so hasAlertStyle is true) and
     * type 0 (so isSpecialType is false); its content mixes newlines with HTML breaks and
     * non-breaking spaces.
     */
    fun createItem(): AppContentResponse.Item = AppContentResponse().Item().also {
        it.setAlertStyle(true)
        it.type = 0
        it.content = "\n" +
            "Welcome to use “Demo” App!\n" +
            "<br />We attach great importance to your personal information and privacy protection. In order to better protect your personal rights and interests, before you use our products, please carefully read all terms specified in Terms of Service and Privacy Policy, to help you understand the rules for use of this product, and our situation on collecting, using and sharing the personal information.\n" +
            "<br />1.  Device Information: Include unique device identifier, gaid,device model, system language, country, advertising identifier, operating system, system version number, IP address, software version number, access network, network quality data, and service log information.\n" +
            "Purpose: a. Ensure the normal operation of App; b. Carry out advertisement \tputting and message push; c. Used to receive application packages and enable user-started installation of application packages.\n" +
            "<br />2.  Uploaded Materials :Including images that need to be processed on the cloud server.\n" +
            "Purpose: a. Provide cloud processing, storage or sharing functions of works; b. Perform statistics & analysis to optimize the related functions.\n" +
            "<br />3.  Order Information: Include order serial number, amount, type of goods/services, \tand purchase platform.\n" +
            "<br />Purpose: a. Provide subscription or service purchase functions; b. Perform checkout, settlement, and refund.\n" +
            "<br />4.  Operation Behavior: Include the information that you click, browse, download \tor share, as well as search records.\n" +
            "Purpose: Perform statistics & analysis to optimize our functions and services.\n" +
            "<br /><br />\n" +
            "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\n" +
            "Sharing Situation: We may share your necessary personal information data to the third-party service providers, to help us provide and improve services, carry out marketing, push/send notification bar message, share the related content to the third-party media websites, or offer other legal business functions.\n" +
            "<br />&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;If you agree to the content of the above agreement, please click “Agree and Continue”, to start to use our products and services!\n" +
            "            "
    }

    fun currentItem(): AppContentResponse.Item = cachedItem ?: createItem()

    fun isAgreed() = agreed

    /**
     * Returns -1 when no agreement time has been stored yet; agree is the only writer shown here.
     */
    fun lastShownTime() =
        PreferenceUtils.of("SP_last_show_gp_privacy_time")
            .getLong("SP_last_show_gp_privacy_time", -1)

    /**
     * Records the agreement time and face info authorization, then starts the tasks waiting for privacy consent.
     */
    fun agree() {
        agreed = true
        val current = System.currentTimeMillis()
        PreferenceUtils.of("SP_last_show_gp_privacy_time").putLong(
            "SP_last_show_gp_privacy_time",
            current
        )
        PreferenceUtils.of("sp_key_face_info_auth").putBoolean("sp_key_face_info_auth", true)
        PrivacyTaskManager.INSTANCE.startAllTask()
    }

    fun getItem() = cachedItem

    fun shouldShowPrivacy(): Boolean {
        if (agreed) return false
        // With a cached item, the prompt shows only if that item was published after the last
        // agreement: publishTime 2000 against a stored 1000 shows it, but 1000 against 1000 does
        // not. Without a cached item, it shows only while no time is stored (-1). The inner return
        // exits the function directly.
        return cachedItem?.let { return it.publishTime > lastShownTime() } ?: (lastShownTime() < 0)
    }

    fun fetchContent() {
        // The query arguments are passed through unchanged; delivery on the main thread means
        // cacheItem always runs there.
        AppContentApi
            .queryAppContent(1, 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ContentObserver())
    }

    fun cacheItem(data: AppContentResponse.Item) {
        cachedItem = data
    }

    class ContentObserver : Observer<AppContentResponse> {
        override fun onNext(appContentResponse: AppContentResponse) {
            val list = appContentResponse.items
            // Only the first item is used; a null or empty list leaves the previously cached item
            // in place.
            if (list != null && list.size > 0) {
                cacheItem(list[0])
                // Exceptions from content handling are swallowed, so the item stays cached even
                // when handling throws.
                try {
                    ContentUtils.handleContent(list[0].content)
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Errors are ignored and the cache is left as it was, so currentItem keeps returning the
         * fallback.
         */
        override fun onError(e: Throwable) {

        }

        override fun onComplete() {

        }

        /**
         * The Disposable is not kept, so this request cannot be cancelled from here.
         */
        override fun onSubscribe(d: Disposable) {

        }
    }

    /**
     * Unlike cacheItem, this accepts null, which clears the cache and makes currentItem build a
     * fresh fallback item.
     */
    fun setItem(item: AppContentResponse.Item?) {
        cachedItem = item
    }

    /**
     * Changes only the in-memory flag: unlike agree, it writes no preference and starts no task.
     */
    fun setAgreed(agreed: Boolean) {
        this.agreed = agreed
    }

}
