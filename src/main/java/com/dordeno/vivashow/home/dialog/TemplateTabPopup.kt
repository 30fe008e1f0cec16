/*
 * A full-width popup that lists template tags in a wrapping flexbox and forwards a tapped tag to a
 * TemplateTabCallback. Tapping a tag notifies the listener and then dismisses the popup, while the
 * expand icon dismisses it without notifying. The adapter is created lazily on first access inside
 * init. Its click handler reads the listener at click time, so setCallback may be called at any
 * point before a tap. setTags copies the given list into a new ArrayList before handing it to the
 * adapter.
 */
package com.dordeno.vivashow.home.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.dordeno.vivashow.home.R
import com.dordeno.vivashow.home.adapter.TemplateTabAdapter

class TemplateTabPopup(context: Context) : PopupWindow() {
    private val tabList: RecyclerView
    private val expandIcon: ImageView
    val adapter: TemplateTabAdapter by lazy { createAdapter() }
    private var listener: TemplateTabCallback? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.module_home_pop_home_tab_select, null, false)
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        // With a background drawable set, these flags let a touch outside the popup dismiss it.
        isFocusable = true

        tabList = contentView.findViewById(R.id.rv_tab_list)
        expandIcon = contentView.findViewById(R.id.iv_flag_expand)

        // Tags are start-aligned and wrap onto new lines, and each row's items are centred on the
        // cross axis.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.justifyContent = JustifyContent.FLEX_START
        layoutManager.alignItems = AlignItems.CENTER
        tabList.layoutManager = layoutManager
        tabList.adapter = adapter


        expandIcon.setOnClickListener(this::onExpandClick)
    }

    private fun onExpandClick(view: View) {
        dismiss()
    }

    fun setCallback(callback: TemplateTabCallback) {
        listener = callback
    }

    fun setTags(tagList: List<TemplateTabAdapter.TemplateTagModel>) {
        adapter.setTags(ArrayList(tagList))
    }

    private fun createAdapter(): TemplateTabAdapter {
        return TemplateTabAdapter(1).apply {
            onTabClickListener = object : TemplateTabAdapter.OnTabClickListener {
                override fun onTabClick(position: Int, templateTag: TemplateTabAdapter.TemplateTagModel) {
                    this@TemplateTabPopup.listener?.onTemplateSelected(position, templateTag)
                    dismiss()
                }

            }
        }
    }
}
