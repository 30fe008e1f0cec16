package com.selterel.mobile.engineapi.api;

import com.brareza.xiaoying.common.MSize;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * The engine's common services for files outside a project (the preview's watermark export, the
 * mast studio's clips).
 */
public interface IEngineService {

    CommonEngineService getCommonEngineService();

    interface CommonEngineService {
        /** 0 when the engine can edit the file. */
        int checkFileEditable(String path, QEngine engine);

        /** A clip of the file, or null when it cannot be opened. */
        QClip createClip(String path, QEngine engine);

        /** Sets the size the storyboard is rendered and exported at. */
        void applyStreamSize(QStoryboard storyboard, MSize size);
    }
}
