package remoteapi

import com.garvotia.mast.bean.FaceFusionCancelResult
import com.garvotia.mast.bean.FaceFusionQueryResult
import com.garvotia.mast.bean.FaceFusionUploadResult
import jz.a_2
import jz.o_2
import okhttp3.RequestBody
import os.i0_2

/**
 * 换脸算法接口
 */
interface FaceFusionApi {
    /**
     * Path arguments are compile-time constants from FaceFusionPaths, and each call takes a body
     * built by the caller.
     */
    @o_2(FaceFusionPaths.QUERY_RESULT_PATH)
    fun queryFaceFusion(
        @a_2 body: RequestBody
    ): i0_2<FaceFusionQueryResult>

    @o_2(FaceFusionPaths.CANCEL_MAKE_PATH)
    fun cancelFaceFusion(
        @a_2 body: RequestBody
    ): i0_2<FaceFusionCancelResult>

    @o_2(FaceFusionPaths.MAKE_PATH)
    fun submitFaceFusion(
        @a_2 body: RequestBody
    ): i0_2<FaceFusionUploadResult>
}
