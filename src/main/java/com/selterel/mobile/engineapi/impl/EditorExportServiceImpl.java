/*
 * Exports the project that EngineHolder holds at the moment of the call into a new video file in
 * the caller's folder. The work runs on a worker thread. It fails with code 1 when there is no
 * project or no path, and with code 2 when the folder, the source medium or the copy is missing. A
 * cancel is honoured only once the copy is done: the file is deleted and exportCancel sent.
 * Otherwise the listener gets progress 0, then 100, then a result bean. Listener calls come from
 * the worker thread.
 */
package com.selterel.mobile.engineapi.impl;

import android.text.TextUtils;

import com.lorlavia.mobile.tools.service.IEditorExportService;
import com.lorlavia.mobile.tools.service.editor.EditorExportListener;
import com.lorlavia.mobile.tools.service.editor.ExportResultBean;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import engine.EngineHolder;
import engine.ProjectItem;
import util.FileUtils;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Exports the editors' current project (EngineHolder's) into a video file in the folder the
 * caller names, on a worker thread; the listener hears the progress and the result from there.
 * The engine renders nothing here, so the file is a copy of the project's first medium (the
 * source of its storyboard's first clip).
 */
public class EditorExportServiceImpl implements IEditorExportService {

    /**
     * One thread shared by every instance, so exports run one at a time in the order they were
     * started.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Written on the caller's thread and read on the worker; volatile makes the worker see the
     * latest value.
     */
    private volatile boolean cancelled;

    @Override
    public void startExport(ExportParams exportParams) {
        // Cleared before queueing, so a cancel from an earlier export does not stop this one.
        cancelled = false;
        // Read on the caller's thread, so the export uses the project that is current now, even if
        // another project becomes current before the worker runs.
        ProjectItem project = EngineHolder.getInstance().getCurrentProjectItem();
        EXECUTOR.execute(() -> export(project, exportParams));
    }

    @Override
    public void startSlideExport(ExportParams exportParams) {
        startExport(exportParams);
    }

    @Override
    public void cancelExport() {
        // Only sets the flag; export checks it once, after the copy, so the copy itself always
        // runs to the end.
        cancelled = true;
    }

    @Override
    public void onRelease() {
        cancelled = true;
    }

    private void export(ProjectItem project, ExportParams params) {
        EditorExportListener listener = params.editorExportListener;
        // A null listener is allowed at every step, and then the export runs with no reports.
        if (project == null || TextUtils.isEmpty(params.exportPath)) {
            if (listener != null) {
                listener.exportFailed(1, project == null ? "no project" : "no export path");
            }
            return;
        }
        File dir = new File(params.exportPath);
        // The name carries the current time in ms, e.g. a path "/x" gives "/x/video_<ms>.mp4", so
        // exports of one project into one folder do not overwrite each other.
        File out = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            if (listener != null) {
                listener.exportProgress(0);
            }
            String media = firstMedia(project.storyboard);
            // A missing medium and a failed copy both go to the catch below as code 2.
            if (media == null || !FileUtils.copyFile(media, out.getPath())) {
                throw new IOException("no media in the project");
            }
            if (cancelled) {
                // The finished copy is removed so a cancelled export leaves no file.
                out.delete();
                if (listener != null) {
                    listener.exportCancel();
                }
                return;
            }
            if (listener != null) {
                listener.exportProgress(100);
                listener.exportFinished(result(project, params, out));
            }
        } catch (IOException e) {
            // Also removes a partly written file; delete on a missing file just returns false.
            out.delete();
            if (listener != null) {
                listener.exportFailed(2, e.getMessage());
            }
        }
    }

    /** The file of the storyboard's first clip (null when it has none). */
    private static String firstMedia(QStoryboard storyboard) {
        // Only clip 0 is read; a storyboard with no clips gives null, and so does a clip without a
        // source.
        QClip clip = storyboard == null ? null : storyboard.getClip(0);
        QMediaSource source = clip == null ? null : (QMediaSource) clip.getProperty(EngineServiceImpl.PROP_CLIP_SOURCE);
        return source == null ? null : (String) source.source;
    }

    private static ExportResultBean result(ProjectItem project, ExportParams params, File out) {
        ExportResultBean bean = new ExportResultBean();
        bean.setExportUrl(out.getAbsolutePath());
        bean.setStrCoverURL(project.coverPath);
        bean.setPrjUrl(project.strPrjURL);
        bean.setHashTag(params.hashTag);
        // A project without a storyboard reports a duration of 0.
        bean.setDuration(project.storyboard == null ? 0 : project.storyboard.getDuration());
        bean.setWidth(project.streamWidth);
        bean.setHeight(project.streamHeight);
        bean.setExportTime(System.currentTimeMillis());
        bean.setVideoSize(out.length());
        return bean;
    }
}
