package template.recommend

import com.lorlavia.mobile.common.service.RetrofitCallback
import com.selterel.garvotia.module.service.model.AppModelConfig
import com.selterel.garvotia.module.service.multivideo.MaterialInfoBean
import com.selterel.garvotia.module.tool.editor.misc.preview.ModelConfigLoader

/**
 * Requests the operation config of one model code (banners "660", top cards "690", feed topics
 * "840", floater "730", splash ads "62008") through ModelConfigLoader. The answer goes to
 * uiCallback and then to localStorageCallback, which keeps it for the next start.
 */
object ConfigRequester {

    @JvmStatic
    @JvmOverloads
    fun requestConfig(
        modelCode: String,
        uiCallback: RetrofitCallback<AppModelConfig>,
        localStorageCallback: RetrofitCallback<AppModelConfig>? = null
    ) {
        ModelConfigLoader.loadModelConfig(modelCode, object : RetrofitCallback<AppModelConfig>() {
            override fun onSuccess(t: AppModelConfig?) {
                uiCallback.onSuccess(t)
                localStorageCallback?.onSuccess(t)
            }

            override fun onException(e: Throwable?) {
                uiCallback.onException(e)
            }

            override fun onFinish() {
                uiCallback.onFinish()
            }
        })
    }

    /** No endpoint serves a video's material info: the callback gets the failure and its finish. */
    @JvmStatic
    fun requestMaterialInfo(videoId: Long, callback: RetrofitCallback<List<MaterialInfoBean>>) {
        callback.onException(UnsupportedOperationException("no material info for $videoId"))
        callback.onFinish()
    }
}
