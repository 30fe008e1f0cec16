/*
 * Service contract for starting a hybrid page from a context and Bundle, optionally with an extra
 * lambda; both overloads return Boolean.
 */
package com.selterel.garvotia.module.service.h5

import android.content.Context
import android.os.Bundle
import com.dordeno.vivashow.router.IBaseKeepProguardService

interface IVidHybirdService : IBaseKeepProguardService {
    fun startPage(context: Context?, bundle: Bundle?): Boolean
    fun startPage(context: Context?, bundle: Bundle?, function: () -> Unit): Boolean
}
