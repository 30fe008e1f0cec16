/*
 * Retrofit suspend endpoints that submit content for machine review and query its result. Both
 * POST a raw RequestBody and declare nullable responses, so callers must handle null.
 */
package remoteapi

import com.garvotia.mast.bean.MachineReviewQueryResultResp
import com.garvotia.mast.bean.MachineReviewResp
import retrofit2.http.Body
import retrofit2.http.POST
import okhttp3.RequestBody

interface ReviewApi {

    @POST(ReviewPaths.REVIEW_PATH)
    suspend fun submitReview(
        @Body body: RequestBody
    ): MachineReviewResp?

    @POST(ReviewPaths.QUERY_RESULT_PATH)
    suspend fun queryReviewResult(
        @Body body: RequestBody
    ): MachineReviewQueryResultResp?
}
