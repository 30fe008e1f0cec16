/*
 * Compile-time path constants, usable inside ReviewApi's POST annotations.
 */
package remoteapi

object ReviewPaths {
    const val REVIEW_PATH: String = "/api/rest/review/machine/review"
    const val QUERY_RESULT_PATH: String = "/api/rest/review/machine/queryResult"
}
