package engine;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Holds the one engine the editors share and the project that is open in it; the editors read
 * the current project, its storyboard and the session from here, and release the engine when
 * the user leaves editing.
 */
public class EngineHolder {
    private static final EngineHolder INSTANCE = new EngineHolder();

    private QEngine engine;
    private ProjectItem currentProjectItem;
    private EngineSession engineSession;
    private boolean projectReady;

    private EngineHolder() {
    }

    public static EngineHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The engine, created on first use.
     */
    public synchronized QEngine getEngine() {
        if (engine == null) {
            engine = new QEngine();
            engine.create();
        }
        return engine;
    }

    /**
     * Makes the given project the current one and opens a session on it.
     */
    public synchronized void setCurrentProjectItem(ProjectItem projectItem) {
        currentProjectItem = projectItem;
        engineSession = projectItem == null ? null : new EngineSession(getEngine(), projectItem);
    }

    public ProjectItem getCurrentProjectItem() {
        return currentProjectItem;
    }

    public QStoryboard getCurrentStoryboard() {
        return currentProjectItem == null ? null : currentProjectItem.storyboard;
    }

    /** Set by the editor loading page once a beats or lyric project's clips, size and music are in place. */
    public void setProjectReady(boolean ready) {
        projectReady = ready;
    }

    /** The current project's session; before a project is open, a session on the engine alone. */
    public synchronized EngineSession getEngineSession() {
        if (engineSession == null) {
            engineSession = new EngineSession(getEngine(), currentProjectItem);
        }
        return engineSession;
    }

    /**
     * Drops the project, its session and the engine; the next getEngine creates a new one.
     */
    public synchronized void release() {
        engineSession = null;
        currentProjectItem = null;
        if (engine != null) {
            engine.destroy();
        }
        engine = null;
    }
}
