package mastlauncher

import com.dordeno.mobile.engine.composite.api.ICompositeProject

/**
 * Holds the composite project that the last composite produced, for the editor opened after it.
 */
class CompositeProjectMgr private constructor() {

    private var project: ICompositeProject? = null

    object Holder {
        @JvmStatic
        val instance = CompositeProjectMgr()
    }

    fun getProject(): ICompositeProject? = project

    fun setProject(project: ICompositeProject?) {
        this.project = project
    }

    fun setCompositeProject(project: ICompositeProject?) {
        setProject(project)
    }

    fun clear() {
        project = null
    }
}
