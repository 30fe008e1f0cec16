package com.selterel.mobile.engineapi.impl;

import android.media.MediaMetadataRetriever;

import com.brareza.xiaoying.common.MSize;
import com.selterel.mobile.engineapi.api.IEngineService;

import java.io.File;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * IEngineService over the engine stand-in: a file is editable when it exists, and its clip carries
 * the file as its source and the video size that the platform's metadata reader finds (0 x 0 when
 * it finds none).
 */
public class EngineServiceImpl implements IEngineService, IEngineService.CommonEngineService {

    /** The clip's source (a QMediaSource of its file), as ClipTrimImpl reads it. */
    public static final int PROP_CLIP_SOURCE = 12290;
    private static final int PROP_CLIP_SOURCE_INFO = 12291;

    @Override
    public CommonEngineService getCommonEngineService() {
        return this;
    }

    @Override
    public int checkFileEditable(String path, QEngine engine) {
        return path != null && new File(path).isFile() ? 0 : 1;
    }

    @Override
    public QClip createClip(String path, QEngine engine) {
        if (checkFileEditable(path, engine) != 0) {
            return null;
        }
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException ignored) {
            // Not a video the platform can read: the size stays unknown.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        QClip clip = new QClip();
        clip.setProperty(PROP_CLIP_SOURCE, new QMediaSource(0, false, path));
        clip.setProperty(PROP_CLIP_SOURCE_INFO, new QVideoInfo(width, height));
        return clip;
    }

    @Override
    public void applyStreamSize(QStoryboard storyboard, MSize size) {
        // The stand-in storyboard renders nothing; its exports copy their source as it is.
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
