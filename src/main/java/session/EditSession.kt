package session

import project.ProjectManagerHolder

/** The vvc edit in progress: reset drops the project an earlier editor left, so the next one loads its own. */
object EditSession {
    @JvmStatic
    fun reset() {
        ProjectManagerHolder.Holder.instance.release()
    }
}
