/*
 * Click listener that captures an adapter, a view holder and a template at construction. On each
 * click it passes the holder and template to adapter.dealLikeClick; the clicked view itself is not
 * used.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import android.view.View;

import com.lorlavia.mobile.tools.service.template.VidTemplate;

public final class TemplateItemPlayClickListener implements View.OnClickListener {

    public final VidTemplate template;
    public final TemplateWheelAdapter adapter;
    public final TemplateWheelAdapter.TemplateViewHolder holder;

    public TemplateItemPlayClickListener(TemplateWheelAdapter adapter, TemplateWheelAdapter.TemplateViewHolder holder, VidTemplate template) {
        this.adapter = adapter;
        this.holder = holder;
        this.template = template;
    }

    @Override
    public final void onClick(View it) {
        adapter.dealLikeClick(this.holder, this.template);
    }
}
