package com.selterel.mobile.engineapi.api;

import com.dordeno.vivashow.router.IBaseKeepProguardService;
import com.selterel.mobile.engineapi.api.data.DataApi;
import com.selterel.mobile.engineapi.api.project.ProjectAPI;

import themeapi.ThemeLyricApi;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * The editor engine an editor page works through: the player it plays in, the project's data
 * and storyboard, its cover and the theme being applied.
 */
public interface IEnginePro extends IBaseKeepProguardService {

    /**
     * A new engine facade for one editor page.
     */
    IEnginePro newInstance();

    IPlayerApi getPlayerApi();

    void setPlayerApi(IPlayerApi playerApi);

    DataApi getDataApi();

    ProjectAPI getProjectApi();

    /**
     * The storyboard of the project open in the engine, or null before one is open.
     */
    QStoryboard getStoryboard();

    /**
     * Opens an empty project in the engine when none is open.
     */
    void initStoryBoard();

    ThemeAPI getThemeAPI();

    ThemeLyricApi getThemeLyricApi();

    MusicApi getMusicApi();

    FilterApi getFilterApi();

    BubbleApi getBubbleApi();

    CoverSubtitleAPI getCoverSubtitleAPI();
}
