package engine;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QTextAnimationInfo;

/**
 * The engine session an editor plays and edits its project through.
 */
public class EngineSession {
    private final QEngine engine;
    private final ProjectItem projectItem;

    public EngineSession(QEngine engine, ProjectItem projectItem) {
        this.engine = engine;
        this.projectItem = projectItem;
    }

    public QEngine getEngine() {
        return engine;
    }

    /**
     * Puts the given text back into the project's storyboard at its place in the text list; does
     * nothing when the storyboard does not hold it.
     */
    public void setTextAnimationInfo(QTextAnimationInfo info) {
        if (projectItem.storyboard == null) {
            return;
        }
        QTextAnimationInfo[] infos = projectItem.storyboard.getTextAnimationInfoArray();
        for (int i = 0; i < infos.length; i++) {
            if (infos[i] == info) {
                infos[i] = info;
                return;
            }
        }
    }
}
