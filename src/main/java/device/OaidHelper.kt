package device

import appcontext.AppContextHolder
import com.huawei.hms.ads.identifier.AdvertisingIdClient

/**
 * The device's OAID (the advertising id of Huawei's HMS Core): "" when the device has none.
 * Blocks: read off the main thread.
 */
object OaidHelper {

    @JvmStatic
    val deviceOaid: String
        get() = try {
            AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.getContext()).id ?: ""
        } catch (e: Exception) {
            ""
        }
}
