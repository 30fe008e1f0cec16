package com.lorlavia.mobile.tools.service;

import com.dordeno.vivashow.router.IBaseKeepProguardService;
import com.lorlavia.mobile.tools.service.editor.EditorExportListener;
import com.lorlavia.mobile.tools.service.engine.ExportType;

/**
 * Exports the current project (startExport) or slide-show session (startSlideExport) to a video
 * file, reporting through the listener in the parameters.
 */
public interface IEditorExportService extends IBaseKeepProguardService {

    void startExport(ExportParams exportParams);

    void startSlideExport(ExportParams exportParams);

    void cancelExport();

    class ExportParams {
        public String hashTag;
        /** Resolution choice: 0 is 480p, 1 is 720p, 2 is 1080p. */
        public int expHDType;
        public ExportType expType = ExportType.normal;
        /** Folder the video is written to. */
        public String exportPath;
        /** Watermark pictures drawn at the start and the end; empty means none. */
        public String firstWaterMarkPath;
        public String endWaterMarkPath;
        public int privateState;
        public int editType;
        public boolean isSaveDraft;
        public EditorExportListener editorExportListener;
    }
}
