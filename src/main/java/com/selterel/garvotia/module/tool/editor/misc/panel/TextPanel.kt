/*
 * Lists a template's editable texts as a horizontal row of chips and can float a hint popup above
 * one of them. The inner TextAdapter keeps its own copy of the models and sends taps to listener
 * with the tapped model and position. showEditPopup first configures the popup, then posts the
 * positioning, so it runs after the list has been laid out and measured.
 */
package com.selterel.garvotia.module.tool.editor.misc.panel

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils
import com.selterel.garvotia.module.tool.editor.R
import popup.TextPopupWindow

/**
 * 文字编辑时的 Panel
 *
 */
class TextPanel : BasePanel() {
    override fun getLayoutId(): Int {
        return R.layout.module_tool_editor_panel_text
    }

    /**
     * Inner class instance created on first use; it reads the outer listener when an item is
     * clicked.
     */
    private val textAdapter: TextAdapter by lazy { TextAdapter() }

    private lateinit var textListView: RecyclerView

    override fun init() {
    }

    override fun setupViews(view: View) {
        textListView = view.findViewById(R.id.rv_text_list)
        textListView.layoutManager = LinearLayoutManager(context).also {
            it.orientation = RecyclerView.HORIZONTAL
        }
        textListView.adapter = textAdapter
    }

    /**
     * 可编辑文字的列表
     */
    fun getTextModels(): MutableList<TextModel> {
        // Returns the adapter's live list; changing it directly does not refresh the views until
        // the adapter is notified.
        return textAdapter.items
    }

    fun setTextModels(textModelList: MutableList<TextModel>) {
        // Copies the models into the adapter's list, so later adds or removes on the caller's list
        // do not reach the adapter, but the model objects themselves are shared.
        this.textAdapter.replaceItems(textModelList)
    }

    private val popupWindow: TextPopupWindow by lazy { TextPopupWindow(context) }

    /**
     * 显示编辑弹框
     */
    fun showEditPopup(notChangeIndex: Int) {
        popupWindow.setGravity(5)
            .setText("Tap to edit")
            .setCornerRadius(8)
            .setTextColor(Color.WHITE)
            .build()

        // Posting delays positioning until the list has been laid out, so its measured height is
        // available; the index passed in is the chip the popup points at.
        textListView.post { showPopupAt(notChangeIndex) }
    }

    private fun showPopupAt(position: Int) {
        val popupWidth = popupWindow.contentView.measuredWidth
        val popupHeight = popupWindow.contentView.measuredHeight
        // The list height is used to lift the popup from below the list to above it.
        val listHeight = textListView.measuredHeight

        val normalOffset = DensityUtils.dpToPx(context, 40f)
        val itemWidth = DensityUtils.dpToPx(context, 80f)

        // Assumes each chip is 80dp wide and the first chip's centre is 40dp from the list's left
        // edge. For example, at position 2 with 1dp = 3px and a 120px wide popup, 120 + 480 - 60 =
        // 540px, which centres the popup over the third chip.
        val popupOffset = normalOffset + (itemWidth * position) - (popupWidth / 2f)

        // showAsDropDown places the popup below the anchor; a y offset of minus the list height
        // plus the popup height moves the popup's bottom to the list's top.
        popupWindow.showAsDropDown(textListView, popupOffset.toInt(), -(listHeight + popupHeight))
    }

    interface TextItemClickListener {
        fun onItemClick(textModel: TextModel, position: Int)
    }

    /**
     * 文字列表适配器
     */
    inner class TextAdapter : RecyclerView.Adapter<TextViewHolder>() {

        /**
         * Filled only through replaceItems, which clears the list and copies the given models in.
         */
        val items = ArrayList<TextModel>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.module_tool_editor_text_item,
                parent,
                false
            )
            return TextViewHolder(view)
        }

        override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
            val textModel = items[position]
            // The selected model gets the highlighted background; every other model gets the plain
            // one, so a recycled view never keeps a stale highlight.
            if (textModel.isSelected) {
                holder.background.setBackgroundResource(R.drawable.module_tool_editor_mast_name_bg)
            } else {
                holder.background.setBackgroundResource(R.drawable.module_tool_editor_mast_name_bg_none)
            }
            holder.nameView.text = textModel.text
            // The listener is read when the click happens, so it can be set after the items are
            // bound.
            holder.itemView.setOnClickListener { v -> listener?.onItemClick(textModel, position) }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun replaceItems(textModelList: MutableList<TextModel>) {
            items.clear()
            items.addAll(textModelList)
            notifyDataSetChanged()
        }
    }

    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val background: FrameLayout = itemView.findViewById(R.id.fl_text_edit_bg)
        val nameView: TextView = itemView.findViewById(R.id.tv_edit_name)
    }

    /**
     * Null means taps on text chips are ignored.
     */
    var listener: TextItemClickListener? = null

    /**
     * 文字对象Model
     */
    class TextModel {
        var text: String = ""
        var isSelected: Boolean = false
        var startPos: Int = 0
        var endPos: Int = 0
    }
}
