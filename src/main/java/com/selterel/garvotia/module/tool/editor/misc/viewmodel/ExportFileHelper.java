package com.selterel.garvotia.module.tool.editor.misc.viewmodel;

import app.util.ClickGuard;
import appcontext.AppContextHolder;

/**
 * What is done with a file an export wrote: it is handed to the media scanner, so that the
 * gallery lists it.
 */
public final class ExportFileHelper {
    private ExportFileHelper() {
    }

    public static void handleExportedFile(String path) {
        if (path != null) {
            ClickGuard.scanFile(AppContextHolder.getContext(), new String[]{path}, null, null);
        }
    }
}
