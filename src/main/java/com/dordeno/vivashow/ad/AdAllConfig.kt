package com.dordeno.vivashow.ad

import com.dordeno.vivashow.config.AdConfig

/**
 * The ad config that AdConfigMgr caches; null until it is read from the config store.
 */
data class AdAllConfig(var adConfig: AdConfig? = null)
