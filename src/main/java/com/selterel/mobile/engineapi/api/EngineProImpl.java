package com.selterel.mobile.engineapi.api;

import com.lorlavia.mobile.tools.service.music.MusicBean;
import com.selterel.mobile.engineapi.api.data.DataApi;
import com.selterel.mobile.engineapi.api.data.PreviewInfo;
import com.selterel.mobile.engineapi.api.project.ProjectAPI;
import com.selterel.mobile.engineapi.api.project.ProjectAPIImpl;
import com.selterel.garvotia.module.tool.editor.misc.EditorMiscHelper;

import editorengine.ProjectManager;
import engine.EngineHolder;
import engine.ProjectItem;
import themeapi.ThemeLyricApi;
import xiaoying.engine.base.QTextAnimationInfo;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * The editor engine over the shared EngineHolder: the project and storyboard are the holder's
 * current ones; the player is the page's.
 */
public class EngineProImpl implements IEnginePro {

    private IPlayerApi playerApi;
    private ProjectAPI projectApi;
    private final PreviewInfo previewInfo = new PreviewInfo();
    private final DataApi dataApi = new DataApi() {
        @Override
        public void load() {
            ProjectItem item = EngineHolder.getInstance().getCurrentProjectItem();
            if (item != null) {
                previewInfo.setStreamSize(item.streamWidth, item.streamHeight);
            }
        }

        @Override
        public PreviewInfo getPreviewInfo() {
            return previewInfo;
        }
    };
    private final ThemeAPI themeAPI = () -> false;
    private final ThemeLyricApi themeLyricApi = new ThemeLyricApi();
    private MusicBean music;
    private final MusicApi musicApi = new MusicApi() {
        @Override
        public void load() {
        }

        @Override
        public MusicBean getInfo() {
            return music;
        }

        @Override
        public void addMusic(MusicBean musicBean, AddMusicListener listener) {
            music = musicBean;
            if (listener != null) {
                listener.onMusicAdded(musicBean != null);
            }
        }
    };
    // The stand-in engine keeps no filters, bubbles or cover texts to read.
    private final FilterApi filterApi = () -> { };
    private final BubbleApi bubbleApi = () -> { };
    private final CoverSubtitleAPI coverSubtitleAPI = () -> { };

    @Override
    public IEnginePro newInstance() {
        return new EngineProImpl();
    }

    @Override
    public IPlayerApi getPlayerApi() {
        return playerApi;
    }

    @Override
    public void setPlayerApi(IPlayerApi playerApi) {
        this.playerApi = playerApi;
    }

    @Override
    public DataApi getDataApi() {
        return dataApi;
    }

    @Override
    public ProjectAPI getProjectApi() {
        if (projectApi == null) {
            projectApi = new ProjectAPIImpl(this::getStoryboard);
        }
        return projectApi;
    }

    @Override
    public QStoryboard getStoryboard() {
        return EngineHolder.getInstance().getCurrentStoryboard();
    }

    /**
     * The storyboard of the project the editor opens: a Mast project handed over (EditorMiscHelper)
     * becomes the current one, a clip of each mask image with the template's texts; otherwise the
     * current project, an empty one when there is none.
     */
    @Override
    public void initStoryBoard() {
        EngineHolder holder = EngineHolder.getInstance();
        EditorMiscHelper mast = EditorMiscHelper.getInstance();
        if (mast.isProjectReady() && mast.getMaskImageList() != null) {
            QTextAnimationInfo[] texts = new QTextAnimationInfo[mast.getTemplate() == null ? 0 : mast.getTemplate().templateTextLength];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = new QTextAnimationInfo();
            }
            ProjectManager.getInstance().openProject(null, mast.getMaskImageList()).storyboard.setTextAnimationInfoArray(texts);
        } else if (holder.getCurrentProjectItem() == null) {
            ProjectItem item = new ProjectItem();
            item.storyboard = new QStoryboard();
            holder.setCurrentProjectItem(item);
        } else if (holder.getCurrentProjectItem().storyboard == null) {
            holder.getCurrentProjectItem().storyboard = new QStoryboard();
        }
        dataApi.load();
    }

    @Override
    public ThemeAPI getThemeAPI() {
        return themeAPI;
    }

    @Override
    public ThemeLyricApi getThemeLyricApi() {
        return themeLyricApi;
    }

    @Override
    public MusicApi getMusicApi() {
        return musicApi;
    }

    @Override
    public FilterApi getFilterApi() {
        return filterApi;
    }

    @Override
    public BubbleApi getBubbleApi() {
        return bubbleApi;
    }

    @Override
    public CoverSubtitleAPI getCoverSubtitleAPI() {
        return coverSubtitleAPI;
    }

    @Override
    public void onRelease() {
    }
}
