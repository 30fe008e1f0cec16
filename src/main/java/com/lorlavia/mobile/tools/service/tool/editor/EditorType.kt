package com.lorlavia.mobile.tools.service.tool.editor

/**
 * The kind of editor a page opens, passed in intents and fragment arguments under this class's
 * name. value is the number that the project config stores and that getEditorType maps back:
 * 7 is the lyric template editor, 8 the Mast template editor, 9 the beat-sync template editor.
 */
enum class EditorType(val value: Int) {
    Normal(0),
    NormalCamera(1),
    Lyric(2),
    Template(7),
    TemplateMast(8),
    TemplateBeats(9);

    companion object {
        /** The type whose value is value, or null for an unknown value. */
        @JvmStatic
        fun getEditorType(value: Int): EditorType? = values().firstOrNull { it.value == value }
    }
}
