package engine;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * The project an editor works on: where it is saved, its stream size, its cover and its
 * storyboard.
 */
public class ProjectItem {
    public String strPrjURL;
    public int streamWidth = 720;
    public int streamHeight = 1280;
    public String coverPath;
    public QStoryboard storyboard;
    /** 2 once the project is built and ready to save. */
    public int projectState;
}
