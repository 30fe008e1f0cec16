/*
 * Retrofit declarations that submit, poll and cancel a face fusion job. Each method POSTs a
 * prebuilt RequestBody and returns an RxJava Single of the parsed result bean. The paths come from
 * FaceFusionPaths constants.
 */
package remoteapi

import com.garvotia.mast.bean.FaceFusionCancelResult
import com.garvotia.mast.bean.FaceFusionQueryResult
import com.garvotia.mast.bean.FaceFusionUploadResult
import retrofit2.http.Body
import retrofit2.http.POST
import okhttp3.RequestBody
import io.reactivex.Single

/**
 * 换脸算法接口
 */
interface FaceFusionApi {
    @POST(FaceFusionPaths.QUERY_RESULT_PATH)
    fun queryFaceFusion(
        @Body body: RequestBody
    ): Single<FaceFusionQueryResult>

    @POST(FaceFusionPaths.CANCEL_MAKE_PATH)
    fun cancelFaceFusion(
        @Body body: RequestBody
    ): Single<FaceFusionCancelResult>

    @POST(FaceFusionPaths.MAKE_PATH)
    fun submitFaceFusion(
        @Body body: RequestBody
    ): Single<FaceFusionUploadResult>
}
