/*
 * Single shared object for link handling. It initialises the link SDK, builds links through
 * ExportLinkWrapper, reports shown links and hands install and ad-id queries to their providers
 * with the caller's callback. The build methods return the wrapper's String? as is, and they
 * differ only in the browser package, listener and share flag they pass on. The event listener is
 * null until setEventListener is called.
 */
package com.dordeno.mediasource.link

import android.app.Activity
import android.content.Context

import com.dordeno.mediasource.link.export.ExportLinkWrapper

import kotlin.LazyThreadSafetyMode

import linkprovider.AdIdInfoProvider
import linkprovider.InstallInfoProvider
import linkprovider.LinkSdkInitializer

import org.json.JSONException

class QuLinkApp {

    companion object QuLinkAppCompanion {
        /**
         * SYNCHRONIZED makes concurrent first reads of instance build only one QuLinkApp.
         */
        private val instanceLazy: Lazy<QuLinkApp> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                QuLinkApp()
            }
        val instance: QuLinkApp
            get() = instanceLazy.value
    }

    private var eventListener: QuLinkEventListener? = null

    fun getEventListener(): QuLinkEventListener? = eventListener

    fun setEventListener(listener: QuLinkEventListener) {
        eventListener = listener
    }

    fun initSdk(ctx: Context) {
        try {
            // Exceptions here are caught and printed, so callers of initSdk get no failure signal.
            LinkSdkInitializer(0).init(ctx)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun buildLink(
        activity: Activity,
        baseLink: String,
        adid: String?,
        oaid: String?,
        from: String,
        idOrName: String
    ): String? {
        // Calls launchLink rather than launchLinkWithListener, with null as its last argument and
        // no browser package or share flag.
        return ExportLinkWrapper.launchLink(
            activity,
            baseLink,
            adid,
            oaid,
            from,
            idOrName,
            null
        )
    }

    fun buildLinkWithBrowser(
        activity: Activity,
        baseLink: String,
        adid: String?,
        oaid: String?,
        from: String,
        idOrName: String,
        browserPackName: String?
    ): String? {
        // Makes the same call buildLinkFull would make with a null listener and isShare false.
        return ExportLinkWrapper.launchLinkWithListener(
            activity,
            baseLink,
            adid,
            oaid,
            from,
            idOrName,
            browserPackName,
            null,
            false
        )
    }

    fun buildLinkWithListener(
        activity: Activity,
        baseLink: String,
        adid: String?,
        oaid: String?,
        from: String,
        idOrName: String,
        browserPackName: String?,
        iQuLinkClickListener: QuLinkClickListener?
    ): String? {
        // Fixes isShare to false; call buildLinkFull directly to pass true.
        return buildLinkFull(
            activity,
            baseLink,
            adid,
            oaid,
            from,
            idOrName,
            browserPackName,
            iQuLinkClickListener,
            false
        )
    }

    fun buildLinkFull(
        activity: Activity,
        baseLink: String,
        adid: String?,
        oaid: String?,
        from: String,
        idOrName: String,
        browserPackName: String?,
        iQuLinkClickListener: QuLinkClickListener?,
        isShare: Boolean
    ): String? {
        return ExportLinkWrapper.launchLinkWithListener(
            activity,
            baseLink,
            adid,
            oaid,
            from,
            idOrName,
            browserPackName,
            iQuLinkClickListener,
            isShare
        )
    }

    fun recordLink(
        from: String,
        idOrName: String,
        baseLink: String,
    ) {
        // Arguments pass through in the order received; here baseLink comes last, unlike in the
        // build methods.
        ExportLinkWrapper.reportLinkShown(from, idOrName, baseLink)
    }

    @Throws(JSONException::class)
    fun queryInstallInfo(act: Activity, callback: LinkResultCallback) {
        InstallInfoProvider.query(act, callback)
    }

    fun queryAdIdInfo(adid: String?, oaid: String?, callback: LinkResultCallback) {
        AdIdInfoProvider.query(adid, oaid, callback)
    }
}
