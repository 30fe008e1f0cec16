/*
 * Decides whether a recommendation popup should appear on the home page and then shows it in one
 * of two ways. shouldShow reads a MastAppDialogResponse from the bundle given to setArguments and
 * sets mode. In modeFetch it picks a template recommendation through selectRecommendation and
 * pickUnseenItem, which keeps a per-user-type history in preferences. In modeShow it picks a
 * "62001" item. show must therefore run after shouldShow, because it relies on mode, ttid,
 * shownItem and selectedItem; the caller's callback fires when the popup is dismissed or on the
 * handled failure paths.
 */
package com.dordeno.vivashow.home.page.dialogjob

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.util.AppInfo
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.dordeno.mobile.platform.support.api.model.AppDialogResponse
import com.dordeno.vivashow.home.bean.MastAppDialogResponse
import com.dordeno.vivashow.home.page.home.HomeDialogViewModel
import com.dordeno.vivashow.lib.ad.AdConstants
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.ActionRouter
import com.dordeno.vivashow.utils.DateUtils2
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.common.service.RetrofitCallback
import com.lorlavia.mobile.common.service.download.IDownloadListener
import com.lorlavia.mobile.common.service.download.IDownloadService
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.TemplateListType
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.garvotia.module.service.dialog.IDialogService
import extend.RecommendExtendInfo
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A DialogJob whose state (bundle, mode, chosen items, ttid, priority) is filled in by
 * setArguments and shouldShow before show reads it.
 */
class RecommendDialogJob : DialogJob {
    /**
     * Holds the arguments from setArguments; shouldShow returns false while it is null or lacks
     * recommendInfoKey.
     */
    var bundle: Bundle? = null
    override fun show(context: Context, activity: FragmentActivity, callback: () -> Unit) {
        when (mode) {
            // load the recommended template first, then show it as a popup
            modeFetch -> {
                // Looks up the template whose ttid selectRecommendation pulled out of the chosen
                // item's eventContent.
                ModuleServiceMgr.getService(ITemplateService2::class.java)
                    .getVidTemplateAsync(
                        false, ttid, TemplateListType.mAst.tcid.toString(),
                        TemplateListType.mAst.subtcid.toString(),
                        object : RetrofitCallback<VidTemplate?>() {
                            override fun onSuccess(vidTemplate: VidTemplate?) {
                                // A null template means there is nothing to show, so the callback
                                // is invoked at once.
                                if (vidTemplate != null) {
                                    AdConstants.ttid = vidTemplate.ttid
                                    AdConstants.source = ""
                                    AdConstants.traceId = vidTemplate.traceId ?: ""
                                    // The show time is stored before the popup opens, so
                                    // selectRecommendation's same-day check blocks any further
                                    // recommendation popup today.
                                    Single.create<Any> {
                                        val curTime = System.currentTimeMillis()
                                        PreferenceUtils.getPreferences("key_last_show_recommend_pop_time")
                                            .putLong(
                                                "key_last_show_recommend_pop_time",
                                                curTime
                                            )
                                        val editorService =
                                            ModuleServiceMgr.getService(
                                                IEditorService::class.java
                                            )
                                        if (editorService != null) {
                                            // Uses the first child of the activity's content view
                                            // as the popup's anchor.
                                            val parentView =
                                                activity.window.decorView.findViewById<ViewGroup>(
                                                    android.R.id.content
                                                ).getChildAt(0)
                                            // If shownItem is null, the config id falls back to 0
                                            // and the title and detail are passed as null.
                                            editorService.showRecommendPopupWindow(
                                                activity, parentView,
                                                shownItem?.vcmConfigId ?: 0,
                                                shownItem?.configTitle,
                                                shownItem?.configDetail,
                                                vidTemplate, object : DialogInterface {
                                                    // Only dismiss is wired to the callback; cancel does
                                                    // nothing.
                                                    override fun cancel() {}
                                                    override fun dismiss() {
                                                        callback.invoke()
                                                    }
                                                })
                                        } else {
                                            // Without an editor service the callback still runs.
                                            callback.invoke()
                                        }
                                    }
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe()
                                } else {
                                    callback.invoke()
                                }
                            }

                            // A failed template request ends this job through the callback.
                            override fun onError(errorCode: Int, errorMessage: String) {
                                super.onError(errorCode, errorMessage)
                                callback.invoke()
                            }

                            override fun onFinish() {
                                super.onFinish()
                            }
                        })
            }
            // show the configured dialog directly
            modeShow -> {
                // Runs only when shouldShow stored an item in selectedItem.
                selectedItem?.run {
                    preloadImage(this, context, activity, callback)
                }
            }
        }
    }

    /**
     * Downloads the item's configUrl image, then builds a unite dialog that uses the downloaded
     * file as its background, logs a show event and opens the dialog. The callback runs when the
     * download fails or when the dialog is dismissed.
     */
    fun preloadImage(
        info: AppDialogResponse.Item,
        context: Context,
        activity: FragmentActivity,
        callback: () -> Unit
    ) {
        // When extendInfo is null or empty, no parsing happens and frequency becomes 0, which is
        // passed to setDisplayCount.
        val extendConfig = if (!info.extendInfo.isNullOrEmpty()) Gson().fromJson(
            info.extendInfo,
            RecommendExtendInfo::class.java
        ) else null
        val frequency = extendConfig?.frequency ?: 0
        ModuleServiceMgr.getService(IDownloadService::class.java)
            ?.downloadFile(info.configUrl, object : IDownloadListener {
                override fun onDownloadPause() {}
                override fun onDownloadProgress(fileID: String?, progress: Long) {}
                override fun onDownloadFailed(fileID: String?, errorCode: Int, errMsg: String?) {
                    callback.invoke()
                }

                override fun onDownloadComplete(
                    fileID: String?,
                    url: String?,
                    filePath: String?,
                    time: Long
                ) {
                    // The dialog is built and shown through the main looper, which puts that work
                    // on the UI thread.
                    Handler(Looper.getMainLooper()).post {
                        val config =
                            IDialogService.UnitiAppDialogConfig()
                                .setDialogId(info.vcmConfigId)
                                .setBackgroudResUrl(filePath)
                                .setBtnDesc(info.configTitle)
                                .setDialogDesc(info.configDetail)
                                .setDisplayCount(frequency)
                                .setConfigId(info.configId)
                                .setListener(object : IDialogService.UintiClickListener {
                                    // A click logs Rec_Dialog_Click_V1_0_0 with the title, also
                                    // logs the template-list entry event when eventCode is 630007,
                                    // and then routes eventCode and eventContent with "popup" as
                                    // the source.
                                    override fun onClickNext(): Boolean {
                                        val map = HashMap<String, String>()
                                        map["title"] = info.configTitle
                                        UserBehaviorServiceHolder.getUserBehaviorService()
                                            .onKVEvent(
                                                context,
                                                "Rec_Dialog_Click_V1_0_0", map
                                            )
                                        val eventValue = info.eventContent
                                        if (info.eventCode == 630007) {
                                            val map = hashMapOf("from" to "Popup")
                                            UserBehaviorServiceHolder.getUserBehaviorService()
                                                .onKVEvent(
                                                    context,
                                                    "Templates_List_Enter_V1_0_0",
                                                    map
                                                )
                                        }
                                        ActionRouter.route(
                                            activity, info.eventCode,
                                            eventValue, null, "popup"
                                        )
                                        return false
                                    }

                                    override fun onClose(): Boolean {
                                        return false
                                    }
                                })
                        // The show event is logged before showUniteDialog is called.
                        val map = HashMap<String, String>()
                        map["title"] = info.configTitle
                        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                            context,
                            "Rec_Dialog_Show_V1_0_0", map
                        )
                        ModuleServiceMgr.getService(IDialogService::class.java)
                            .showUniteDialog(
                                context,
                                info.vcmConfigId, config, object : IDialogService.DialogCallback {
                                    override fun onShow(dialog: DialogInterface?) {
                                    }

                                    // Dismissing the dialog hands control back to the caller.
                                    override fun onDismiss(dialog: DialogInterface?) {
                                        callback.invoke()
                                    }

                                    override fun onConfirm() {
                                    }
                                })
                    }

                }

            })
    }

    /**
     * Starts at 100. Once it is 102, updateLevel no longer changes it.
     */
    var priority: Int = HomeDialogViewModel.CODE_FINISHED
    /**
     * Example: with priority at 100, updateLevel(101) sets it to 101, and once it holds
     * CODE_SKIPPED every later value is ignored.
     */
    override fun updateLevel(value: Int) {
        // priority 102 is never replaced
        if (priority != HomeDialogViewModel.CODE_SKIPPED) {
            priority = value
        }
    }

    override fun setArguments(bundle: Bundle) {
        this.bundle = bundle
    }

    override fun getUpdateLevel(): Int {
        return priority
    }

    /**
     * The template recommendation takes precedence; the configured "62001" dialog is considered
     * only when no recommendation qualifies.
     */
    override fun shouldShow(context: Context): Boolean {
        if (bundle?.getSerializable(recommendInfoKey) == null) {
            return false
        }
        (bundle?.getSerializable(recommendInfoKey) as MastAppDialogResponse).run {
            appDialogResponse.datas?.takeIf { it.isNotEmpty() }?.run {
                if (selectRecommendation(this)) {
                    mode = modeFetch
                    return true
                } else {
                    // The scan starts with the first item and switches to any "62001" item whose
                    // configId is larger than the current pick's. Example: items (configId 5,
                    // "750"), (3, "62001"), (8, "62001") give the item with 8. Items (9, "750"),
                    // (3, "62001") keep the first item, which fails the check below.
                    selectedItem = this[0]
                    for (item in this) {
                        if (item.configId > selectedItem!!.configId && "62001" == item.modelCode) {
                            selectedItem = item
                        }
                    }
                    if ("62001" == selectedItem!!.modelCode) {
                        mode = modeShow
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Returns true only when an unexpired "750" item is found that the current user type has not
     * been shown, and its eventContent holds a ttid. In that case it stores the item in shownItem
     * and the ttid in ttid.
     */
    fun selectRecommendation(popList: List<AppDialogResponse.Item>?): Boolean {
        // at most one recommendation popup per day
        if (DateUtils2.isToday(
                PreferenceUtils.getPreferences("key_last_show_recommend_pop_time")
                    .getLong("key_last_show_recommend_pop_time", -1)
            )
        ) {
            return false
        }
        // A stored value of -1 means a popup was never recorded, and the check above compares that
        // value against today.
        val gson = Gson()
        val curTime = System.currentTimeMillis()
        var item: AppDialogResponse.Item? = null

        // Keeps only "750" items whose expireTime is still in the future; an empty result becomes
        // null, which ends the chain with item left null.
        popList?.filter {
            "750" == it.modelCode && curTime < it.expireTime
        }
            ?.run {
                (if (isEmpty()) {
                    null
                } else {
                    this
                })
            }?.run {
                // Items are grouped by the userType in their extendInfo; items whose extendInfo
                // parses to null fall into the null key, which neither lookup below reads.
                groupBy { gson.fromJson(it.extendInfo, RecommendExtendInfo::class.java)?.userType }
            }?.run {
                // Type "1" applies when the app was first installed on the same day as now;
                // otherwise type "2" applies.
                val type =
                    if (DateUtils2.isSameDay(
                            AppInfo.getFirstInstallTime(
                                AppContextHolder.getContext(),
                                AppContextHolder.application.packageName
                            ), System.currentTimeMillis()
                        )
                    )
                        "1"
                    else
                        "2"
                // Falls back to the "0" group when the user's own group is missing or fully seen.
                item = pickUnseenItem(type, get(type))
                if (item == null)
                    item = pickUnseenItem(
                        "0",
                        get("0")
                    )
            }
        val picked = item ?: return false
        // If eventContent is not a JSON object or has no "ttid" string, runCatching gives null and
        // the method returns false without setting state.
        runCatching {
            JsonParser.parseString(picked.eventContent)
                ?.asJsonObject
                ?.get("ttid")
                ?.asString
        }.getOrNull()
            ?.let {
                ttid = it
                shownItem = picked
                return true
            }
        return false
    }

    /**
     * Set by shouldShow for modeShow and read by show to call preloadImage.
     */
    var selectedItem: AppDialogResponse.Item? = null

    /**
     * Set by selectRecommendation; supplies the config id, title and detail to the editor popup.
     */
    var shownItem: AppDialogResponse.Item? = null

    /**
     * The template id requested in modeFetch.
     */
    var ttid: String = ""

    /**
     * Chooses the branch in show; shouldShow sets it before returning true.
     */
    var mode = modeFetch

    /**
     * Walks dataList in orderNo order and returns the first item whose vcmConfigId is not yet in
     * the stored history for this userType, then appends that id to the history. It returns null
     * when the list is empty or every item has been shown, and in that case the history is left
     * unchanged.
     */
    fun pickUnseenItem(
        userType: String,
        dataList: List<AppDialogResponse.Item>?
    ): AppDialogResponse.Item? {
        if (dataList.isNullOrEmpty()) return null
        // Example: userType "1" gives the key user_type_1_history_show_config_id_list_key, so each
        // user type keeps its own list.
        val hisKey = "user_type_" + userType + "_history_show_config_id_list_key"
        val gson = Gson()
        val sortedList = dataList.sortedBy { it.orderNo }
        val itemList = sortedList.map {
            it.vcmConfigId
        }

        val json = PreferenceUtils.getString(hisKey, "")
        if (json.isNullOrEmpty()) {
            //字段为空，顺位选第一个
            PreferenceUtils.getPreferences(hisKey)
                .putString(hisKey, gson.toJson(listOf(sortedList[0].vcmConfigId)))
            return sortedList[0]
        }
        // Unparseable history is removed and treated as empty, which falls through to picking the
        // first item again.
        val history: MutableList<Int>? = try {
            gson.fromJson(json, object : TypeToken<List<Int>>() {}.type)
        } catch (ignore: Exception) {
            PreferenceUtils.getPreferences(hisKey).remove(hisKey)
            ArrayList()
        }
        if (history.isNullOrEmpty()) {
            //字段为空，顺位选第一个
            PreferenceUtils.getPreferences(hisKey)
                .putString(hisKey, gson.toJson(listOf(sortedList[0].vcmConfigId)))
            return sortedList[0]
        }
        // Example: sorted ids 11, 12, 13 with history [11] return the item with 12 and store
        // [11,12]; with history [11,12,13] the result is null.
        val value = sortedList.filterNot {
            history.contains(it.vcmConfigId)
        }.firstOrNull()
        if (value != null) {
            history.add(value.vcmConfigId)
            val newValue = gson.toJson(history)
            PreferenceUtils.getPreferences(hisKey).putString(hisKey, newValue)
        }
        return value
    }

    companion object {
        /**
         * modeFetch and modeShow are the two values of mode; recommendInfoKey is the bundle key
         * shouldShow reads.
         */
        const val modeFetch = 0
        const val modeShow = 1
        const val recommendInfoKey = "recommend_info"
    }
}
