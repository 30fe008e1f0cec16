package com.lorlavia.mobile.tools.service.editor;

/**
 * Callbacks of one export started through IEditorExportService; they may arrive off the main
 * thread.
 */
public interface EditorExportListener {

    void exportProgress(int progress);

    void exportFinished(ExportResultBean exportResultBean);

    void exportFailed(int errCode, String debugMsg);

    void exportCancel();
}
