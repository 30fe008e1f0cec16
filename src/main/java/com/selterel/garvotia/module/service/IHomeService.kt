package com.selterel.garvotia.module.service

import com.dordeno.vivashow.router.IBaseKeepProguardService

interface IHomeService : IBaseKeepProguardService {
    fun getDeliveryChannel(): String
    fun getSaasLevelTime(): Int
    /**
     * Reports whether preloading is switched on for the given ad type.
     */
    fun admobPreloadOpen(adType: Int): Boolean
}
