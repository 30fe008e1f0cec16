/*
 * Stores a fetched template list. On a successful, non-empty response, it records the fetch time,
 * adds each template code to the shared in-memory id set and saves that whole set to preferences.
 * Unsuccessful or empty responses and stream errors change nothing.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview

import app.template.H5TemplateConfigHolder
import app.util.PreferenceUtils
import appcontext.AppContextHolder
import com.dordeno.vivacut.marketing.model.AttachListResponse
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class TemplateListObserver : Observer<AttachListResponse> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(response: AttachListResponse) {
        if (response.success) {
            val datas = response.data
            if (datas != null && !datas.isEmpty()) {
                AppContextHolder.getContext()
                PreferenceUtils.putLong("sp_get_h5_template_list_time", System.currentTimeMillis())
                for (data in response.data) {
                    H5TemplateConfigHolder.templateIds.add(data.templateCode)
                }
                // Ids are only ever added here, so codes from earlier fetches stay in the saved
                // set alongside the new ones.
                PreferenceUtils.putStringSet("h5_template_list", "h5_template_list", H5TemplateConfigHolder.templateIds.toHashSet())
            }
        }
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
