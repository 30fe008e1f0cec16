package cloudexport;

import app.cloud.ExportTask;

/**
 * The cloud export task handed from the page that started it to the page that shows its result.
 */
public final class ExportTaskHolder {
    public static ExportTask exportTask;

    private ExportTaskHolder() {
    }
}
