/*
 * Shows one creator row with its avatar and name, and reports clicks with the creator stored by
 * the latest bind.
 */
package com.dordeno.vivashow.search.adapter

import android.view.View
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.glide.GlideUtils
import com.dordeno.vivashow.search.R
import com.selterel.garvotia.template.net.SearchTemplateCreator

class SearchCreatorViewHolder(itemView: View, itemClick: ((SearchTemplateCreator) -> Unit)?) :
    RecyclerView.ViewHolder(itemView) {

    val spaceTopDiv: Space
    val avatarView: ImageFilterView
    val nameView: TextView
    var item: SearchTemplateCreator? = null

    init {
        spaceTopDiv = itemView.findViewById(R.id.space_top_div)
        avatarView = itemView.findViewById(R.id.iv_avatar)
        nameView = itemView.findViewById(R.id.tv_name)
        // A click before any bind does nothing, because item is still null.
        itemView.setOnClickListener {
            item?.let { itemClick?.invoke(it) }
        }
    }

    fun bind(itemBean: SearchTemplateCreator, position: Int) {
        item = itemBean
        // The top spacer shows only on position 0, which adds a gap above the first creator alone.
        spaceTopDiv.isGone = position != 0
        GlideUtils.loadSimple(avatarView, itemBean.creatorAvatarUrl)
        // Name and avatar are overwritten on every bind, so a recycled row never keeps the
        // previous creator's data.
        nameView.text = itemBean.creatorName
    }

}
