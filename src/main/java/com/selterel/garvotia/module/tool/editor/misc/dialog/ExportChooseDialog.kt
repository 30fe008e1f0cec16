/*
 * Shows the export resolution choices as a bottom sheet. Builder sets the style and hands over the
 * callback and items, which this fragment keeps as plain fields. onViewCreated then wires the
 * close button and fills the RecyclerView with an ExpHDListAdapter over those fields. The dialog
 * passes itself to the adapter so the callback can dismiss it.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lorlavia.mobile.tools.service.tool.editor.hdexport.ExportItemInfo
import com.selterel.garvotia.module.tool.editor.R

/**
 * Bottom sheet listing the export resolutions; a tap goes to the callback with this dialog, which
 * decides whether to dismiss it. Built with Builder.
 */
class ExportChooseDialog : BottomSheetDialogFragment() {

    class Builder {
        var callback: ExpHDListAdapter.Callback? = null
        var items: ArrayList<ExportItemInfo>? = null

        fun build(): ExportChooseDialog {
            val dialog = ExportChooseDialog()
            dialog.setStyle(STYLE_NORMAL, R.style.BaseDialogFragmentTheme)
            dialog.callback = callback
            // A null list becomes empty, so the sheet opens with no rows instead of failing.
            dialog.items = items ?: arrayListOf()
            return dialog
        }
    }

    /** Held only in memory: after the fragment is recreated the list is empty. */
    private var callback: ExpHDListAdapter.Callback? = null
    private var items: ArrayList<ExportItemInfo> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_tool_dialog_export_choose, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismissAllowingStateLoss closes the sheet even after the host's state has been saved,
        // where a plain dismiss would throw.
        view.findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener { dismissAllowingStateLoss() }
        val list = view.findViewById<RecyclerView>(R.id.rv_export_items)!!
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = ExpHDListAdapter(items, this, callback)
    }

    fun show(fragmentManager: FragmentManager) {
        // Shown under a fixed tag, so the fragment manager can find it by that name.
        show(fragmentManager, "ExportChooseDialog")
    }
}
