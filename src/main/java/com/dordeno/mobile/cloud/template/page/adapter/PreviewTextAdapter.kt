/*
 * Lists title and text pairs, one row each. Tapping a row hands its current text and position to
 * the listener so the text can be edited. The edited result comes back through updateText, which
 * changes that model in place and redraws only that row. getTexts then returns all current texts
 * in row order. Assigning textModels replaces the whole list and rebinds everything.
 */
package com.dordeno.mobile.cloud.template.page.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.mobile.cloud.template.R

class PreviewTextAdapter(val context: Context) : RecyclerView.Adapter<PreviewTextAdapter.TextViewHolder>() {
    var listener: OnTextClickListener? = null

    var textModels: ArrayList<TemplateTextModel> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Builds a new list on each call, so later edits do not change a list already returned.
     */
    fun getTexts(): ArrayList<String> = textModels.map { it.templateText }.toCollection(arrayListOf())

    override fun getItemCount(): Int = textModels.size

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        val templateTextModel = textModels[position]
        holder.titleView.text = templateTextModel.title
        holder.templateTextView.text = templateTextModel.templateText
        // The position is captured at bind time and is the one later given to the listener and
        // expected back by updateText.
        holder.itemView.setOnClickListener { v -> onTextClick(templateTextModel, position, v) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.library_cloud_template_text_menu, parent, false)
        return TextViewHolder(itemView)
    }

    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_item_title)
        val templateTextView: TextView = itemView.findViewById(R.id.tv_template_text)
    }

    interface OnTextClickListener {
        //文本点击之后需要的操作
        fun onTextEdited(text: String, position: Int)
    }

    /**
     * 更新文本内容
     */
    fun updateText(text: String, position: Int) {
        // The position must be a valid index into textModels, or this throws. Because the model
        // changes in place, getTexts reflects the edit at once.
        textModels[position].templateText = text
        notifyItemChanged(position)
    }

    /**
     * 模板文本模型类，用于存储标题和模板内容
     */
    data class TemplateTextModel(
        var title: String,
        var templateText: String,
    )

    companion object{
        @JvmStatic
        private fun PreviewTextAdapter.onTextClick(templateTextModel: TemplateTextModel, position: Int, @Suppress("UNUSED_PARAMETER") v: View): Unit {
            // The text is read from the model when the tap happens, so it includes any earlier
            // updateText.
            listener?.onTextEdited(templateTextModel.templateText, position)
        }
    }
}
