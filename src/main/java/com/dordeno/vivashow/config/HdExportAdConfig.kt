package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

/**
 * Channel ad config of its placement, with the shared defaults of BaseChannelAdConfig.
 * exportHdType picks how the HD export choice is offered (3 opens the HD dialog itself).
 */
@Keep
class HdExportAdConfig : BaseChannelAdConfig() {

    var exportHdType: Int = 0

    companion object {
        @JvmStatic
        fun defaultValue() = HdExportAdConfig()
    }
}
