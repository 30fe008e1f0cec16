/*
 * Shows a horizontal strip of template picture previews through TemplatePreviewAdapter and exposes
 * the cut button view for callers to wire up. The setters pass the URL list, click listener and
 * selection limit straight to the adapter. The multi-select and initialized flags are only stored
 * here for callers to read.
 */
package com.selterel.garvotia.module.tool.editor.misc.panel

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.adapter.TemplatePreviewAdapter

/**
 * 图片操作时的 Panel
 *
 */
class PhotoPanel : BasePanel() {

    /**
     * Created lazily from the panel's context; the list view and all the setters share this one
     * instance.
     */
    private val adapter: TemplatePreviewAdapter by lazy { TemplatePreviewAdapter(context) }

    private lateinit var previewListView: RecyclerView
    /**
     * Public to read but assigned only in setupViews, so reading it before that throws.
     */
    lateinit var cutIcon: TextView
        private set

    override fun getLayoutId(): Int {
        return R.layout.module_tool_editor_panel_photo
    }

    override fun init() {
    }

    override fun setupViews(view: View) {
        previewListView = view.findViewById(R.id.rv_preview_image_list)
        previewListView.layoutManager = LinearLayoutManager(context).also {
            it.orientation = RecyclerView.HORIZONTAL
        }
        previewListView.adapter = adapter

        cutIcon = view.findViewById(R.id.tv_cut_edit)
    }

    /**
     * 图片预览
     */
    fun getPreviewUrls(): MutableList<String> {
        // Returns the adapter's own list as is.
        return adapter.getPreviewUrlList()
    }

    /**
     * 是否是多选模式
     */
    /** Set once the panel has been filled with the project's pictures. */
    var initialized = false

    private var multiSelect: Boolean = false

    fun isMultiSelect(): Boolean = multiSelect

    fun setMultiSelect(isMultiSelect: Boolean) {
        multiSelect = isMultiSelect
    }

    /**
     * 最多可选的图片
     */
    fun setMaxSelect(maxSelect: Int) {
        adapter.setMaxSelect(maxSelect)
    }

    /**
     * 设置预览图的点击事件
     */
    fun setPreviewClickListener(previewClickListener: TemplatePreviewAdapter.PhotoItemListener) {
        adapter.setPreviewClickListener(previewClickListener)
    }

    /**
     * 设置预览图的列表
     */
    fun setPreviewUrls(previewList: MutableList<String>?) {
        adapter.setPreviewUrlList(previewList)
        // A full refresh is needed because the whole list may have been replaced.
        adapter.notifyDataSetChanged()
    }

    /**
     * 更新某一个 Item
     */
    fun refreshItem(updateIndex: Int) {
        // Out-of-range indexes are skipped: with 4 URLs, only 0 to 3 cause a notify.
        if (updateIndex in 0 until adapter.getPreviewUrlList().size) {
            adapter.notifyItemChanged(updateIndex)
        }
    }
}
