package com.selterel.garvotia.module.tool.editor.misc.preview

import android.view.TextureView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService

/**
 * Presenter of a template wheel shown inside another page (the home pro-template popup): it holds the
 * templates, and initWheel opens the full template wheel at the current template and lets the view
 * go on to the next page. The companion holds the template list that is handed to the wheel page.
 */
class TemplateWheelPresenterImpl(
    private var activity: FragmentActivity?,
    template: VidTemplate,
    private val from: String?,
    private val view: TemplateWheelView,
    private val storeOwner: ViewModelStoreOwner?,
    private val lifecycleOwner: LifecycleOwner?
) : TemplateWheelPresenter {

    companion object {
        /** The list the wheel page shows, set by whoever opens it; null until then. */
        @JvmStatic
        var cachedTemplates: MutableList<VidTemplate>? = null
            private set

        /** Templates waiting to be appended to the wheel list (next page). */
        @JvmStatic
        var pendingTemplates: List<VidTemplate>? = null
            private set

        @JvmStatic
        fun setSharedTemplates(list: List<VidTemplate>?) {
            cachedTemplates = list?.toMutableList()
        }

        @JvmStatic
        fun setPendingTemplates(list: List<VidTemplate>?) {
            pendingTemplates = list
        }
    }

    private val templates = mutableListOf(template)
    private var currentPosition = 0
    private var categoryId: String? = null
    private var categoryPosition = 0
    private var muted = false

    override fun initWheel(fragmentActivity: FragmentActivity?, fromRelaunch: Boolean, disableAutoPlay: Boolean) {
        val host = fragmentActivity ?: activity ?: return
        ModuleServiceMgr.getService(IEditorService::class.java)?.startTemplateWheel(
            host, templates, currentPosition, categoryId ?: "", "", from, false, null, null
        )
        view.doWith2NextPage()
    }

    override fun getCurrentPosition(): Int = currentPosition

    override fun getCurrentTemplateId(): String? = templates.getOrNull(currentPosition)?.ttid

    override fun setCurrentPosition(position: Int) {
        if (position in templates.indices) currentPosition = position
    }

    override fun onResume() {}

    override fun isPlaying(): Boolean = false

    override fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    override fun onPause() {}

    override fun stop() {}

    override fun onDestroy() {
        release()
    }

    override fun setPreviewView(textureView: TextureView?) {}

    override fun isEmpty(): Boolean = templates.isEmpty()

    override fun isItemSelected(position: Int): Boolean = position == currentPosition

    override fun bindActivity(appCompatActivity: AppCompatActivity?) {
        activity = appCompatActivity
    }

    override fun bindFragmentActivity(fragmentActivity: FragmentActivity?) {
        activity = fragmentActivity
    }

    override fun setPlayerView(textureView: TextureView?) {}

    override fun setCategoryId(categoryId: String?) {
        this.categoryId = categoryId
    }

    override fun setCategoryPosition(categoryPosition: Int) {
        this.categoryPosition = categoryPosition
    }

    override fun getTemplates(): List<VidTemplate> = templates

    override fun release() {
        activity = null
    }
}
