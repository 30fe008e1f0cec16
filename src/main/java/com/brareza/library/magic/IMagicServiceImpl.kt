/*
 * Routed implementation of the magic service: one call opens MagicActivity directly, the other
 * hands the image path and source type to ShareActivity.start.
 */
package com.brareza.library.magic

import android.content.Context
import android.content.Intent
import com.lorlavia.lib.annotation.LeafType
import com.selterel.garvotia.module.service.IMagicService
import router.Branch
import router.ServiceRoute

@ServiceRoute(branch = Branch(name = "com.brareza.library.magic.MagicRouterMap"), leafType = LeafType.SERVICE)
class IMagicServiceImpl : IMagicService {

    override fun openMagicActivity(context:Context){
        context.startActivity(Intent(context,MagicActivity::class.java))
    }

    override fun openShareActivity(context: Context,
        imgPath: String, fromType: Int) {
        ShareActivity.start(context, imgPath, fromType)
    }

    /**
     * Holds no resources, so there is nothing to free on release.
     */
    override fun onRelease() {
    }
}
