/*
 * Serializable event whose only payload is an immutable video path string.
 */
package com.dordeno.vivashow.eventbus

import java.io.Serializable

class LiveWallpaperUpdatePathEvent(val videoPath: String): Serializable {
}
