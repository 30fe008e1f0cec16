/*
 * Answers a web page's export-result action by reading an asset identifier and a source string
 * from the event parameters, opening a share screen for that asset through the magic service when
 * one is registered, then finishing the hosting activity.
 */
package com.selterel.hybrid.biz.plugin

import com.dordeno.vivashow.router.ModuleServiceMgr
import com.selterel.garvotia.module.service.IMagicService
import com.elnerex.mobile.h5api.annotation.H5ActionFilterAnnotation
import com.elnerex.mobile.h5api.api.H5ActionFilter
import com.elnerex.mobile.h5api.api.H5Event
import com.elnerex.mobile.h5api.api.H5Plugin
import org.json.JSONException
import kotlin.jvm.Throws

@H5ActionFilterAnnotation(actions = ["exportResultCallBack"])
class ExportResultPlugin: H5Plugin {
    companion object {
        const val exportAction = "exportResultCallBack"
    }
    var fromString : String = ""

    @Throws(JSONException::class)
    fun exportResult(event: H5Event) {
        val param = event.param ?: return
        val assetIdentifier = param.optString("assetIdentifier")
        // getString throws JSONException if "fromString" is absent, unlike optString above, so the
        // share screen is not opened in that case.
        fromString = param.getString("fromString")

        val service = ModuleServiceMgr.getService(IMagicService::class.java)
        if (service != null) {
            service.openShareActivity(event.activity, assetIdentifier, 2)
        }
        // The activity finishes even when no service is found.
        event.activity.finish()
    }

    override fun onRelease() {

    }

    @Throws(JSONException::class)
    override fun handleEvent(event: H5Event?)= event?.let {
        exportResult(event)
        true
    }?:true

    override fun getFilter(filter: H5ActionFilter?) {

    }

    override fun interceptEvent(event: H5Event?) = false
}
