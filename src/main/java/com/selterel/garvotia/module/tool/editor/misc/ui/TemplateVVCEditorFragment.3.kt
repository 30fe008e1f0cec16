package com.selterel.garvotia.module.tool.editor.misc.ui

import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCProject
import com.dordeno.engine.component.vvc.vvcsdk.model.VVCSourceModel
import com.dordeno.engine.component.vvc.vvcsdk.model.VVCTextSource
import com.dordeno.engine.component.vvc.vvcsdk.model.type.VVCSdkType
import com.dordeno.vivashow.ad.EditorBackAdManager
import com.dordeno.vivashow.ad.HdExportAd
import com.dordeno.vivashow.base.BaseFragment
import com.lorlavia.mobile.tools.service.editor.MediaItem
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorVvcFragmentBinding
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import com.selterel.garvotia.module.tool.editor.misc.panel.TextPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.TextPanel.TextModel
import com.selterel.garvotia.module.tool.editor.misc.widget.TextInputDialogFragment
import fileutils.AppPaths
import fileutils.ProjectFileUtils
import imageutils.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingManager

// Part of TemplateVVCEditorFragment: its ad setup, cover generation, tab setup
// and the text and music panel wiring. The members it uses from other parts are:
// private fun addTextPanel(pos: Int, isSelect: Boolean)
// fun getInterstitialAdHelper(): InterstitialAd2
// private fun <T> getPanel(position: Int, clazz: Class<T>): T?
// private fun selectMoreMusic(musicPanel: MusicPanel)
// private fun showPanel(panel: Panel)
// fun vvcPlay()
// fun isPro(): Boolean
class TemplateVVCEditorFragment : BaseFragment<ModuleToolEditorVvcFragmentBinding>() {

    private var strCoverURL: String? = null
    internal var vidTemplate: VidTemplate? = null
    private var projectPath: String = ""
    internal var vvcProjectManager: IVVCProject? = null

    internal var isExportingVideo = false

    private var curTextModel: TextModel? = null
    private var curTitlePos: Int = 0
    private var effectInfos: List<VVCSourceModel>? = null
    private var textPanelPos = 0
    private val hdExportHelper: HdExportAd = HdExportAd()

    /**
     * Kinds of edits made in this session, such as "text" and "bgm".
     */
    internal val operation = HashSet<String>()
    /**
     * Original texts of every text source, in tab order; used to tell untouched defaults from user
     * edits.
     */
    private val textArray = ArrayList<String>()
    private val textModelList = mutableListOf<TextModel>()

    private var isAddPhotoTab = false
    private var textInputDialog: TextInputDialogFragment? = null
    private var medias: ArrayList<String>? = null

    private var defMusicPath: String = ""


    /**
     * Waits 2 s before arming the back ad. Launching in lifecycleScope means it is cancelled if
     * the fragment is destroyed first.
     */
    private fun initAd() {
        lifecycleScope.launch {
            delay(2000)
            EditorBackAdManager.showAdOnBack(requireActivity())
        }
    }

    /**
     * Writes a cover JPEG at quality 80 from the frame chosen by parseCoverFrame, with a duration
     * of 0 when no project is loaded. The file name is the project file name plus the current
     * millis, so each call makes a new file and strCoverURL points at the latest one.
     */
    internal fun initCover() {
        vidTemplate?.apply {
            var nTime =
                parseCoverFrame(vvcProjectManager?.duration ?: 0)
            val string = ProjectFileUtils.getFileName(projectPath) + "_" + System.currentTimeMillis()
            strCoverURL = StringBuilder().append(AppPaths.COVER_DIR).append(string).append(".jpg").toString()
            val prjThumb =
                vvcProjectManager?.getPrjThumb(nTime.toInt(), false, false)
            BitmapUtils.saveBitmap(prjThumb, strCoverURL, 80)
            // The thumbnail is only needed for saving, so it is recycled straight after to free
            // its pixels.
            prjThumb?.recycle()
        }

    }

    private fun initExportHdAd() {
        //已购买不预加载
        if (isPro()) {
            return
        }
        if (hdExportHelper.isOpen()) {
            hdExportHelper.setPlacement(vidTemplate!!.ttid)
            if (hdExportHelper.config.preLoadOpen == true)
                hdExportHelper.showAd(requireActivity(), null)
        }
    }

    private fun initLocalTemplateOnExportAd() {
        if (getInterstitialAdHelper().canShow()) {
            // Loads only while the fragment is resumed, after 1 s, and only if the helper says it
            // can show.
            lifecycleScope.launchWhenResumed {
                delay(1000)
                getInterstitialAdHelper().load(requireActivity(), null)
            }
        }
    }

    private fun initPanel(panel: Panel?) {
        if (panel is TextPanel) {
            panel.setTextModels(textModelList)
            initTextInputFragment()
            panel.listener = object : TextPanel.TextItemClickListener {
                override fun onItemClick(textModel: TextModel, position: Int) {
                    // Showing the dialog only when it is not already added keeps it from being
                    // added twice. The clicked model and position are still recorded.
                    if (!textInputDialog!!.isAdded) {
                        // A text that still matches one of the template's original texts opens the
                        // dialog empty, so the user types fresh text instead of editing the
                        // default.
                        if (textArray.contains(textModel.text)) {
                            textInputDialog!!.setInputContent("")
                        } else
                            textInputDialog!!.setInputContent(textModel.text)
                        if (fragmentManager != null)
                            textInputDialog!!.show(fragmentManager!!, "textInput")
                    }
                    curTextModel = textModel
                    curTitlePos = position

                    lifecycleScope.launch {
                        app.event.trackEvent(
                            event = app.event.EditorEvents.TEXT_ITEM_CLICK,
                            properties = onEditName()
                        )
                    }
                }
            }
        } else if (panel is MusicPanel) {
            val musicPanel = panel
            musicPanel.mode = 0
            musicPanel.listener = object : MusicPanel.MusicPanelListener {
                override fun onMoreClick() {
                    selectMoreMusic(musicPanel)
                }

                override fun onClearClick() {
                }

                override fun onResetClick() {
                    // Reset is ignored while exporting.
                    if (isExportingVideo) return
                    lifecycleScope.launch {
                        app.event.trackEvent(
                            event = app.event.EditorEvents.RESET_MUSIC_CLICK,
                            properties = onResetMusicClear()
                        )
                    }

                    val item = MediaItem()
                    item.path = defMusicPath
                    item.title = "default"
                    LoadingManager.showSimpleLoading(context, "", false);
                    // The music is applied off the main thread. "bgm" is recorded only if a custom
                    // track had replaced the default, and the loading overlay is hidden on Main
                    // whatever the result.
                    lifecycleScope.launch(Dispatchers.Default) {
                        val result = onResetMusicApply(item)
                        if (result) {
                            if (mBGMItem != null) operation.add("bgm")
                            mBGMItem = null
                            prevMusicPosition = -1
                            vvcPlay()

                        }
                        withContext(Dispatchers.Main) {
                            LoadingManager.hideSimpleLoading()
                            musicPanel.resetItem()
                        }
                    }
                }
            }
        }
    }


    private fun initTabView() {
        // A non-empty media list adds a photo tab at index 0, which moves the text panel to index
        // 1.
        val isCreateProject = medias != null && medias!!.isNotEmpty()

        if (isCreateProject) {
            isAddPhotoTab = true
            val tabAt: TabLayout.Tab = binding.H.newTab()
            tabAt.setIcon(R.drawable.module_tool_editor_tab_photo_item)
            tabAt.text = ""
            binding.H.addTab(tabAt, 0)
        } else {
            isAddPhotoTab = false
        }

        // only the text sources of the project
        effectInfos = vvcProjectManager?.vvcSourceOperateAPI?.allListData?.filter {
            it.sourceType == VVCSdkType.VVCSourceType.TEXT
        }
        if (effectInfos != null && effectInfos!!.isNotEmpty()) {
            for (i in effectInfos!!.indices) {
                for (j in effectInfos!![i].textSourceList.indices) {
                    textArray.add(effectInfos!![i].textSourceList[j].text)
                    // startPos holds the index into effectInfos and endPos the index into that
                    // entry's textSourceList. onTextInput uses this pair to find the source to
                    // update, so it is not a text range.
                    val textModel = TextModel()

                    //默认选中第一组字幕
                    textModel.isSelected = i == 0 && j == 0

                    textModel.setText(effectInfos!![i].textSourceList[j].text)
                    textModel.startPos = i
                    textModel.endPos = j
                    textModelList.add(textModel)
                }
            }
            if (isAddPhotoTab) {
                addTextPanel(1, true)
                textPanelPos = 1
            } else {
                addTextPanel(0, true)
                textPanelPos = 0
                var panel: Panel? = getPanel(0, TextPanel::class.java)
                if (panel != null) {
                    showPanel(panel)
                }
            }
        }

        // 选中默认的tab
        if (isAddPhotoTab && (effectInfos == null || effectInfos?.isEmpty() == true)) {
            binding.H.selectTab(binding.H.getTabAt(0))
        }
    }

    private fun initTextInputFragment() {
        // The dialog and its listener are created once and reused.
        if (textInputDialog != null) return
        textInputDialog = TextInputDialogFragment()
        textInputDialog!!.setTextInputListener(object : TextInputDialogFragment.TextInputListener {
            override fun onTextInput(text: String) {
                if (isExportingVideo) return
                operation.add("text")
                // Only startPos is checked against effectInfos; endPos is trusted to be in range.
                // Empty text leaves the source unchanged, but "text" is still recorded and
                // playback resumes.
                if (!TextUtils.isEmpty(text) && curTextModel != null && effectInfos != null && effectInfos!!.size > curTextModel!!.startPos) {
                    var textEffectInfo =
                        effectInfos!![curTextModel!!.startPos]
                    (textEffectInfo.textSourceList[curTextModel!!.endPos] as VVCTextSource).text =
                        text
                    lifecycleScope.launch {
                        app.event.trackEvent(
                            event = app.event.EditorEvents.TEXT_INPUT_SAVED,
                            properties = onTextInputSaved()
                        )
                    }
                    vvcProjectManager?.vvcSourceOperateAPI?.editSourceByType(
                        VVCSdkType.VVCOperateType.UPDATE,
                        textEffectInfo
                    )
                    val textPanel =
                        getPanel(textPanelPos, TextPanel::class.java)
                    if (textPanel != null) {
                        // Selection moves to the edited row (curTitlePos) and is cleared on all
                        // others, then the copied list is handed back to the panel.
                        val textModels = ArrayList(textPanel.textAdapter.items)
                        for (i in textModels.indices) {
                            if (i == curTitlePos) {
                                textModels[i].setText(text)
                                textModels[i].isSelected = true
                            } else textModels[i].isSelected = false
                        }
                        textPanel.setTextModels(textModels)
                    }
                }
                vvcPlay()
            }

            // Playback resumes whether or not text was entered.
            override fun onDismissed() {
                vvcPlay()
            }
        })
    }
}
