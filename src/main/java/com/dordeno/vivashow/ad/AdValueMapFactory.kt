package com.dordeno.vivashow.ad

import com.dordeno.vivashow.lib.ad.AdRevenueInfo
import java.util.HashMap

object AdValueMapFactory {

    /**
     * Creates an empty report map; the revenue info must not be null.
     */
    fun createAdValueMap(revenueInfo: AdRevenueInfo?): HashMap<String, String> {
        val adValueMap = HashMap<String, String>()
        // The !! makes a null argument throw before the map is returned.
        revenueInfo!!
        return adValueMap
    }
}
