package com.selterel.garvotia.module.service.h5

import android.content.Context
import android.os.Bundle
import com.dordeno.vivashow.router.IBaseKeepProguardService
import com.elnerex.mobile.h5api.provided.H5ProviderManager

interface IVidHybirdService : IBaseKeepProguardService {
    fun startPage(context: Context?, bundle: Bundle?): Boolean
    fun startPage(context: Context?, bundle: Bundle?, function: () -> Unit): Boolean

    fun startNormalWebview(context: Context?, url: String?)

    /**
     * May return null, so callers must handle the case where no H5ProviderManager is available.
     */
    fun getProviderManager(): H5ProviderManager?
}
