package com.selterel.garvotia.module.tool.editor.misc.ui

import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder
import app.util.BuildFlags
import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCProject
import com.dordeno.engine.component.vvc.vvcsdk.model.type.VVCSdkType
import com.dordeno.engine.component.vvc.vvcsdk.util.VeMSize
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.config.AdSettings
import com.dordeno.vivashow.config.CopyHashtagConfig
import com.lorlavia.mobile.tools.service.template.VidTemplate
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams
import com.selterel.garvotia.module.tool.editor.R
import com.selterel.garvotia.module.tool.editor.databinding.ModuleToolEditorVvcFragmentBinding
import com.selterel.garvotia.module.tool.editor.misc.adapter.TemplatePreviewAdapter
import com.selterel.garvotia.module.tool.editor.misc.dialog.CutEditDialog
import com.selterel.garvotia.module.tool.editor.misc.panel.AdjustItem
import com.selterel.garvotia.module.tool.editor.misc.panel.AdjustPhotoPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.UpdateVVCSourceItem
import config.ConfigCenter

// This file is one part of a larger class, the fragment for editing a template with VVC,
// and covers the adjust-panel setup, the export progress text, the resolution choice and
// the photo preview list. Members used here but declared in other parts:
//   private fun recordAdjustOperation(operationStr: String)
//   private fun updateItemSelectState(adjustPanel: AdjustPhotoPanel, item: AdjustItem)
//   private fun reportCutEditClick()
//   private fun reportCutEditShow()
//   private fun showPhotoOptionPopWindow(photoPanel: PhotoPanel, index: Int, itemView: View, imagePath: String)
//   private fun gotoGallery(photoPanel: PhotoPanel)
//   fun recordAlbumPageEnter()
class TemplateVVCEditorFragment : BaseFragment<ModuleToolEditorVvcFragmentBinding>() {

    private var medias: ArrayList<String>? = null
    private var templateCategoryName: String? = null

    private var curUpdateVVCSourceItem: UpdateVVCSourceItem? = null

    private var curResolutionShowType = 0

    private var isFirstDefault = false

    private var lastScale = 0f
    private var lastRotate = 0f

    private var lastShiftX = 0f
    private var lastShiftY = 0f

    internal val operation = HashSet<String>()


    internal var vidTemplate: VidTemplate? = null

    private var copyHashtagConfig: CopyHashtagConfig? = null

    private fun setAdjustPanel(medias: List<AdjustItem>, adjustPanel: AdjustPhotoPanel) {
        adjustPanel.setPreviewClickListener { item ->
            if (item != null) {
                // The first click after the default selection is made is not recorded as a user
                // "photo" operation. Only later clicks are recorded.
                if (isFirstDefault) {
                    isFirstDefault = false
                } else {
                    recordAdjustOperation("photo")
                }
                updateItemSelectState(adjustPanel, item)
                binding.L.visibility = View.VISIBLE
                //暂停播放器
                vvcProjectManager?.vvcPlayerAPI?.pause()
                val resultList = vvcProjectManager?.vvcSourceOperateAPI?.originListData

                // Only CLIP and PIP sources count, and item.index is taken as a position in that
                // filtered list. If the index is out of range, getOrNull gives null and the click
                // only pauses the player.
                val lastSource = resultList?.filter {
                    it.sourceType == VVCSdkType.VVCSourceType.CLIP || it.sourceType == VVCSdkType.VVCSourceType.PIP
                }?.toList()?.getOrNull(item.index)
                if (lastSource != null) {
                    val sourceRange = lastSource.sourceRange
                    // Seeks to the middle of the source. For example, position 2000 and length
                    // 1000 give 2500.
                    val currentTime = sourceRange.getmPosition() + sourceRange.getmTimeLength() / 2
                    val posInfo = vvcProjectManager?.vvcSourceOperateAPI
                        ?.getSourcePosInfoByTime(lastSource, currentTime)
                    vvcProjectManager?.vvcPlayerAPI?.seek(currentTime, false)
                    val streamSizei: VeMSize? = vvcProjectManager?.streamSize

                    if (streamSizei != null
                        && posInfo != null
                    ) {
                        curUpdateVVCSourceItem = UpdateVVCSourceItem(
                            item.index,
                            lastSource,
                            currentTime,
                            posInfo,
                            posInfo.clone()
                        )

                        val streamWidth = streamSizei.width.toFloat()
                        val streamHeight = streamSizei.height.toFloat()

                        val x: Float = posInfo.center.x
                        val y: Float = posInfo.center.y
                        val w: Float = posInfo.size.x / streamWidth
                        val h: Float = posInfo.size.y / streamHeight
                        // Position and size are scaled from stream pixels to a 0..10000 space. For
                        // example, a 1000x2000 stream with center (500,1000) and size (400,800)
                        // gives xc = yc = 5000 and half sizes 2000 by 2000. That makes the Rect
                        // (3000,3000,7000,7000).
                        val SCREEN_SIZE = 10000f
                        val xc = x / streamWidth * SCREEN_SIZE
                        val yc = y / streamHeight * SCREEN_SIZE

                        val width_half: Float = w * SCREEN_SIZE / 2
                        val height_half: Float = h * SCREEN_SIZE / 2

                        binding.L.d(
                            Rect(
                                (xc - width_half).toInt(),
                                (yc - height_half).toInt(),
                                (xc + width_half).toInt(),
                                (yc + height_half).toInt()
                            )
                        )
                        // Scale and shift start at neutral values. Rotation starts as the negated
                        // z angle of the source.
                        lastScale = 1f
                        lastRotate = -posInfo.degree.z
                        lastShiftX = 0f
                        lastShiftY = 0f
                        binding.L.c(
                            lastScale,
                            lastShiftX,
                            lastShiftY,
                            lastRotate.toInt()
                        )
                    }
                }
            }

        }

        adjustPanel.setPreviewList(medias)
    }

    private var exportResolution: Int = 0

    internal fun setExportProgress(progress: Int) {
        binding.G.C.text = "${progress}%"
        // Above 20% the hashtag hint is shown. The visibility check means the spans are built only
        // once per show and not on every progress tick.
        if (progress > 20) {
            if (binding.G.A.visibility != View.VISIBLE) {
                val hint =
                    if (copyHashtagConfig!!.exportCopyValue.isNotEmpty()) copyHashtagConfig!!.exportCopyValue
                    else AppContextHolder.get().getString(R.string.str_export_hint_paste_tag)
                val tagSign = "#Waho"
                val tagSignIndex = hint.indexOf(tagSign)
                val result = SpannableStringBuilder(hint)
                // If "#Waho" is absent, the hint is shown without colour spans.
                if (tagSignIndex >= 0) {
                    val beforeTagSignSpan = ForegroundColorSpan(
                        resources.getColor(R.color.color_EEEEEE)
                    )
                    val afterTagSignSpan = ForegroundColorSpan(
                        resources.getColor(R.color.color_FEC426)
                    )
                    val endSpan = ForegroundColorSpan(
                        resources.getColor(R.color.color_EEEEEE)
                    )
                    // The three spans cover [0, tag), [tag, tag end) and [tag end, length). For
                    // "Paste #Waho", the index is 6 and the spans are [0,6), [6,11) and [11,11).
                    result.setSpan(
                        beforeTagSignSpan,
                        0,
                        tagSignIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    result.setSpan(
                        afterTagSignSpan,
                        tagSignIndex,
                        tagSignIndex + tagSign.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    result.setSpan(
                        endSpan,
                        tagSignIndex + tagSign.length,
                        hint.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }

                binding.G.B.text = result
                binding.G.A.visibility = View.VISIBLE
            }
        } else {
            // At 20% or below, the hint is hidden and the text names the resolution. 1 means 720p,
            // 2 means 1080p, and any other value gets the generic text.
            binding.G.B.setTextColor(
                resources.getColor(R.color.color_EEEEEE)
            )
            binding.G.B.text = when (exportResolution) {
                1 -> AppContextHolder.get().getString(R.string.str_video_exporting_in_720p_hd)
                2 -> AppContextHolder.get().getString(R.string.str_video_exporting_in_1080p_full_hd)
                else -> AppContextHolder.get().getString(R.string.str_your_video_is_being_exported)
            }
            binding.G.A.visibility = View.GONE
        }
    }

    private var tvResolution: TextView? = null
    internal var vvcProjectManager: IVVCProject? = null

    private val panelMap = HashMap<Int, Panel>()

    internal fun setExportResolution(resolution: Int) {
        // The resolution is marked in the map even when it is unchanged.
        resolutionWatchAdMap[resolution] = true
        // With the limited-time option on, the label is refreshed even when the resolution is the
        // same.
        if (exportResolution != resolution || AdSettings.isShowLimitedTimeOption()) {
            exportResolution = resolution
            tvResolution?.apply {
                text = getString(
                    when (resolution) {
                        1 -> R.string.edit_video_resolution_720p
                        2 -> R.string.edit_video_resolution_1080p
                        else -> R.string.edit_video_resolution_480p
                    }
                )
                // The grey colour is chosen only when the shown text equals "480P" exactly. Any
                // other text, including a differently worded 480p string, is shown in yellow.
                text.takeIf { it.isNotEmpty() }?.let {
                    setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            if (it == "480P") {
                                R.color.color_9497A1
                            } else {
                                R.color.color_FEC426
                            }
                        )
                    )
                }
            }

            if (AdSettings.isShowLimitedTimeOption()) {
                curResolutionShowType = resolution
            }
        }
    }

    private var resolutionWatchAdMap: MutableMap<Int, Boolean> = mutableMapOf()

    private fun setPreviewData(medias: ArrayList<String>) {
        // canOperateCount is read only when the source API exists. Otherwise the maximum selection
        // is 0.
        val canUsePhotoCount =
            vvcProjectManager?.vvcSourceOperateAPI?.let { vvcProjectManager?.canOperateCount } ?: 0
        (panelMap[0] as PhotoPanel?)?.apply {
            setMaxSelect(canUsePhotoCount)
            setPreviewClickListener(object : TemplatePreviewAdapter.PhotoItemListener {
                override fun onPhotoOptionClick(
                    item: GalleryOutParams,
                    path: String,
                    view: View,
                    type: Int
                ) {
                    // The adapter's type value is passed as the index argument.
                    showPhotoOptionPopWindow(this@apply, type, view, path)
                }

                override fun onAddClick(images: GalleryOutParams) {
                    operation.add("picture")
                    gotoGallery(this@apply)
                    recordAlbumPageEnter()
                }

            })
            setPreviewUrls(medias)
            cutIcon.setOnClickListener {
                reportCutEditClick()
                CutEditDialog(
                    requireActivity(), "",
                    templateCategoryName,
                    vidTemplate
                ).show()
            }
            // Debug and test builds read a different config key from release builds.
            val useEngine = ConfigCenter.getInstance().getString(
                if (BuildFlags.isDebugBuild
                    || BuildFlags.isTestBuild
                ) {
                    "debug_edit_cut_share_v_1_2_2"
                } else {
                    "RELEASE_EDIT_CUT_SHARE_V_1_2_2"
                }
            )
            // The cut icon shows only when the config value is "OPEN" in any letter case and the
            // template supports super edit. A null template hides it.
            val showCutIcon = "OPEN".equals(useEngine, ignoreCase = true)
                    && vidTemplate?.isSupportSuperEdit == true
            cutIcon.visibility = if (showCutIcon) View.VISIBLE else View.GONE
            if (showCutIcon) {
                // The show event is reported each time this runs with the icon visible.
                reportCutEditShow()
            }
        }
    }
}
