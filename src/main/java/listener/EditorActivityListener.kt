package listener

/**
 * What a template editor fragment asks of the activity hosting it on Back: to confirm leaving the
 * editor, or, while an export runs, to confirm quitting the export.
 */
interface EditorActivityListener {
    fun showBackAskDialog()

    fun showQuitDialog()
}
