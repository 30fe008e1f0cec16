/*
 * Opens hybrid H5 pages through a new HybridServiceImpl on each call and measures how long each
 * page stays open. Each startPage attaches a listener that reads the elapsed-realtime clock in
 * onPageCreated. In onPageDestroyed it hands that time to logCostTime, which sends the duration
 * and the page URL as a user-behavior event. Each service also gets a provider that forwards H5
 * load events to the same event service, and the three-argument startPage also runs a caller
 * callback when the page is destroyed.
 */
package com.selterel.hybrid.biz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import appcontext.AppContextHolder
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.lib.annotation.LeafType
import com.selterel.garvotia.module.service.h5.IVidHybirdService
import com.elnerex.mobile.h5api.api.H5BaseListener
import com.elnerex.mobile.h5api.api.H5Bundle
import com.elnerex.mobile.h5api.api.H5Context
import com.elnerex.mobile.h5api.api.H5Page
import com.elnerex.mobile.h5api.provided.H5ProviderManager
import com.elnerex.mobile.h5api.provided.OnLoadEventListener
import com.elnerex.mobile.h5core.core.HybridServiceImpl
import router.Branch
import router.Leaf
import java.text.DecimalFormat

@Leaf(branch = Branch(name = "com.selterel.hybrid.biz.HybridBizRouterMap"), leafType = LeafType.SERVICE)
class VidHybirdServiceImpl : IVidHybirdService {

    /**
     * Created on first use; the pattern "#.#" keeps at most one fractional digit for the seconds
     * value.
     */
    private val costTimeDf by lazy { DecimalFormat("#.#") }

    /**
     * Registers the provider under the OnLoadEventListener class name, so H5 load events with an
     * id and params are passed on as key-value events with the application context.
     */
    private fun addLogEventProvider(hybridService: HybridServiceImpl) {
        hybridService.providerManager.setProvider(OnLoadEventListener::class.java.name, OnLoadEventListener { id, params ->
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                AppContextHolder.getContext(), id, params)
        })
    }

    override fun startPage(
        context: Context?,
        bundle: Bundle?
    ): Boolean {
        // These keys are written into the caller's own Bundle, which is then handed to the H5
        // bundle; with a null bundle nothing is added and params stay null.
        bundle?.putString("jbr", "mastinapp")
        val h5Context = H5Context(context)
        val h5Bundle = H5Bundle()
        bundle?.putBoolean("sbl", true)
        h5Bundle.params = bundle

        h5Bundle.addListener(object : H5BaseListener() {
            // Per-page start time; it stays 0 if destruction comes without creation, and the
            // logged time is then the whole elapsed realtime since boot.
            var startTime:Long = 0

            override fun onPageCreated(page: H5Page?) {
                startTime = SystemClock.elapsedRealtime()
                super.onPageCreated(page)
            }

            override fun onPageDestroyed(page: H5Page?) {
                val bundleUrl = bundle?.getString("u") ?: ""
                val url = if(bundleUrl.isNotEmpty()) {
                    bundleUrl
                } else {
                    bundle?.getString("url") ?: ""
                }
                logCostTime(startTime, bundle)
                super.onPageDestroyed(page)
            }
        })

        // Each call uses a new service instance, and the log provider is installed before
        // startPage so it is in place when the page loads.
        val hService = HybridServiceImpl()
        addLogEventProvider(hService)
        return hService.startPage(h5Context, h5Bundle)
    }

    /**
     * Opens CommonWebPage with the URL under the webview_url extra; context must not be null, or
     * the !! throws a NullPointerException.
     */
    fun startNormalWebview(context: Context?, url: String?) {
        val intent = Intent(context,  CommonWebPage::class.java)
        intent.putExtra("webview_url", url)
        context!!.startActivity(intent)
    }

    /**
     * Reports how long the page was open, in seconds. For example, 1534 ms gives 1.534, formatted
     * as 1.5 and sent as "1.5s", and a zero or negative span sends "0s". The URL comes from "u"
     * when it is non-empty, otherwise from "url", otherwise it is empty.
     */
    private  fun logCostTime(startTime:Long, bundle: Bundle?) {
        val disTime = SystemClock.elapsedRealtime() - startTime
        val costTime = if(disTime > 0) {
            costTimeDf.format(disTime.toDouble() / 1000)
        } else {
            0
        }
        val bundleUrl = bundle?.getString("u") ?: ""
        val url = if(bundleUrl.isNotEmpty()) {
            bundleUrl
        } else {
            bundle?.getString("url") ?: ""
        }
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "H5_Close_Time_V2_4_6",
            hashMapOf("costTime" to "${costTime}s",
                "url" to url)
        )

    }

    /**
     * Same flow as the other startPage, but it leaves the Bundle unchanged and, on destroy, runs
     * function after logging the cost time and before the superclass handler.
     */
    override fun startPage(
        context: Context?,
        bundle: Bundle?,
        function: () -> Unit
    ): Boolean {
        val h5Context = H5Context(context)
        val h5Bundle = H5Bundle()
        h5Bundle.params = bundle
        h5Bundle.addListener(object : H5BaseListener() {
            var startTime:Long = 0

            override fun onPageCreated(page: H5Page?) {
                startTime = SystemClock.elapsedRealtime()
                super.onPageCreated(page)
            }

            override fun onPageDestroyed(page: H5Page?) {
                logCostTime(startTime, bundle)
                function()
                super.onPageDestroyed(page)
            }
        })
        val hService = HybridServiceImpl()
        addLogEventProvider(hService)
        return hService.startPage(h5Context, h5Bundle)
    }
    /**
     * Builds a new HybridServiceImpl on each call and returns its providerManager.
     */
    fun getProviderManager(): H5ProviderManager {
        return HybridServiceImpl().providerManager
    }
    override fun onRelease() {
    }
}
