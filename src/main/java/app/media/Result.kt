/*
 * Outcome of a helper call; errMsg stays empty on success.
 */
package app.media

data class Result(val success: Boolean, val errMsg: String)
