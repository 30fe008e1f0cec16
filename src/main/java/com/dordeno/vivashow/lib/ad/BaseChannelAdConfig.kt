/*
 * Ad configuration for one channel, filled from JSON through Gson, covering an on/off switch, a
 * new-user protection window, display limits and ad key sources. isOpen combines the switch with a
 * debug preference in debug builds. curIsNewUser measures the hours since install against
 * hourNewUserProtection. getAdmobKeyList picks key matrices in order: the per-code map, the served
 * matrix, the single admobKey, then the caller's default. The channel and key getters also fall
 * back to defaults when the served string is empty.
 */
package com.dordeno.vivashow.lib.ad

import android.text.TextUtils
import androidx.annotation.Keep
import app.util.AppInfo
import app.util.BuildFlags
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.google.gson.annotations.SerializedName
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.selterel.garvotia.module.service.IHomeService
import java.io.Serializable
import java.util.Date
import java.util.HashMap

@Keep
open class BaseChannelAdConfig(
    @SerializedName("adSwitch")
    @JvmField
    var adSwitch: String? = "close",

    @SerializedName("hourNewUserProtection")
    var hourNewUserProtection: Int = 0,

    @SerializedName("maxAdDisplayed")
    var maxAdDisplayed: Int = 100,//默认最大100个

    @SerializedName("startFromN")
    var startFromN: Int = 1,//第一次是1

    @SerializedName("pageStayTimeForAd")
    var pageStayTimeForAd: Int = 0,

    @SerializedName("adType")
    open val adType: Int? = 2

    ) : Serializable {

    @SerializedName("adChannel")
    @JvmField
    protected var adChannel: String = "admob"

    @SerializedName("fbanKey")
    @JvmField
    protected var fbanKey: String = ""

    @SerializedName("admobKey")
    @JvmField
    protected var admobKey: String = ""

    @SerializedName("tad")
    var tad: MutableList<AdItem>? = null

    @SerializedName("userRequestMode")
    val userRequestMode: Int = 1

    @SerializedName("MixkeyMatrix")
    var mixKeyMatrix: List<MixKeyMatrixEntity>? = null

    /**
     * Reads as true when the JSON omits the field or sends null.
     */
    @SerializedName("preLoadOpen")
    var preLoadOpen: Boolean? = null
        get() = field ?: true

    @SerializedName("waittime")
    var waittime:Double? = 30.0

    @SerializedName("failWaitTime")
    var failWaitTime:Double = 0.1

    val isPro: Boolean = false

    /**
     * getAdmobKeyList checks this map first, keyed by code, whenever a non-empty code is passed.
     */
    var mixKeyMatrixMap: HashMap<String, List<MixKeyMatrixEntity>> = HashMap()

    open val isOpen: Boolean
        get() {
            // In debug builds a preference flag, true unless set, can switch ads off whatever
            // adSwitch says.
            if (BuildFlags.DEBUG) {
                val debugSwitch =
                    PreferenceUtils.getSharedPreferences("sp_key_debug_ad")
                        .getBoolean("sp_key_debug_ad", true)
                if (!debugSwitch) {
                    return false
                }
            }
            // The match ignores case, so "OPEN" also enables ads, and a null adSwitch gives false.
            return "open".equals(adSwitch, ignoreCase = true) && !isPro
        }

    val adChannelForUserBehavior: String
        get() {
            var channel = adChannel
            if (TextUtils.isEmpty(channel)) {
                channel = "admob"
            }
            return channel
        }

    fun getAdmobKey(defaultKey: String): String {
        var key = admobKey
        if (TextUtils.isEmpty(key)) {
            key = defaultKey
        }
        return key
    }


    /**
     * Passes an empty code, so the per-code map is skipped.
     */
    fun getAdmobKeyList(defaultKeys: String): List<MixKeyMatrixEntity> {
        return getAdmobKeyList(defaultKeys, "")
    }

    /**
     * Falls back to the caller's key and then to a placeholder ID, so the !! below never sees
     * null.
     */
    fun getFbanKey(defaultKey: String?): String {
        var key = fbanKey
        key = if (TextUtils.isEmpty(key)) {
            var defaultKey = defaultKey
            if (TextUtils.isEmpty(defaultKey)) {
                defaultKey = "YOUR_FAN_PLACEMENT_ID"
            }
            defaultKey!!
        } else {
            fbanKey
        }
        return key
    }

    fun getSaasRequestLevelTime(): Int {
        val homeService = ModuleServiceMgr.getService(IHomeService::class.java)
        // Uses 120 when the home service is missing or reports no value.
        return homeService?.saasLevelTime ?: 120
    }


    /**
     * Converts the elapsed milliseconds to hours; a start time in the future counts as timed out.
     */
    private fun isTimeOut(time: Long, timeOut: Int): Boolean {
        val currentTime = Date().time
        val ttd = currentTime - time
        if (ttd < 0) {
            return true
        }
        val min = ttd / (60 * 60 * 1000.0)
        return min > timeOut
    }

    /**
     * For example, an install 5 hours ago with a protection of 24 gives 5.0 > 24, which is false,
     * so the user is new. With the default of 0, only a zero elapsed time counts as new.
     */
    fun curIsNewUser(): Boolean {
        val context = AppContextHolder.getContext()
        val packageName = AppContextHolder.application.packageName
        val firstInstallTime = AppInfo.getFirstInstallTime(context, packageName)
        return !isTimeOut(firstInstallTime, hourNewUserProtection)
    }

    val isUseAdMob: Boolean
        get() = "admob".equals(adChannel, ignoreCase = true)

    val isUseFban: Boolean
        get() = "fban".equals(adChannel, ignoreCase = true)

    val isUseMax: Boolean
        get() = "max".equals(adChannel, ignoreCase = true)

    /**
     * An empty matrix list falls through to the next source. Each single-key fallback wraps its
     * key as AdItem(2, key) inside a one-entry matrix.
     */
    fun  getAdmobKeyList(defaultKeys: String, code: String): List<MixKeyMatrixEntity> {
        if(code.length>0){
            val adHealdMix = mixKeyMatrixMap[code]
            if (adHealdMix != null) {
            return  adHealdMix
            }
        }

        val mixKeyMatrix = mixKeyMatrix
        if (mixKeyMatrix != null && mixKeyMatrix.isNotEmpty()) {
            return mixKeyMatrix
        }
        if (!TextUtils.isEmpty(admobKey)) {
            return listOf(
                MixKeyMatrixEntity(
                    listOf(
                        AdItem(
                            2,
                            admobKey
                        )
                    )
                )
            )
        }
        return listOf(
            MixKeyMatrixEntity(
                listOf(
                    AdItem(
                        2,
                        defaultKeys
                    )
                )
            )
        )
    }
}
