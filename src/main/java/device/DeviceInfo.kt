package device

import android.content.Context
import android.os.Build

/**
 * Device fields that the house-ad bid request carries.
 */
object DeviceInfo {

    /** The device model. */
    fun getDm(context: Context): String = Build.MODEL ?: ""
}
