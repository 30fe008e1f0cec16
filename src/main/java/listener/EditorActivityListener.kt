package listener

/**
 * What an editor fragment asks of the activity hosting it when the user leaves: the back-ask dialog
 * (leave the editor?) and the quit dialog (stop the export and leave?). The hosts name each under
 * one of two names; each name of a pair runs the other unless the host overrides it, so a host
 * overrides one of each pair.
 */
interface EditorActivityListener {

    /** Asks whether to leave the editor. */
    fun handleBackPress() {
        showBackAskDialog()
    }

    fun showBackAskDialog() {
        handleBackPress()
    }

    /** Asks whether to stop the export and leave. */
    fun showExitConfirm() {
        showQuitDialog()
    }

    fun showQuitDialog() {
        showExitConfirm()
    }
}
