package app.dialog

/**
 * Called from H5LotteryShareDialog just before it dismisses itself.
 */
interface ShareActionListener {
    /**
     * Share to Ins
     */
    fun onInsClick()

    /**
     * Share to WhatsApp
     */
    fun onWhatsAppClick()
}
