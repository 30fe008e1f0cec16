package app.settings

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

open class ThemeStyle {
    public @ColorInt
    /**
     * As a ColorInt, -1 equals 0xFFFFFFFF, which is opaque white.
     */
    var primaryColor: Int = -1
    public @ColorInt
    var secondaryColor: Int = -1
    public @ColorInt
    var accentColor: Int = -1
    public var visible: Boolean = true
    public @DrawableRes
    var iconRes: Int = -1
    public var dark: Boolean = false
    /** Whether the feedback detail offers a phone call (FbkCallMgr.isCallEnabled; null counts as off). */
    var isCallEnable: Boolean? = null

}
