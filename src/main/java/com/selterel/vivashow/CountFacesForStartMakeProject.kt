/*
 * Counts faces in the image file at photoPath and writes the count into faceCountInImg, as the
 * function itself returns nothing.
 */
package com.selterel.vivashow

import android.graphics.BitmapFactory
import com.dordeno.mobile.component.facelandmark.AIFaceCfg
import com.dordeno.mobile.component.facelandmark.QEFaceClient
import java.io.BufferedInputStream
import java.io.FileInputStream
import kotlin.jvm.internal.Ref

internal fun countFacesForStartMakeProject(
        photoPath: String,
        faceCountInImg: Ref.IntRef
) {
    val faceDetector = QEFaceClient.createAIFace(AIFaceCfg())
    try {
        // use closes the file stream after decoding; decodeStream returns null if the file is not
        // a decodable image.
        val initialBitmap = BufferedInputStream(FileInputStream(photoPath)).use { BitmapFactory.decodeStream(it) }
        val result = faceDetector.detectFace(initialBitmap, false, false)
        faceCountInImg.element = result.faceCount
    } finally {
        // Runs in finally so the detector is freed on every exit path.
        faceDetector.release()
    }
}
