/*
 * Branch class named by CropModuleService's @Leaf; its onCreate override is empty.
 */
package com.dordeno.mast.crop

import com.dordeno.vivashow.router.AdvanceRouterMapXML

class CropMetaInfo : AdvanceRouterMapXML() {
    override fun onCreate() {

    }
}
