/*
 * Mutable UI state holding progress, a message and a ready flag that starts true.
 */
package com.garvotia.mast.face_fusion

class FaceFusionUiState {
    var progress: Int = 0
    var msg: String = ""
    var ready: Boolean = true
}
