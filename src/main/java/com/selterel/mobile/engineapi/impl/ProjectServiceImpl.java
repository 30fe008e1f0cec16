package com.selterel.mobile.engineapi.impl;

import com.selterel.mobile.engineapi.api.project.IProjectService;

import slideshow.SlideShowSessionManager;

/**
 * Answers what the editors' projects hold: the background music is the one the slide-show
 * session plays.
 */
public class ProjectServiceImpl implements IProjectService {

    @Override
    public String getProjectBgMusic(String prjUrl) {
        String music = SlideShowSessionManager.getInstance().getSlideShowSession().GetMusic();
        return music == null ? "" : music;
    }

    @Override
    public void onRelease() {
    }
}
