package com.selterel.mobile.engineapi.api.project;

import com.dordeno.vivashow.router.IBaseKeepProguardService;

/**
 * Reads facts about a saved project.
 */
public interface IProjectService extends IBaseKeepProguardService {

    /**
     * The background music file of the project saved at prjUrl, or null when it has none.
     */
    String getProjectBgMusic(String prjUrl);
}
