/*
 * Turns one action code and its text into a page launch. The content is parsed as JSON once, the
 * code picks a branch, and each branch either hands a bundle to a module service or starts an
 * activity through start. When start finds no page for an intent, it logs instead of throwing.
 */
package com.dordeno.vivashow.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.dordeno.vivashow.home.page.MainActivity
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService
import com.selterel.garvotia.module.service.h5.IVidHybirdService
import com.dordeno.vivashow.router.ModuleServiceMgr
import org.json.JSONObject

/**
 * Dispatches the numeric "todo" actions that banners, popups, pushes and deep links carry:
 * 902 opens an H5 page (url from the bundle's "url", else the content), 630006 opens a template by
 * its ttid, 630007 opens a template collection (groupCode), 630010 selects a template tag on the home
 * page (content {"groupCode", "tagID"}). Other codes are ignored.
 */
object ActionRouter {
    private const val TAG = "ActionRouter"

    const val TODO_H5 = 902
    const val TODO_TEMPLATE = 630006
    const val TODO_TEMPLATE_LIST = 630007
    const val TODO_TEMPLATE_TAG = 630010

    @JvmStatic
    fun route(activity: Activity?, todoCode: Int, todoContent: String?, bundle: Bundle?, from: String?) {
        // A null or finishing activity drops the action, because nothing can be started from it.
        if (activity == null || activity.isFinishing) return
        val json = parse(todoContent)
        when (todoCode) {
            TODO_H5 -> {
                // The bundle's url comes first, then the JSON "url", then the raw content. For
                // example, content that is a bare url fails to parse as JSON, so json is null and
                // the content itself becomes the url.
                val url = bundle?.getString("url")?.takeIf { it.isNotEmpty() }
                    ?: json?.optString("url")?.takeIf { it.isNotEmpty() }
                    ?: todoContent
                if (TextUtils.isEmpty(url)) return
                // A new Bundle is built from the caller's, so its other extras go along. The url
                // is put under both "url" and "u".
                val args = Bundle(bundle ?: Bundle()).apply {
                    putString("url", url)
                    putString("u", url)
                }
                // When no hybrid service is registered, getService gives null and nothing opens.
                ModuleServiceMgr.getService(IVidHybirdService::class.java)?.startPage(activity, args)
            }
            TODO_TEMPLATE -> {
                // With no JSON the action ends here. optString gives an empty string for a missing
                // ttid, which the next line catches.
                val ttid = json?.optString("ttid") ?: return
                // The editor service takes a FragmentActivity, so a plain Activity opens nothing.
                if (ttid.isEmpty() || activity !is FragmentActivity) return
                ModuleServiceMgr.getService(IEditorService::class.java)?.openTemplateEditorFromBanner(
                    activity, ttid, json.optString("tcid"), json.optString("subtcid"), from ?: ""
                )
            }
            TODO_TEMPLATE_LIST -> {
                // The JSON groupCode is used when present; otherwise the raw content is, so
                // non-JSON content is taken as the code itself. With neither, nothing opens.
                val groupCode = json?.optString("groupCode")?.takeIf { it.isNotEmpty() } ?: todoContent ?: return
                start(activity, Intent().setClassName(activity, "com.dordeno.vivashow.home.page.TopicListActivity")
                    .putExtra("groupCode", groupCode)
                    .putExtra("from", from))
            }
            TODO_TEMPLATE_TAG -> {
                if (todoContent.isNullOrEmpty()) return
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and drops the
                // pages above it, instead of stacking a new one. The raw content goes along as the
                // tab data.
                start(activity, Intent(activity, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("mainactivity_tab_data", todoContent)
                    .putExtra("extra_go_tab_from", from))
            }
            else -> Log.w(TAG, "unhandled todo code $todoCode")
        }
    }

    /**
     * Null, empty or non-JSON content gives null, and the branches then fall back to the raw text.
     */
    private fun parse(content: String?): JSONObject? =
        if (content.isNullOrEmpty()) null else runCatching { JSONObject(content) }.getOrNull()

    private fun start(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "no page for $intent", e)
        }
    }
}
