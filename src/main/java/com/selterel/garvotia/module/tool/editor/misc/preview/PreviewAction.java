/*
 * Single-method callback that takes no arguments and returns no result.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

public interface PreviewAction {
    void run();
}
