/*
 * Footer holder that finds its layout and tip text once, in the constructor; setFooterVisible
 * switches the layout between VISIBLE and GONE.
 */
package com.dordeno.vivashow.home.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivashow.home.R;

public class VideoFeedFooterViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout footLayout;
    public TextView commentTip;
    public VideoFeedFooterViewHolder(View itemView) {
        super(itemView);

        footLayout = itemView.findViewById(R.id.foot_layout);
        commentTip = itemView.findViewById(R.id.comment_tip);
    }

    public void setFooterVisible(boolean visble) {
        // GONE rather than INVISIBLE, so a hidden footer takes up no space in the list.
        footLayout.setVisibility(visble ? View.VISIBLE : View.GONE);
    }

}
