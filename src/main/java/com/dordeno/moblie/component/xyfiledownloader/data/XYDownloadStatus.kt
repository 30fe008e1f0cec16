package com.dordeno.moblie.component.xyfiledownloader.data

/**
 * Download status of [XYFileDownloadInfo]
 * @param NONE                  The downloadInfo not exist
 * @param QUEUED                The task is in download queue
 * @param DOWNLOADING           The task is downloading
 * @param PAUSED                The task is paused
 * @param COMPLETED             The task is completed
 * @param CANCELLED             The task is cancelled [just delete the item from the queue]
 * @param FAILED                The task is failed
 * @param DELETE                Marks the deleting task
 */
enum class XYDownloadStatus {
    /**
     * NONE is also the starting status of every new XYFileDownloadInfo.
     */
    NONE,
    /**
     * Reordering these entries changes their ordinal values.
     */
    QUEUED,
    DOWNLOADING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    DELETE
}
