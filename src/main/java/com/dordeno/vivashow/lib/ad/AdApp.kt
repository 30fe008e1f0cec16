/*
 * Configures the app's ad SDKs and acts as a process-wide ViewModelStoreOwner. initAds applies
 * Moloco privacy settings and starts MobileAds first, then initializes XYAds and ATSDK
 * concurrently, returning once both finish. initViewModelStore must run before viewModelStore is
 * read.
 */
package com.dordeno.vivashow.lib.ad

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.anythink.core.api.ATSDK
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.moloco.sdk.publisher.privacy.MolocoPrivacy
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.xiaoying.ads.xyads.ads.XYAds
import com.dordeno.xiaoying.ads.xyads.ads.XYAdsConfig
import com.selterel.garvotia.module.service.IHomeService
import app.util.BuildFlags
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.util.Objects

object AdApp : ViewModelStoreOwner {
    val instance: AdApp
        get() = this

    private lateinit var _viewModelStore: ViewModelStore

    private fun onInitialized(status: InitializationStatus) {
        logInitStatus(status)
    }

    private fun logInitStatus(initializationStatus: InitializationStatus) {
        Objects.toString(initializationStatus)
    }

    suspend fun initAds(context: Context) {
        val startTime = System.currentTimeMillis()
        // Failures from privacy setup or MobileAds are caught and dropped, so the concurrent step
        // below still runs.
        runCatching {

            val molocoPrivacySettings =
                MolocoPrivacy.PrivacySettings(isUserConsent = true, isDoNotSell = true)
            MolocoPrivacy.setPrivacy(molocoPrivacySettings)


            MobileAds.initialize(context) {
                onInitialized(it)
            }


        }.exceptionOrNull()
        (System.currentTimeMillis() - startTime).toString()
        // The remaining ad SDKs are initialized concurrently
        coroutineScope {
            // Each task wraps its work in runCatching, so one SDK failing cannot cancel its
            // sibling through the shared coroutineScope, which suspends initAds until both finish.
            async {
                runCatching {
                    XYAds.init(context, XYAdsConfig(BuildFlags.XY_ADS_FLAG))
                }
            }
            async {
                runCatching {
                    val deliveryChannel =
                        ModuleServiceMgr.getService(IHomeService::class.java)?.deliveryChannel ?: ""

                    ATSDK.setChannel(deliveryChannel)
                    ATSDK.init(context, "YOUR_ANYTHINK_APP_ID", "YOUR_ANYTHINK_APP_KEY")
                }
            }

        }
    }

    fun initViewModelStore(application: Application) {
        // Each call replaces any earlier store.
        _viewModelStore = ViewModelStore()
    }

    /**
     * Throws UninitializedPropertyAccessException if read before initViewModelStore, because the
     * backing field is lateinit.
     */
    override val viewModelStore: ViewModelStore
        get() = _viewModelStore
}
