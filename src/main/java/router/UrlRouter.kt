package router

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Routes a link that a house ad's web page navigates to: a link of another scheme than http(s)
 * (a deep link, market://, intent://) is opened outside; web links are left to the page.
 */
object UrlRouter {

    fun handleUrl(context: Context, url: String): Boolean {
        val scheme = Uri.parse(url).scheme?.lowercase() ?: return false
        if (scheme == "http" || scheme == "https") return false
        return try {
            // An intent:// link reaches only browsable activities, not a component, selector or
            // flags that it names.
            val intent = if (scheme == "intent") {
                Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    component = null
                    selector = null
                }
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }
}
