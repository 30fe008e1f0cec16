/*
 * Loads the device's image paths on an IO thread and shows them as a four-column grid of square
 * cells. Two lists share state. photos holds the grid's order. selected holds the picks in the
 * order they were made, and each cell's badge shows a pick's place in it, counting from 1. Taps go
 * through togglePhoto, which caps the picks at maxCount. After each change the listener gets a
 * copy of selected.
 */
package com.selterel.vivashow

import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The gallery's photo grid: the device's photos (MediaStore), newest first; tapping one picks or
 * unpicks it, up to maxCount, and the listener hears the picks in picking order.
 */
class GalleryFragment : Fragment() {

    /**
     * Read at each tap, so lowering it leaves existing picks in place but blocks new ones.
     */
    var maxCount = 1
    var onSelectionChanged: ((List<String>) -> Unit)? = null
    private val photos = ArrayList<String>()
    private val selected = ArrayList<String>()
    private val adapter = PhotoAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            id = View.generateViewId()
            layoutManager = GridLayoutManager(context, 4)
            adapter = this@GalleryFragment.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to the view's lifecycle, so the query is dropped if the view is destroyed before it
        // ends; the lists are then changed on the main thread.
        viewLifecycleOwner.lifecycleScope.launch {
            val found = withContext(Dispatchers.IO) { queryPhotos() }
            photos.clear()
            photos.addAll(found)
            adapter.notifyDataSetChanged()
        }
    }

    private fun queryPhotos(): List<String> {
        val out = ArrayList<String>()
        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)
        // A null cursor gives an empty grid; use closes the cursor.
        requireContext().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            val data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            while (cursor.moveToNext()) {
                val path = cursor.getString(data)
                // Rows with no path or with a file that no longer exists are skipped.
                if (!path.isNullOrEmpty() && File(path).isFile) out.add(path)
            }
        }
        return out
    }

    /**
     * The live list, so it changes when the query finishes.
     */
    fun getPhotos(): List<String> = photos

    fun getSelectedPhotos(): List<String> = ArrayList(selected)

    /** Picks or unpicks the photo at position, as a tap does. */
    fun togglePhoto(position: Int) {
        val path = photos[position]
        // remove is true when the photo was picked, so a tap on a pick unpicks it.
        if (!selected.remove(path)) {
            // At the cap a new pick is dropped silently, and the listener hears nothing.
            if (selected.size >= maxCount) return
            selected.add(path)
        }
        // Every cell is redrawn because unpicking shifts the badges of later picks. E.g. with
        // picks A, B, C, unpicking A turns B's 2 into 1 and C's 3 into 2.
        adapter.notifyItemRangeChanged(0, photos.size)
        onSelectionChanged?.invoke(getSelectedPhotos())
    }

    fun clearAllSelectedPhoto() {
        selected.clear()
        adapter.notifyDataSetChanged()
        onSelectionChanged?.invoke(getSelectedPhotos())
    }

    /** Face points picked on the photos; this grid marks none. */
    fun getImageFacePointList(): ArrayList<ImageFacePoint> = ArrayList()

    /** Covers the grid's banner ad while a dialog shows over the page; this grid shows no banner ad. */
    fun setBannerAdCoverVisible(visible: Boolean) {
    }

    private inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Four square cells fill the screen width, e.g. 1080 px gives 270 px cells.
            val size = parent.resources.displayMetrics.widthPixels / 4
            val cell = FrameLayout(parent.context).apply { layoutParams = ViewGroup.LayoutParams(size, size) }
            cell.addView(ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP })
            cell.addView(TextView(parent.context).apply { gravity = Gravity.END; setTextColor(0xFFFFFFFF.toInt()) })
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as FrameLayout
            val path = photos[position]
            Glide.with(cell).load(File(path)).into(cell.getChildAt(0) as ImageView)
            // The badge shows the place in picking order from 1; an unpicked photo gets an empty
            // badge.
            val order = selected.indexOf(path)
            (cell.getChildAt(1) as TextView).text = if (order >= 0) (order + 1).toString() else ""
            cell.setOnClickListener {
                // The position is read at click time, as the bound position may be stale;
                // NO_POSITION comes while the cell is being laid out again and the tap is dropped.
                val at = holder.bindingAdapterPosition
                if (at != RecyclerView.NO_POSITION) togglePhoto(at)
            }
        }

        override fun getItemCount(): Int = photos.size
    }
}
