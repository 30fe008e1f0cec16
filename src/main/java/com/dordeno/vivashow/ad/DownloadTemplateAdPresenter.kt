/*
 * Supplies the download-template reward placement's fixed keys, placement name, log tag and
 * channel config to the BaseAdController base. The base controller reads these through the
 * overridden getters.
 */
package com.dordeno.vivashow.ad

import com.dordeno.vivashow.lib.ad.BaseChannelAdConfig

class DownloadTemplateAdPresenter : BaseAdController() {

    private val adUnitId = "ca-app-pub-0000000000000000/1111111111"
    private val scene = "download_template"
    private val adKey = "DOWNLOAD_TEMPLATE_REWARD"
    private val unitType: String = ""


    override fun getAdKey(): String = adKey

    override fun getPlacement(): String = scene

    override fun getAdmobKeyName(): String = adUnitId

    private val presenterName = "DownloadAdPresenterHelperImpl"

    override fun getAdUnitType(): String = unitType

    override fun getLogTag(): String = presenterName

    override fun selectChannelConfig(adConfigAll: AdAllConfig): BaseChannelAdConfig? {
        // Falls back to a default BaseChannelAdConfig when the download config is missing, so this
        // override never returns null.
        return adConfigAll.adConfig?.downloadAdConfig ?: BaseChannelAdConfig()
    }

}
