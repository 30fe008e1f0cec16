/*
 * Shows a horizontal list of filter templates and applies the one the user taps. setupViews,
 * called from the first show, requests the template group and fills the adapter from the network
 * result or the Filter-type list. A tap on a downloaded template runs TemplatePrepareEmitter off
 * the main thread, then notifies the listener and moves the highlight; a tap on any other template
 * downloads it first and retries. Dismiss clears exposure records and marks the list dirty, so the
 * next show rebinds every row and reports exposure again.
 */
package com.selterel.garvotia.module.tool.editor.misc.panel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import io.reactivex.schedulers.Schedulers
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.TemplateDownloadListener
import com.lorlavia.mobile.tools.service.template.TemplateListType
import com.lorlavia.mobile.tools.service.template.TemplateRefreshListener
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.R
import app.glide.GlideUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class FilterPanel : BasePanel() {
    private val templateService = ModuleServiceMgr.getService(ITemplateService2::class.java)

    private lateinit var filterListView: RecyclerView

    /**
     * Set by dismiss and consumed by the next show to force a full rebind.
     */
    private var dirty = false

    private val adapter = FilterAdapter()

    // ttid of the initially selected filter
    var selectedTtid: Long = 72145554968150016L

    var listener: OnTemplateSelectListener ?= null

    //记录谁上报了曝光
    private val exposedPositions = HashMap<Int, Boolean>()

    override fun init() {
    }

    override fun getLayoutId(): Int {
        return R.layout.module_tool_editor_panel_filter
    }

    override fun setupViews(view: View) {
        filterListView = view.findViewById(R.id.rv_filter_list)

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        filterListView.layoutManager = layoutManager


        filterListView.adapter = adapter

        loadTemplates()
    }

    override fun show(container: ViewGroup) {
        // super.show must run first, because on the first call it builds the view and attaches the
        // adapter.
        super.show(container)
        if (dirty) {
            adapter.notifyDataSetChanged()
            dirty = false
        }
    }

    override fun dismiss() {
        super.dismiss()
        exposedPositions.clear()
        dirty = true
    }

    private fun downloadTemplate(template: VidTemplate) {
        templateService.download(template, object : TemplateDownloadListener{

            override fun onDownloadProgress(progress: Long) {
            }

            override fun onUpZip() {
            }

            override fun onDownloadFailed(template: VidTemplate?, code: Int, msg: String?) {
            }

            // Re-enters applyTemplate with the downloaded template so the selection path runs once
            // its state is Downloaded.
            override fun onDownloadComplete(vidTemplate: VidTemplate, url: String) {
                applyTemplate(vidTemplate)
            }
        })
    }

    private fun trackMaterialClick(template: VidTemplate) {
        val params = HashMap<String, String>()
        params.put("material_name", template.title)
        params.put("material_id", template.ttid)
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "Template_Magic_Material_Click_V1_0_0", params)

    }

    private fun trackMaterialExpose(template: VidTemplate) {
        val params = HashMap<String, String>()
        params.put("material_name", template.title)
        params.put("material_id", template.getTtid())
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "Template_Magic_Material_Expouse_V1_0_0", params)
    }

    private fun loadTemplates() {
        // group code of the filter templates
        templateService.refreshTemplateList(2020082515373190785L, object : TemplateRefreshListener {
            override fun onNetSuccess(groupCode: Long) {
                templateService ?: return
                // A group code of -1 falls back to the list looked up by the Filter type.
                val filterList = if(groupCode != -1L) {
                    templateService.getVidTemplateList(groupCode)
                } else {
                    templateService.getVidTemplateList(TemplateListType.Filter)
                }
                adapter.replaceItems(filterList)
            }

            override fun onNetFailed() {
                // On network failure the Filter-type list is shown instead of the group list.
                templateService ?: return
                val filterList = templateService.getVidTemplateList(TemplateListType.Filter)
                adapter.replaceItems(filterList)
            }
        })
    }

    private fun applyTemplate(template: VidTemplate) {
        if (template.downloadState == VidTemplate.DownloadState.Downloaded) {
            // Tapping the already selected filter does nothing.
            if (selectedTtid != template.ttidLong) {
                // Preparation runs on the io scheduler and the result arrives on the main thread;
                // the boolean itself is ignored. For example, with A selected, tapping downloaded
                // B calls onSelected(B), sets selectedTtid to B's ttid and rebinds, so B gets the
                // selected background and A the empty one.
                Observable.create(TemplatePrepareEmitter(template))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<Boolean> {
                        listener?.onSelected(template)
                        selectedTtid = template.ttidLong
                        adapter.notifyDataSetChanged()
                    })
            }
        } else {
            downloadTemplate(template)
        }
    }

    private inner class FilterAdapter: RecyclerView.Adapter<ItemViewHolder>(){

        private val items = ArrayList<VidTemplate>()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.module_tool_editor_filter_item, parent, false)
            return ItemViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: ItemViewHolder,
            position: Int
        ) {
            val template = items[position]
            holder.nameView.text = template.title
            // The icon URL is kept as the view tag so a rebind of the same template skips
            // reloading the image.
            if (template.icon != holder.iconView.getTag()) {
                GlideUtils.loadSimple(holder.iconView, template.icon)
                holder.iconView.tag = template.icon
            }
            if (selectedTtid == template.ttidLong) {
                holder.selectBgView.setBackgroundResource(R.drawable.module_tool_editor_filter_select_bg_);
            } else {
                holder.selectBgView.setBackgroundResource(R.drawable.module_tool_editor_filter_select_bg_none);
            }
            // The listener is replaced on every bind so a recycled holder always acts on its
            // current template.
            holder.itemView.setOnClickListener {
                applyTemplate(template)
                trackMaterialClick(template)
            }
            // Each position reports exposure at most once between dismissals.
            if (exposedPositions[position] == null || exposedPositions[position] != true) {
                trackMaterialExpose(template)
                exposedPositions[position] = true
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Replaces the whole list rather than merging, then rebinds every row.
         */
        fun replaceItems(filterList: List<VidTemplate>) {
            items.clear()
            items.addAll(filterList)
            notifyDataSetChanged()
        }
    }

    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val nameView: TextView = itemView.findViewById(R.id.tv_filter_name)
        val selectBgView: ImageView = itemView.findViewById(R.id.iv_select_bg)
        val iconView: ImageView = itemView.findViewById(R.id.iv_filter_icon)
    }

    /**
     * Called on the main thread after the template has been prepared and before selectedTtid
     * changes.
     */
    interface OnTemplateSelectListener {
        fun onSelected(template: VidTemplate)
    }
}
