package wi

/**
 * Told when a full-screen house ad is closed.
 */
fun interface XyAdCloseCallback {
    fun onClose()
}
