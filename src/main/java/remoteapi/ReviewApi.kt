package remoteapi

import com.garvotia.mast.bean.MachineReviewQueryResultResp
import com.garvotia.mast.bean.MachineReviewResp
import jz.a_2
import jz.o_2
import okhttp3.RequestBody

interface ReviewApi {

    /**
     * Suspending calls; a null result must be handled by the caller.
     */
    @o_2(ReviewPaths.REVIEW_PATH)
    suspend fun submitReview(
        @a_2 body: RequestBody
    ): MachineReviewResp?

    @o_2(ReviewPaths.QUERY_RESULT_PATH)
    suspend fun queryReviewResult(
        @a_2 body: RequestBody
    ): MachineReviewQueryResultResp?
}
