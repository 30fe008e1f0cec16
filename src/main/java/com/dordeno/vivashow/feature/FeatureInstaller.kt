/*
 * Installs the feature_xyt dynamic module through Play Core split install, or goes straight to
 * loading when it is already installed. It then copies the module's bundled image-effect assets to
 * local storage and installs each one through XytManager. One lazily created instance owns a
 * single SplitInstallManager and a single listener. Install updates reach onInstallStateUpdated
 * only while that listener is registered; it logs analytics events and, on INSTALLED, calls
 * onSuccessfulLoad. onSuccessfulLoad launches a main-thread coroutine that runs displayAssets,
 * which does each file copy on the IO dispatcher.
 */
package com.dordeno.vivashow.feature

import android.content.res.AssetManager
import androidx.annotation.WorkerThread
import appcontext.AppContextHolder
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.dordeno.engine.component.template.XytManager
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import storage.AssetCopier
import storage.FileChecker
import storage.StoragePaths
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeatureInstaller {

    companion object {
        /**
         * SYNCHRONIZED lazy creates exactly one instance even when it is first accessed from
         * several threads.
         */
        val instance: FeatureInstaller by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { FeatureInstaller() }
    }

    val moduleName = "feature_xyt"

    var splitInstallManager: SplitInstallManager =
        SplitInstallManagerFactory.create(AppContextHolder.getContext())

    /**
     * Held in a field so the same object can be passed to both registerListener and
     * unregisterListener.
     */
    private val stateListener = SplitInstallStateUpdatedListener { state ->
        onInstallStateUpdated(state)
    }

    private fun onInstallStateUpdated(state: SplitInstallSessionState) {
        // With one module this equals its name; with two, e.g. "feature_xyt - other", the equality
        // check in onSuccessfulLoad fails and no assets are copied.
        val names = state.moduleNames().joinToString(" - ")
        // Only FAILED, INSTALLED and CANCELED are handled; other statuses do nothing.
        when (state.status()) {
            SplitInstallSessionStatus.FAILED -> {
                val eventMap = hashMapOf("reason" to "fail")
                UserBehaviorServiceHolder.userBehaviorService.onKVEvent(
                    AppContextHolder.getContext(),
                    "dynamic_feature_load_fail",
                    eventMap
                )
            }

            SplitInstallSessionStatus.INSTALLED -> {
                UserBehaviorServiceHolder.userBehaviorService.onKVEvent(
                    AppContextHolder.getContext(),
                    "dynamic_feature_load_success",
                    hashMapOf()
                )
                onSuccessfulLoad(names)
            }
            SplitInstallSessionStatus.CANCELED -> {
                var eventMap = hashMapOf("reason" to "cancel")
                UserBehaviorServiceHolder.userBehaviorService.onKVEvent(
                    AppContextHolder.getContext(),
                    "dynamic_feature_load_fail",
                    eventMap
                )
            }
        }
    }

    @WorkerThread
    fun copyAssetFile(assetsPath: String, localPath: String, assetManager: AssetManager): Boolean {

        // Returns false without copying when FileChecker.isEmpty holds for the destination path;
        // otherwise the result comes from AssetCopier.
        return if (FileChecker.isEmpty(localPath)) false else AssetCopier.copyAsset(
            assetsPath,
            localPath,
            assetManager
        )
    }

    /**
     * Copies the effect assets bundled in the feature module to the local effect directory and installs them.
     */
    suspend fun displayAssets() {

        // SplitCompat.install on a fresh package context lets its AssetManager see assets from the
        // newly installed split.
        val context = AppContextHolder.getContext()
            .createPackageContext(AppContextHolder.application.packageName, 0)
        SplitCompat.install(context)
        val assets = context.assets
        val list = assets.list("xiaoying/imageeffect")
        val effectRoot = StoragePaths.effectDir
        if (list.isNullOrEmpty() || effectRoot.isNullOrEmpty()) return

        val file = File(StoragePaths.effectDir)
        if (!file.exists()) {
            file.mkdirs()
        }

        for (xytPath in list) {

            // The path is built by plain concatenation, so effectDir must end with a separator:
            // "/x/effect/" plus "a.xyt" gives "/x/effect/a.xyt".
            val filePath = StoragePaths.effectDir + xytPath
            // withContext suspends until each copy finishes, so files are processed one at a time.
            withContext(Dispatchers.IO) {
                try {
                    val assetsPath = "xiaoying/imageeffect/$xytPath"
                    val success = copyAssetFile(assetsPath, filePath, assets)
                    if (success) {
                        XytManager.install(filePath, null)
                    }
                } catch (e: Exception) {
                    // A failure is logged with its message, and the loop moves on to the next
                    // file.
                    UserBehaviorServiceHolder.userBehaviorService.onKVEvent(
                        AppContextHolder.getContext(),
                        "dynamic_feature_transform_fail",
                        hashMapOf("error" to e.message)
                    )
                }

            }
        }


    }


    fun installOrLoad() {

        val name = moduleName
        if (splitInstallManager.installedModules.contains(name)) {
            onSuccessfulLoad(name)
        } else {
            // Completion is reported only through stateListener, so registerStateListener must
            // have been called for assets to be processed after the install.
            splitInstallManager.startInstall(
                SplitInstallRequest.newBuilder()
                    .addModule(name)
                    .build()
            )

            UserBehaviorServiceHolder.userBehaviorService.onKVEvent(
                AppContextHolder.getContext(),
                "dynamic_feature_load_start",
                hashMapOf()
            )
        }
    }

    fun unregisterStateListener() {
        splitInstallManager.unregisterListener(stateListener)
    }

    fun registerStateListener() {
        splitInstallManager.registerListener(stateListener)
    }

    fun onSuccessfulLoad(moduleName: String) {
        GlobalScope.launch(Dispatchers.Main) {
            // The qualified this is needed because the parameter shadows the field of the same
            // name.
            if (moduleName == this@FeatureInstaller.moduleName) {
                displayAssets()
            }
        }

    }


}
