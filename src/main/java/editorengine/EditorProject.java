package editorengine;

import engine.ProjectItem;

/**
 * A project the project manager made: its storyboard (in the engine's project item), where it is
 * saved, and the editor data saved with it.
 */
public class EditorProject {
    public final ProjectItem item = new ProjectItem();
    public String projectUrl;
    public final EditorData editorData = new EditorData();

    public static class EditorData {
        /** EditorType's value of the editor that owns the project. */
        public int editorType;
    }
}
