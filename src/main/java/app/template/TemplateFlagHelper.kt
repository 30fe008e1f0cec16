package app.template

import com.dordeno.vivashow.base.R

/**
 * The badge of a template's flag on the template cards. The flag is an int that is 0 when the
 * template carries none; the code names no icon per flag value, so every set flag shows the one
 * flag badge.
 */
object TemplateFlagHelper {

    /** The badge drawable for a flag, or 0 when the template has no flag. */
    fun getFlagResId(flag: Int): Int = if (flag != 0) R.drawable.template_flag_tag else 0

    fun hasFlagIcon(resId: Int): Boolean = resId != 0
}
