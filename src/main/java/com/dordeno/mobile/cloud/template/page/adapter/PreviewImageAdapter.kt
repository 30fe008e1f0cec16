/*
 * Shows a list of image URLs, one per row. A non-empty URL is loaded into the row's image and
 * shows a switch icon. An empty entry shows an "add picture" placeholder and hides the icon.
 * Assigning imageList swaps in a new list and rebinds every row. A tap on any image calls the
 * listener's onClick with no position or URL.
 */
package com.dordeno.mobile.cloud.template.page.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.mobile.cloud.template.R
import app.glide.GlideUtils

class PreviewImageAdapter(val context: Context) : RecyclerView.Adapter<PreviewImageAdapter.ImageViewHolder>() {
    var listener: OnImageClickListener? = null

    /**
     * Only assigning a new list triggers notifyDataSetChanged. Changing the current list in place
     * leaves the rows stale.
     */
    var imageList: ArrayList<String> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = imageList.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val imageUrl = imageList[position]
        // Both branches set the icon's visibility because recycled holders keep their state from
        // an earlier position.
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtils.loadSimple(holder.imageView, imageUrl)
            holder.switchView.visibility = View.VISIBLE
        } else {
            holder.switchView.visibility = View.GONE
            holder.imageView.setImageResource(R.drawable.lorlavia_gallery_picture_add_n)
        }

        // The click handler is reset on each bind, and it does not pass the row's position or URL.
        holder.imageView.setOnClickListener { v -> onImageClick(v) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.library_cloud_image_preview_item, parent, false)
        return ImageViewHolder(itemView)
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_template_preview_image)
        val switchView: ImageView = itemView.findViewById(R.id.iv_image_switch)
    }

    /**
     * 图片点击监听器接口，用于响应图片点击事件
     */
    interface OnImageClickListener {
        fun onClick()
    }

    companion object{
        @JvmStatic
        private fun PreviewImageAdapter.onImageClick(@Suppress("UNUSED_PARAMETER") v: View) {
            // With no listener set, a tap does nothing.
            listener?.onClick()
        }
    }
}
