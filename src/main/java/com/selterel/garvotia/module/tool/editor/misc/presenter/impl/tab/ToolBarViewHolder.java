/*
 * Plain holder that pairs an editor toolbar with the view showing it; callers set both fields.
 */
package com.selterel.garvotia.module.tool.editor.misc.presenter.impl.tab;

import android.view.View;

import com.lorlavia.mobile.tools.service.tool.editor.EditorBaseToolBar;

public class ToolBarViewHolder {
    public EditorBaseToolBar toolBar;

    public View view;
}
