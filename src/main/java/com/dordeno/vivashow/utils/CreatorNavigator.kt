package com.dordeno.vivashow.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

/**
 * Opens pages by their router scheme ("http://home/FragmentFeedback" names the scheme
 * "home/FragmentFeedback"). A fragment scheme is hosted by SimpleFragmentActivity, which reads the
 * fragment class from SIMPLE_FRAGMENT_NAME and its arguments from SIMPLE_FRAGMENT_EXTRA; an
 * activity scheme is started directly with the bundle as extras.
 */
object CreatorNavigator {
    private const val TAG = "CreatorNavigator"

    private const val SIMPLE_FRAGMENT_ACTIVITY = "com.dordeno.vivashow.base.SimpleFragmentActivity"
    private const val SEARCH_ACTIVITY = "com.dordeno.vivashow.search.page.SearchActivity"

    /** The fragment schemes declared with @RouterAnno in the app. */
    private val fragmentSchemes = mapOf(
        "home/FragmentFeedback" to "com.dordeno.vivashow.home.page.FragmentFeedback",
        "tool/UCenterFragment" to "com.selterel.garvotia.module.tool.editor.misc.ucenter.UCenterFragment",
    )

    /** The activity schemes declared with @Leaf in the app. */
    private val activitySchemes = mapOf(
        "home/TopicListActivity" to "com.dordeno.vivashow.home.page.TopicListActivity",
        "base/SimpleFragmentActivity" to SIMPLE_FRAGMENT_ACTIVITY,
    )

    @JvmStatic
    fun navigate(context: Context?, url: String?, bundle: Bundle?, requestCode: Int) {
        if (context == null || url.isNullOrEmpty()) return
        val uri = Uri.parse(url)
        val scheme = ((uri.host ?: "") + (uri.path ?: "")).trim('/')
        val intent = Intent()
        val fragment = fragmentSchemes[scheme]
        val activity = activitySchemes[scheme]
        when {
            fragment != null -> intent.setClassName(context, SIMPLE_FRAGMENT_ACTIVITY)
                .putExtra("SIMPLE_FRAGMENT_NAME", fragment)
                .putExtra("SIMPLE_FRAGMENT_EXTRA", bundle ?: Bundle())
            activity != null -> {
                intent.setClassName(context, activity)
                bundle?.let { intent.putExtras(it) }
            }
            else -> {
                Log.w(TAG, "unknown scheme $url")
                return
            }
        }
        start(context, intent, requestCode)
    }

    @JvmStatic
    fun openSearch(activity: Activity?) {
        activity ?: return
        start(activity, Intent().setClassName(activity, SEARCH_ACTIVITY), -1)
    }

    /**
     * Opens a creator's page; name, avatar and intro fill its header until the server answers.
     */
    @JvmStatic
    fun openCreatorPage(
        context: Context?,
        creatorId: String?,
        nickname: String?,
        avatarUrl: String?,
        selfIntro: String?,
        from: String?
    ) {
        val args = Bundle().apply {
            putString("creatorId", creatorId ?: "")
            putString("nickname", nickname ?: "")
            putString("avatarUrl", avatarUrl ?: "")
            putString("selfIntro", selfIntro ?: "")
            putString("fromSource", from ?: "")
        }
        navigate(context, "http://tool/UCenterFragment", args, -1)
    }

    private fun start(context: Context, intent: Intent, requestCode: Int) {
        try {
            if (requestCode >= 0 && context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "no page for $intent", e)
        }
    }
}
