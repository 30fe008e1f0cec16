/*
 * Runs FaceFusionHelper end to end against the local app server. A JPEG is first uploaded with
 * AiFaceHandle, and its uploadedUrl becomes the cloud path. The helper then receives the template,
 * gallery output and upload parameters through loadArguments, before requestService is called with
 * that template and path. The test waits for the helper's filePathFlow to hold a value. It then
 * checks that value, the progress flow and the downloaded file's bytes.
 */
package com.garvotia.mast.face_fusion

import android.app.Application
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import com.garvotia.mast.studio.AiFaceHandle
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Face fusion: the uploaded face photo is sent to the face-fusion make, the job is polled until
 * its video is ready, and the video is downloaded for the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FaceFusionHelperTest {

    @Test
    fun madeVideoIsPolledForAndDownloaded() {
        val app = RuntimeEnvironment.getApplication()
        appcontext.AppContextHolder.setContext(app)
        com.tencent.mmkv.MMKV.initialize(app)
        server.AppServer.start(app)
        val photo = File(app.cacheDir, "face.jpg")
        FileOutputStream(photo).use {
            Bitmap.createBitmap(360, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // runBlocking on Dispatchers.IO runs the upload on an IO thread but still waits for it;
        // the progress callback is ignored.
        runBlocking(Dispatchers.IO) { AiFaceHandle.instance.uploadFile(photo.path) {} }
        // uploadedUrl is read only once the upload has returned.
        val cloudPath = AiFaceHandle.instance.uploadedUrl
        val template = VidTemplate().apply {
            ttid = "0x0100000000000004"
            title = "Face"
            templateCode = "face_t4"
            templateRule = "{}"
            subtype = "13"
            duration = "3000"
        }
        val helper = FaceFusionHelper()
        helper.loadArguments(Bundle().apply {
            putParcelable(VidTemplate::class.java.name, template)
            putParcelable(GalleryOutParams::class.java.name, GalleryOutParams(listOf(photo.path), false, false))
            putParcelable("upload_template_params", UploadTemplateParams().apply { categoryId = "c1"; categoryName = "Faces"; from = "home" })
        })

        helper.requestService(template, cloudPath)
        // The loop runs up to 300 rounds of 100 ms looper time and 50 ms sleep, about 15 seconds
        // of real time, and leaves as soon as a path is set.
        for (i in 0 until 300) {
            if (helper.filePathFlow.value != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }

        val video = helper.filePathFlow.value
        // While the path is null, the failure message is the error dialog flow's content, so a
        // failed make shows what that dialog holds.
        assertNotNull(helper.errorDialogFlow.value?.content, video)
        // Progress must read 70, not 100, once the file path is set.
        assertEquals(70, helper.progressFlow.value?.progress)
        // The downloaded video has exactly the photo's bytes.
        assertArrayEquals(photo.readBytes(), File(video!!).readBytes())
    }
}
