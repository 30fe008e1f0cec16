/*
 * Receives integer upload progress through the AiFaceHandle progress listener interface.
 */
package com.garvotia.mast.studio

class UploadProgressListener: AiFaceHandle.ProgressListener {

    override fun onProgress(progress: Int) {
        progress.toString()
    }

}
