/*
 * Shows a horizontal strip of picture previews for adjustment, backed by AdjustPhotoAdapter, with
 * close, reset and done buttons. setupViews must run first, because it binds the list and the
 * buttons and assigns previewListView, which clickFirstPreviewWhenReady reads. Each button logs a
 * key-value event, dismisses the panel and then calls the dismiss listener. Reset also calls the
 * reset listener before dismissing. The edited flag is never changed by the panel; callers set and
 * read it through setEdited and isEdited.
 */
package com.selterel.garvotia.module.tool.editor.misc.panel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import appcontext.AppContextHolder
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.adapter.AdjustPhotoAdapter

/**
 * 调整图片时的 Panel
 *
 */
class AdjustPhotoPanel : BasePanel() {

    /**
     * Created from the panel's context on first access and shared by the list view and every
     * setter below, so the RecyclerView and the panel always work on the same items.
     */
    private val adapter: AdjustPhotoAdapter by lazy { AdjustPhotoAdapter(context) }

    private lateinit var previewListView: RecyclerView
    private lateinit var btnClose: ImageView
    private lateinit var btnReset: TextView
    private lateinit var btnAllDone: TextView

    private var edited = false

    override fun getLayoutId(): Int {
        return R.layout.mast_layout_adjust_panel
    }

    override fun init() {
    }

    override fun setupViews(view: View) {
        previewListView = view.findViewById(R.id.rv_preview_image_list)
        // A horizontal layout manager makes the previews scroll sideways in one row.
        previewListView.layoutManager = LinearLayoutManager(context).also {
            it.orientation = RecyclerView.HORIZONTAL
        }
        previewListView.adapter = adapter

        btnClose = view.findViewById(R.id.iv_close)
        btnReset = view.findViewById(R.id.tv_reset)
        btnAllDone = view.findViewById(R.id.tv_all_done)

        // Each handler ignores the clicked view it receives.
        btnClose.setOnClickListener { handleClose(it) }
        btnReset.setOnClickListener { handleReset(it) }
        btnAllDone.setOnClickListener { handleDone(it) }
    }

    /**
     * Unlike reset, close never calls the reset listener, so the owner only learns that the panel
     * went away.
     */
    private fun handleClose(v: View) {
        trackOperation("close")
        dismiss()

        dismissListener?.invoke()
    }


    /**
     * The reset listener runs before dismiss, so the owner restores the pictures first and learns
     * about the dismissal afterwards.
     */
    private fun handleReset(v: View) {
        trackOperation("reset")

        resetListener?.invoke()

        dismiss()

        dismissListener?.invoke()
    }


    /**
     * Behaves the same as close; the two differ only in the operation value that is tracked.
     */
    private fun handleDone(v: View) {
        trackOperation("done")

        dismiss()
        dismissListener?.invoke()
    }

    /**
     * Stays null until setDismissListener is called, and every handler invokes it with ?., so a
     * missing listener just skips the callback.
     */
    private var dismissListener: (() -> Unit)? = null
    /**
     * 监听panel消失
     */
    fun setDismissListener(dismissListener: () -> Unit) {
        this.dismissListener = dismissListener
    }

    /**
     * 重置的回调
     */
    private var resetListener: (() -> Unit)? = null
    fun setResetListener(resetCallback: () -> Unit) {
        this.resetListener = resetCallback
    }

    /**
     * 设置预览图的点击事件
     */
    fun setPreviewClickListener(previewClickListener: AdjustPhotoAdapter.AdjustPreviewClickListener) {
        adapter.setPreviewClickListener(previewClickListener)
    }

    /**
     * 设置预览图的列表
     */
    fun setPreviewList(previewList: MutableList<AdjustItem>?) {
        adapter.setAdjustItems(previewList)
        adapter.notifyDataSetChanged()
    }

    /**
     * 更新某一个 Item
     */
    fun refreshItem(updateIndex: Int) {
        // Out-of-range indexes are ignored: with 3 items, only 0, 1 and 2 cause a notify, while 3
        // or -1 does nothing.
        if (updateIndex in 0 until adapter.getAdjustItems().size) {
            adapter.notifyItemChanged(updateIndex)
        }
    }

    /**
     * Sends one key-value event with a fixed event name and a single "operation" entry, whose
     * value is "close", "reset" or "done".
     */
    private fun trackOperation(operation: String) {
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
            AppContextHolder.getContext(),
            "Template_Adjust_Operation_V1_6_4",
            hashMapOf("operation" to operation)
        )
    }

    private class ClickFirstItemTask(private val previewView: View, private val panel: AdjustPhotoPanel) : Runnable {
        override fun run() {
            // Only adapter position 0 is looked up; if that holder is not laid out, or is not a
            // PreviewItemViewHolder, nothing is clicked.
            val holder = panel.previewListView.findViewHolderForAdapterPosition(0)
            if (holder is AdjustPhotoAdapter.PreviewItemViewHolder) {
                holder.clickView?.performClick()
            }
        }
    }

    fun clickFirstPreviewWhenReady() {
        // Defers the click until just before the list's next draw, when the first item's view
        // exists, and the listener removes itself after firing once.
        OneShotPreDrawListener.add(previewListView, ClickFirstItemTask(previewListView, this))
    }

    fun getAdjustItems(): MutableList<AdjustItem> {
        return adapter.getAdjustItems()
    }

    fun isEdited(): Boolean = edited

    fun setEdited(isEdited: Boolean) {
        edited = isEdited
    }
}
