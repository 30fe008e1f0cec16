/*
 * Builds an editor panel that shows two pages in a pager the user cannot swipe: a horizontal list
 * of beat templates, and a page with two seek bars. The template list is fetched once, when the
 * views are set up, and placed into BeatsAdapter. A tap on an item goes through selectTemplate. It
 * downloads the template if needed, then runs BeatsTemplateCheck on an io thread, then tells
 * listener on the main thread and redraws the list to move the highlight. Seek bar changes and
 * reset taps go straight to listener. An exposure event is sent once per list position between
 * dismissals, and dismiss also marks the list to be redrawn the next time its page is shown.
 */
package com.selterel.garvotia.module.tool.editor.misc.panel

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import appcontext.AppContextHolder
import io.reactivex.schedulers.Schedulers
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder
import com.dordeno.vivashow.wiget.ControllableScrollViewPager
import com.dordeno.vivashow.wiget.PagerSlidingTabStrip
import com.lorlavia.mobile.tools.service.template.ITemplateService2
import com.lorlavia.mobile.tools.service.template.TemplateDownloadListener
import com.lorlavia.mobile.tools.service.template.TemplateListType
import com.lorlavia.mobile.tools.service.template.TemplateRefreshListener
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.library.widget.component.view.BeautySeekBar
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.misc.preview.NewTemplateViewModel
import app.glide.GlideUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import storage.StoragePaths

class BeatsPanel : BasePanel() {
    private val templateService = ModuleServiceMgr.getService(ITemplateService2::class.java)
    private lateinit var viewPager: ControllableScrollViewPager
    private lateinit var tabStrip: PagerSlidingTabStrip
    /**
     * Holds the ttid of the chosen template. onBindViewHolder compares it with each item's
     * ttidLong to pick the highlight background. It starts at 0, so no item is highlighted unless
     * a template has ttidLong 0.
     */
    var selectedTtid = 0L

    var listener: BeatsChangeListener? = null
    private val adapter = BeatsAdapter()
    /**
     * Records the adapter positions whose exposure has been reported. It is keyed by position, not
     * by template, so a newly loaded list reuses the old flags until dismiss clears them.
     */
    private val checkedPositions = HashMap<Int, Boolean>()
    /**
     * Set by dismiss. While it is true, the list is redrawn the next time page 0 is visible,
     * either on show or on onPageSelected, and the flag is then reset.
     */
    private var needRefresh = false

    override fun show(container: ViewGroup) {
        super.show(container)
        if (needRefresh) {
            // The redraw is done only when page 0 is current. If another page is current,
            // onPageSelected does it once the user moves to page 0.
            if (viewPager.currentItem == 0) {
                adapter.notifyDataSetChanged()
                needRefresh = false
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Clearing the exposure record here means the redraw after the next show sends exposure
        // events again for every item that is bound.
        checkedPositions.clear()
        needRefresh = true
    }

    override fun getLayoutId(): Int {
        return R.layout.module_tool_editor_panel_beats
    }

    override fun init() {
    }

    override fun setupViews(view: View) {
        // The tab strip is inflated against titleView for its layout params but not attached, and
        // is then set as the title view.
        tabStrip = LayoutInflater.from(context).inflate(R.layout.module_toole_editor_panel_tab_strip, titleView, false) as PagerSlidingTabStrip
        titleView.setTitleView(tabStrip)
        viewPager = view.findViewById(R.id.vp_beat_viewpager)
        // Swiping is turned off, so pages change only through the tab strip.
        viewPager.setCanScroll(false)
        viewPager.adapter = pagerAdapter
        tabStrip.setViewPager(viewPager)
        pagerAdapter.notifyDataSetChanged()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    if (needRefresh) {
                        adapter.notifyDataSetChanged()
                        needRefresh = false
                    }
                }
            }
        })

        // The list is requested each time the views are set up. The result arrives later through
        // the refresh listener and replaces whatever the adapter holds.
        loadTemplateList()
    }

    /**
     * Sends a click event. This method and reportExposeEvent send the same title and ttid pair,
     * and only the event name differs.
     */
    fun reportClickEvent(template: VidTemplate) {
        val map = HashMap<String, String>()
        map["material_name"] = template.title
        map["material_id"] = template.ttid
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "Template_Beats_Material_Click_V1_0_0", map)
    }

    fun reportExposeEvent(template: VidTemplate) {
        val map = HashMap<String, String>()
        map["material_name"] = template.title
        map["material_id"] = template.ttid
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "Template_Beats_Material_Expouse_V1_0_0", map)
    }

    private fun loadTemplateList() {
        // On success, a groupCode of -1 selects the Filter type list, and any other code loads
        // that group's list. On network failure, the Theme type list is shown instead.
        templateService.refreshTemplateList(2020082714343821049L, object : TemplateRefreshListener {
            override fun onNetSuccess(groupCode: Long) {
                // If the service lookup gave null, the adapter is left unchanged.
                templateService ?: return
                val beatsList = if (groupCode != -1L) {
                    templateService.getVidTemplateList(groupCode)
                } else {
                    templateService.getVidTemplateList(TemplateListType.Filter)
                }
                adapter.setBeatsList(beatsList)
            }

            override fun onNetFailed() {
                templateService ?: return
                val list = templateService.getVidTemplateList(TemplateListType.Theme)
                adapter.setBeatsList(list)
            }
        })
    }

    private fun createBeatsStylePage(): View {
        val page = LayoutInflater.from(context).inflate(R.layout.module_tool_editor_beats_style_page, null, false)
        val recyclerView = page.findViewById<RecyclerView>(R.id.rv_beats_list)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return page
    }

    private fun createSpeedPage(): View {
        val page = LayoutInflater.from(context).inflate(R.layout.module_tool_editor_beats_speed_page, null, false)
        val beatsSeekBar = page.findViewById<BeautySeekBar>(R.id.seek_bar_beats)
        // The starting value is set before the listener is attached, so this value is not
        // forwarded to listener. The same holds for the speed bar's 22 below.
        beatsSeekBar.progress = 41L
        beatsSeekBar.setOnSeekBarChangeListener(object : BeautySeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: BeautySeekBar?, currentProgress: Long) {

            }

            override fun onProgressChanged(seekBar: BeautySeekBar?, progress: Long, fromUser: Boolean) {
                // Every change is forwarded whatever fromUser is, so changes made in code reach
                // listener as well as drags.
                listener?.onThresholdChange(progress)
            }

            override fun onStopTrackingTouch(seekBar: BeautySeekBar?, currentProgress: Long) {
            }

        })
        val speedSeekBar = page.findViewById<BeautySeekBar>(R.id.seek_bar_speed)
        speedSeekBar.progress = 22L
        speedSeekBar.setOnSeekBarChangeListener(object : BeautySeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: BeautySeekBar?, currentProgress: Long) {

            }

            override fun onProgressChanged(seekBar: BeautySeekBar?, progress: Long, fromUser: Boolean) {
                listener?.onSpeedChange(progress)
            }

            override fun onStopTrackingTouch(seekBar: BeautySeekBar?, currentProgress: Long) {
            }

        })

        page.findViewById<ImageView>(R.id.iv_beats_reset).setOnClickListener {
            // The reset sets the bar to 0 and also calls listener directly with 0, so the
            // threshold reaches 0 through that call itself.
            beatsSeekBar.progress = 0L
            listener?.onThresholdChange(0L)
        }
        page.findViewById<ImageView>(R.id.iv_speed_reset).setOnClickListener {
            speedSeekBar.progress = 0L
            listener?.onSpeedChange(0L)
        }
        return page
    }

    /**
     * Serves exactly two pages. Position 0 is the template list and position 1 is the speed page.
     * Each page is built again whenever the pager asks for it, and the page view itself is used as
     * the key object.
     */
    private val pagerAdapter = object : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "Beats"
                1 -> "Speed"
                else -> "Beats Style"
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (position == 0) {
                val view = createBeatsStylePage()
                container.addView(view)
                return view
            } else {
                val view = createSpeedPage()
                container.addView(view)
                return view
            }
        }

        override fun getCount(): Int {
            return 2
        }

        // The page view is removed from the container, because instantiateItem added it there.
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
            container.removeView(`object` as View)
        }

    }

    /**
     * Callbacks to the panel's owner: a confirmed template choice, and raw threshold and speed
     * values from the seek bars or their resets.
     */
    interface BeatsChangeListener {
        fun onBeatsSelected(template: VidTemplate)
        fun onThresholdChange(progress: Long)
        fun onSpeedChange(progress: Long)
    }

    class BeatsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectBg = itemView.findViewById<ImageView>(R.id.iv_select_bg)
        val beatImage = itemView.findViewById<ImageView>(R.id.iv_beat_img)
        val titleView = itemView.findViewById<TextView>(R.id.tv_beat_title)
    }

    /**
     * An inner class, so binding can read the panel's selectedTtid and checkedPositions and call
     * its selection and reporting methods.
     */
    inner class BeatsAdapter : RecyclerView.Adapter<BeatsViewHolder>() {
        private val beatsList = ArrayList<VidTemplate>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeatsViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.module_tool_editor_beats_style_item, parent, false)
            val holder = BeatsViewHolder(v)

            return holder
        }

        override fun getItemCount(): Int {
            return beatsList.size
        }

        override fun onBindViewHolder(holder: BeatsViewHolder, position: Int) {
            val template = beatsList[position]
            holder.titleView.text = template.title
            GlideUtils.loadSimple(holder.beatImage, template.icon)
            if (selectedTtid == template.ttidLong) {
                holder.selectBg.setBackgroundResource(R.drawable.module_tool_editor_mast_name_bg)
            } else {
                holder.selectBg.setBackgroundResource(R.drawable.module_tool_editor_mast_name_bg_none)
            }
            holder.itemView.setOnClickListener {
                selectTemplate(template)
                reportClickEvent(template)
            }
            // Reports an item only the first time its position is bound. Later scrolling or
            // redraws send nothing until dismiss clears the record.
            if (checkedPositions[position] != true) {
                reportExposeEvent(template)
                checkedPositions[position] = true
            }
        }

        /**
         * Copies the items into the adapter's own list and redraws everything, so later changes to
         * the caller's list are not seen.
         */
        fun setBeatsList(beatsList: List<VidTemplate>) {
            this.beatsList.clear()
            this.beatsList.addAll(beatsList)
            notifyDataSetChanged()
        }
    }

    /**
     * Only a downloaded template can be selected. Tapping the template that is already selected
     * does nothing: for example, with selectedTtid 5, tapping an item whose ttidLong is 5 sends no
     * callback. A template that is not downloaded is handed to downloadTemplate instead.
     */
    fun selectTemplate(template: VidTemplate) {
        if (template.downloadState == VidTemplate.DownloadState.Downloaded) {
            if (selectedTtid != template.ttidLong) {
                // The file check runs on an io thread. The listener call and the highlight change
                // happen on the main thread after the check emits, and selectedTtid changes only
                // at that point.
                Observable.create(BeatsTemplateCheck(template)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe {
                        listener?.onBeatsSelected(template)
                        selectedTtid = template.ttidLong
                        adapter.notifyDataSetChanged()
                    }
            }
        } else {
            downloadTemplate(template)
        }
    }

    /**
     * Moves the template's files with NewTemplateViewModel.migrateTemplateFiles when needed, then
     * emits true so the selection can go on.
     */
    class BeatsTemplateCheck(private val template: VidTemplate) : ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            // Templates still stored under the legacy storage path are migrated before use
            if (!TextUtils.isEmpty(StoragePaths.PATH_SDCARD_PRE30)) {
                // Migration runs only if the file path contains the legacy prefix and does not
                // contain the current one. A path that contains both is left as it is.
                if (!template.filePath.contains(StoragePaths.PATH_SDCARD) && (template.filePath.contains(StoragePaths.PATH_SDCARD_PRE30))) {
                    template?.let {
                        ModuleServiceMgr.getService(ITemplateService2::class.java)?.let { service ->
                            NewTemplateViewModel.migrateTemplateFiles(it, service)
                        }
                    }
                }
            }
            // true is emitted whether or not migration ran, so the subscriber in selectTemplate
            // goes on in both cases.
            emitter.onNext(true)
        }
    }

    private fun downloadTemplate(template: VidTemplate) {
        // Only completion is handled. A failed download does nothing here and leaves the current
        // selection as it was.
        templateService.download(template, object : TemplateDownloadListener {
            override fun onDownloadProgress(progress: Long) {

            }

            override fun onDownloadFailed(template: VidTemplate?, errorCode: Int, errMsg: String?) {
            }

            override fun onUpZip() {
            }

            override fun onDownloadComplete(t: VidTemplate, zipPath: String) {
                // Calls selectTemplate again with the template the download was started with, not
                // the t passed in. That call checks the template's downloadState again: if it is
                // Downloaded the template is selected, and otherwise another download starts.
                selectTemplate(template)
            }

        })
    }
}
