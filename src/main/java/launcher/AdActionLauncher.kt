package launcher

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens where a house ad's click leads: a web page or a deep link.
 */
object AdActionLauncher {

    fun openUrl(context: Context, url: String) {
        view(context, url)
    }

    fun openDeepLink(context: Context, url: String) {
        view(context, url)
    }

    private fun view(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
