/*
 * Serializable event whose only payload is an immutable visible flag.
 */
package com.dordeno.vivashow.eventbus

import java.io.Serializable

class CloudUploadingBannerCoverEvent(val visible: Boolean): Serializable {
}
