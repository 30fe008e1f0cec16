package project

import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCProject

/**
 * Holds the vvc project that was loaded for the template being edited, for the vvc editor page
 * to pick up; release destroys it.
 */
class ProjectManagerHolder {
    private var project: IVVCProject? = null

    fun getProject(): IVVCProject? = project

    fun setProject(project: IVVCProject?) {
        this.project = project
    }

    fun release() {
        project?.onDestroy()
        project = null
    }

    object Holder {
        val instance = ProjectManagerHolder()
    }
}
