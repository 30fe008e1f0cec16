package com.dordeno.vivashow.home.service

import androidx.annotation.Keep

/**
 * Kept from shrinking so field names still match the parsed config keys.
 */
@Keep
data class GPAppUpdateConfig(
    //0 is not display all; 1 is display flexible; 2 is display Immediate.
    val updateType: Int = 0,
    //Whether the tips pop-up window needs to be displayed; it is displayed by default.
    val needShowUpdateTips: Boolean = true
)
