package com.dordeno.mediasource.link

/**
 * Told when a launched link has opened a page (or, for an app not yet installed, just before the
 * store opens).
 */
interface QuLinkClickListener {
    fun onClick()
}
