package com.dordeno.vivashow.config

import androidx.annotation.Keep
import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

/**
 * Channel ad config of its placement, with the shared defaults of BaseChannelAdConfig.
 */
@Keep
class H5GameAdConfig : BaseChannelAdConfig()
