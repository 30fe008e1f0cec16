/*
 * Inflates fragment_user_album, wires the back and settings buttons, then reads every record from
 * TemplateDao once and shows them in a two-column grid. The list is read only in onViewCreated, so
 * records added while the view exists appear only after the view is created again. An empty result
 * shows tv_album_empty over the empty grid.
 */
package com.dordeno.vivashow.personal.page.album

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.glide.GlideUtils
import com.dordeno.vivashow.db.entity.TemplateEntity
import com.dordeno.vivashow.personal.R
import com.dordeno.vivashow.setting.page.SettingActivity
import db.TemplateDao

/**
 * The personal page's album: the videos the user has made (the make records of TemplateDao),
 * newest first, each with its thumbnail and template title. The gear opens the settings; back
 * closes the page.
 */
class FragmentUserAlbum : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_album, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.iv_album_back).setOnClickListener { onBack() }
        view.findViewById<View>(R.id.iv_album_setting).setOnClickListener {
            startActivity(Intent(requireContext(), SettingActivity::class.java))
        }
        // The query runs on the main thread, since onViewCreated is called there.
        val videos = TemplateDao().queryAll()
        view.findViewById<View>(R.id.tv_album_empty).visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<RecyclerView>(R.id.rv_album).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = AlbumAdapter(videos)
        }
    }

    /**
     * Finishes the hosting activity, so the whole personal page closes, not only this fragment.
     * With no activity attached, nothing happens.
     */
    fun onBack() {
        activity?.finish()
    }

    /**
     * The adapter keeps the list it was given and has no way to replace it.
     */
    private class AlbumAdapter(val videos: List<TemplateEntity>) : RecyclerView.Adapter<AlbumAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val thumb: ImageView = view.findViewById(R.id.iv_album_thumb)
            val title: TextView = view.findViewById(R.id.tv_album_title)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_album, parent, false))

        override fun getItemCount() = videos.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val video = videos[position]
            holder.title.text = video.templateTitle
            // Glide is called only when a thumb path is set. The title is set on every row, and a
            // null title shows empty text.
            if (!video.thumbPath.isNullOrEmpty()) {
                GlideUtils.loadSimple(holder.thumb, video.thumbPath)
            }
        }
    }
}
