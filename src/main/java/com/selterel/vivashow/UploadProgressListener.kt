/*
 * Progress listener for uploads; it receives each progress value and discards it.
 */
package com.selterel.vivashow

import com.selterel.aiface.AIfaceProcesser

class UploadProgressListener : AIfaceProcesser.ProgressListener {
    override fun onProgress(progress: Int) {
        progress.toString()
    }
}
