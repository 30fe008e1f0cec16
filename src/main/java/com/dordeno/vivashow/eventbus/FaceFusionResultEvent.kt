package com.dordeno.vivashow.eventbus

import java.io.Serializable

/**
 * The outcome of a face-fusion make the user left running: whether it succeeded, its template and
 * thumbnail, and on failure the error type and message; id is the made-template record's.
 */
class FaceFusionResultEvent(var state: Int) : Serializable {
    var isSuccess = false
    var thumbPath: String? = null
    var templateCode: String? = null
    var title: String? = null
    var tcid: String? = null
    var subtype: String? = null
    var errorType = 0
    var message: String? = null
    var id: Long? = null
}
