package com.dordeno.vivashow.home.service

import androidx.annotation.Keep

/**
 * Posted with true once an update is downloaded and waiting to install.
 */
@Keep
data class GpAppUpdateInstallEvent(
    //Whether to show the update tips popup.
    val showTipsPopup: Boolean = true
)
