package com.lorlavia.mobile.tools.service.engine;

/**
 * What an export writes: a normal video, a GIF or a JPEG picture.
 */
public enum ExportType {
    normal,
    gif,
    jpeg
}
