/*
 * Header holder that only wraps the item view it is given, with no fields of its own.
 */
package com.dordeno.vivashow.home.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VideoFeedHeaderViewHolder extends RecyclerView.ViewHolder {

    public VideoFeedHeaderViewHolder(View itemView) {
        super(itemView);
    }

    public void setHeaderVisible(boolean visible) {
    }

}
