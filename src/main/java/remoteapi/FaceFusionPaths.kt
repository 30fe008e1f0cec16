/*
 * Relative endpoint paths for FaceFusionApi; they must stay compile-time constants because they
 * are used in annotations.
 */
package remoteapi

object FaceFusionPaths {
    const val MAKE_PATH = "/api/rest/cfc/file/out/make"
    const val QUERY_RESULT_PATH = "/api/rest/cfc/file/out/queryResult"
    const val CANCEL_MAKE_PATH = "/api/rest/cfc/file/out/cancel/make"
}
