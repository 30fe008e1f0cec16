/*
 * Drives the template's photo panel from a list of picture paths and a maximum count. Item count
 * and view type both come from the list size: positions below the size are images, and one extra
 * trailing position is the add tile while the list is shorter than maxSelect. Both kinds use one
 * layout and toggle its two child views. Each click builds fresh GalleryOutParams from the list as
 * it is at click time.
 */
package com.selterel.garvotia.module.tool.editor.misc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.selterel.garvotia.module.tool.editor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo panel's list: one thumbnail per picture of the template, then an add item while fewer
 * pictures than the maximum are chosen. Clicks report the current pictures as gallery params.
 */
public class TemplatePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    /**
     * Kept by reference and changed without notification, so after editing it through
     * getPreviewUrlList or replacing it the caller notifies the adapter.
     */
    private List<String> previewUrlList = new ArrayList<>();
    /**
     * Starts at 0, which hides the add tile until it is set.
     */
    private int maxSelect;
    private PhotoItemListener previewClickListener;

    public TemplatePreviewAdapter(Context context) {
        this.context = context;
    }

    public List<String> getPreviewUrlList() {
        return previewUrlList;
    }

    /**
     * A null list empties the panel.
     */
    public void setPreviewUrlList(List<String> previewUrlList) {
        this.previewUrlList = previewUrlList == null ? new ArrayList<>() : previewUrlList;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setPreviewClickListener(PhotoItemListener previewClickListener) {
        this.previewClickListener = previewClickListener;
    }

    private GalleryOutParams outParams() {
        return new GalleryOutParams(previewUrlList, false, false);
    }

    @Override
    public int getItemViewType(int position) {
        return position < previewUrlList.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public int getItemCount() {
        // Example: 3 paths with maxSelect 5 give 4 items, the last being the add tile; 5 paths
        // with maxSelect 5 give 5 items and no add tile.
        return previewUrlList.size() + (previewUrlList.size() < maxSelect ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.module_tool_editor_item_template_preview, parent, false);
        // viewType is ignored because both kinds share one layout; onBindViewHolder chooses which
        // child to show.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = holder.itemView.findViewById(R.id.iv_preview_image);
        View addView = holder.itemView.findViewById(R.id.iv_preview_add);
        // Both branches set both visibilities because a recycled holder may still carry the other
        // kind's state.
        if (getItemViewType(position) == TYPE_IMAGE) {
            String path = previewUrlList.get(position);
            imageView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
            Glide.with(context).load(path).centerCrop().into(imageView);
            // path is captured at bind time, while the position is read from the holder when the
            // row is tapped.
            holder.itemView.setOnClickListener(v -> {
                if (previewClickListener != null) {
                    previewClickListener.onItemClick(outParams(), path, v, holder.getAdapterPosition());
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (previewClickListener != null) {
                    previewClickListener.onAddClick(outParams());
                }
            });
        }
    }

    public interface PhotoItemListener {
        void onItemClick(GalleryOutParams outParams, String filePath, View view, int position);

        void onAddClick(GalleryOutParams outParams);
    }
}
