/*
 * Callback passed to the install and ad-id queries; linkInfo may be null.
 */
package com.dordeno.mediasource.link

interface LinkResultCallback {

    fun onResult(isSuccess: Boolean, linkInfo: LinkInfo?)
}
