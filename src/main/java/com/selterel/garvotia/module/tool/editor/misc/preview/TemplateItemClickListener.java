/*
 * Click listener built with one adapter and one view holder; each click calls
 * adapter.dismissFloaterBanner for that same holder, and the clicked view is not used.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import android.view.View;

public final class TemplateItemClickListener implements View.OnClickListener {

    public final TemplateWheelAdapter adapter;
    public final TemplateWheelAdapter.TemplateViewHolder holder;

    public TemplateItemClickListener(TemplateWheelAdapter adapter, TemplateWheelAdapter.TemplateViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        adapter.dismissFloaterBanner(this.holder);
    }
}
