/*
 * Decides whether to prompt for an app update and shows the prompt. checkUpdate fetches the remote
 * version info. needShowUpdateDialog then either shows a forced dialog itself or returns
 * shouldShowUpdateDialog's verdict, which compares installed and remote version codes and checks a
 * per-version ignore flag. The dialog's only button opens the store page, and any dismissal ends
 * the process. Ignore flags persist in preferences, while the suppression flag lives only in
 * memory.
 */
package com.selterel.update

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Process
import androidx.appcompat.app.AlertDialog
import appcontext.AppContextHolder
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.selterel.garvotia.module.service.update.UpdateVersionResponse
import java.text.SimpleDateFormat
import java.util.Locale
import mo.ApiClient
import io.reactivex.Observable
import logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import com.dordeno.vivashow.base.R
import app.util.AppUtils
import app.util.PreferenceUtils

/**
 * 版本更新管理工具，主要业务：
 * 1. 检查升级
 * 2. 版本忽略/抑制相关
 */
object VersionUpdateManager {

    /**
     * Holds the last non-null response from checkUpdate; a null success or an error leaves the
     * previous value in place.
     */
    private var latestResponse: UpdateVersionResponse? = null

    fun checkUpdate(callback: (UpdateVersionResponse?) -> Unit) {
        ApiClient.requestUpdateVersion(
            object : RetrofitCallback<UpdateVersionResponse?>() {
                // A null body is still passed to the caller, so callers must handle null on
                // success as well as on error.
                override fun onSuccess(data: UpdateVersionResponse?) {
                    // 记录最近一次接口返回
                    data?.let { latestResponse = it }
                    callback(data)
                }

                // After the base callback's own handling, errors reach the caller as a null
                // response.
                override fun onError(errorCode: Int, errorMessage: String?) {
                    super.onError(errorCode, errorMessage)
                    callback(null)
                }
            })
    }

    /**
     * 是否已经忽略某个版本
     */
    fun isVersionIgnored(context: Context?, version: String?): Boolean {
        // The key is the fixed prefix plus the raw version string, so "2.1.0" and "2.1" are
        // separate entries.
        return PreferenceUtils.getBoolean(getIgnoreVersionKeyPrefix() + version, false)
    }

    /**
     * 根据配置版本 & 当前版本判断是否弹窗
     */
    fun shouldShowUpdateDialog(context: Context?, response: UpdateVersionResponse?): Boolean {
        // Any failure reading or parsing the installed version code becomes -1, which the next
        // check treats as don't-show.
        val currentVersionCode = try {
            AppUtils.getXiaoYingVersionCode(AppContextHolder.getContext()).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }

        if (currentVersionCode < 0) {
            Logger.log("VersionUpdateManager", "有升级但是不弹窗，因为当前版本获取失败")
            return false
        }

        // A missing response or code becomes 0, and since the current code is at least 0 here,
        // that always suppresses the dialog. Example: installed 120 and remote 125 passes, while
        // remote 120 or 118 stops here.
        val remoteVersionCode = response?.appVersionCode ?: 0
        if (currentVersionCode >= remoteVersionCode) {
            Logger.log("VersionUpdateManager", "有升级但是不弹窗，因为当前版本比配置版本高")
            return false
        }

        val remoteVersion = response?.appVersion
        if (isVersionIgnored(context, remoteVersion)) {
            Logger.log("VersionUpdateManager", "有升级但是不弹窗，因为用户忽略了这个版本")
            return false
        }

        Logger.log("VersionUpdateManager", "有升级并且要弹窗")
        return true
    }

    /**
     * 判断是否需要弹窗，包含强升判断
     */
    fun needShowUpdateDialog(activity: Activity?, response: UpdateVersionResponse?, key: String?): Boolean {
        // A forced update shows its dialog here and returns false, so the caller does not show a
        // second prompt. The version comparison and the ignore flag are skipped.
        if (response != null && 1 == response.isEnforceUpdate) {
            forceUpdateDialog(activity, response, key)
            return false
        }
        return shouldShowUpdateDialog(activity, response)
    }

    /**
     * 强制升级弹窗：不可取消
     */
    fun forceUpdateDialog(activity: Activity?, response: UpdateVersionResponse?, key: String?) {
        // Moves to the main thread before building the dialog, so this can be called from a
        // callback thread; the emitted true becomes the cancelable argument.
        Observable.just(true).observeOn(AndroidSchedulers.mainThread())
            .subscribe { aBoolean ->
                showUpdateDialog(activity, response, key, aBoolean)
            }
    }

    /**
     * 忽略指定版本
     */
    fun saveIgnoreVersion(context: Context, version: String?) {
        PreferenceUtils.putBoolean(getIgnoreVersionKeyPrefix() + version, true)
    }

    fun isUpdatedToday(context: Context?): Boolean {
        // Compares today's local date text with the stored one; the empty default never matches a
        // formatted date, so a missing entry reads as not updated today.
        return getCurrentDate() == PreferenceUtils.getString(getLastUpdateDateKey(), "")
    }
    /** 保存忽略版本前缀 */
    private val ignoreVersionKeyPrefix: String = "SPKEY_IGNORE_UPDATE_VERSION_"
    /** 保存最近一次升级日期键 */
    private val lastUpdateDateKey: String = "SPKEY_LAST_UPDATE_VERSION_DATE"
    /** 抑制标记 */
    private var updateSuppressed: Boolean = false

    /** 获取忽略版本标记的键前缀 */
    fun getIgnoreVersionKeyPrefix(): String {
        return ignoreVersionKeyPrefix
    }

    /** 获取最近一次升级日期键 */
    fun getLastUpdateDateKey(): String {
        return lastUpdateDateKey
    }

    private fun getCurrentDate(): String {
        // Uses the device's default locale and time zone, so the day boundary follows local time.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            .format(System.currentTimeMillis())
    }


    /**
     * 弹窗
     */
    fun showUpdateDialog(
        activity: Activity?,
        info: UpdateVersionResponse?,
        key: String?,
        cancelable: Boolean?
    ) {
        // Without an activity there is nothing to attach the dialog to, so the call does nothing.
        activity ?: return
        // Back and outside touches cannot cancel this dialog. Any dismissal, including the one
        // that follows tapping the update button, exits the app, so the store is the only way
        // forward.
        AlertDialog.Builder(activity, R.style.CustomAlertDialog)
            .setOnDismissListener { dialog: DialogInterface ->
                exitApp(activity, dialog)
            }.setCancelable(false)
            .setTitle(info?.title)
            .setMessage(info?.description)
            .setPositiveButton(R.string.str_update
            ) { dialog, which -> openMarket(key, activity, dialog, which) }
            .show()
    }

    /**
     * 打开应用商店
     */
    fun openMarket(key: String?, activity: Activity, di: DialogInterface?, which: Int) {
        val goToMarket = Intent(Intent.ACTION_VIEW)
        // The key is used as the store package id. If no store app can handle the link, the
        // failure is only logged, and the dialog still closes and the app exits.
        goToMarket.data = Uri.parse("market://details?id=$key")
        try {
            activity.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Logger.log("VersionUpdateManager", "没有可以打开的应用商店")
        }
    }

    /**
     * 退出应用
     */
    fun exitApp(activity: Activity, di: DialogInterface?) {
        activity.finish()
        // Killing the process after finishing the activity also ends every other component of the
        // app; System.exit follows as a further stop.
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    /** 抑制后续升级弹窗 */
    fun suppressUpdate() {
        // The flag is held only in memory, so suppression resets whenever the process restarts.
        updateSuppressed = true
    }

    /** 允许后续升级弹窗 */
    fun enableUpdate() {
        updateSuppressed = false
    }

    /** 是否已经抑制后续升级弹窗 */
    fun isUpdateSuppressed(): Boolean {
        return updateSuppressed
    }
}
