/*
 * Service contract for opening the magic screen, or a share screen for an image path.
 */
package com.selterel.garvotia.module.service

import android.content.Context
import com.dordeno.vivashow.router.IBaseKeepProguardService

interface IMagicService : IBaseKeepProguardService {
    fun openMagicActivity(context: Context)

    fun openShareActivity(context: Context, imgPath: String, fromType: Int)
}
