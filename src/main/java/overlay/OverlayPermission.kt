package overlay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The "draw over other apps" permission that the tool box's floating windows need. */
object OverlayPermission {

    fun hasPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** Opens the system page where the user grants it to this app. */
    fun request(context: Context) {
        context.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
