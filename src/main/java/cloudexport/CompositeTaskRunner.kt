package cloudexport

import com.dordeno.mobile.engine.composite.CompositeSdkClient
import com.dordeno.mobile.engine.composite.api.ICompositeResultListener
import com.dordeno.mobile.engine.composite.model.CompositeModel

/**
 * Runs a local composite of a model through the composite SDK and reports to the one listener
 * set last.
 */
object CompositeTaskRunner {
    @JvmStatic
    var resultListener: ICompositeResultListener? = null

    @JvmStatic
    fun start(model: CompositeModel) {
        CompositeSdkClient.startLocalComposite(model, resultListener)
    }
}
