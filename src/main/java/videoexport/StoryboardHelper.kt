package videoexport

import com.selterel.mobile.engineapi.api.IEngineService
import com.dordeno.vivashow.router.ModuleServiceMgr
import xiaoying.engine.QEngine
import xiaoying.engine.storyboard.QStoryboard

object StoryboardHelper {

    /** A storyboard holding one clip of the video, or null when the video cannot be opened. */
    @JvmStatic
    fun createStoryboard(engine: QEngine, videoPath: String?, keepAudio: Boolean, loop: Boolean): QStoryboard? {
        val clip = ModuleServiceMgr.getService(IEngineService::class.java)
            ?.commonEngineService?.createClip(videoPath, engine) ?: return null
        return QStoryboard().apply { insertClip(clip, 0) }
    }
}
