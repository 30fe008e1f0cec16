/*
 * Shows a resolution chooser for export and routes each pick either to a free export or to an
 * unlock path, chosen by an unlock type constant. showExportChooser builds the three items, wires
 * a callback into ExportChooseDialog and shows it. On a click, the callback reports the
 * resolution, then calls either onExportFreeItemClick or handleUnlockChoice. handleUnlockChoice
 * either calls the listener directly or, for the combined type, opens UnlockHdDialog on top of the
 * chooser; the chooser stays open until a choice in that dialog dismisses it. showUnlockDialog
 * opens the same unlock dialog without a chooser.
 */
package com.selterel.garvotia.module.tool.editor.misc.dialog

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.lorlavia.mobile.tools.service.tool.editor.hdexport.ExportItemInfo
import com.lorlavia.mobile.tools.service.tool.editor.hdexport.OnExpItemClickCB
import com.selterel.garvotia.module.tool.editor.R

class ExportHdDialog {
    companion object {
        const val UNLOCK_TYPE_GP_PRO = 1
        const val UNLOCK_TYPE_WATCH_VIDEO = 2
        const val UNLOCK_TYPE_WATCH_VIDEO_AND_PRO = 3
        const val UNLOCK_TYPE_FREE = 4

        /**
         * resolutionWatchAdRecordMap maps an export type to whether its ad was already watched; a
         * missing map or a missing key counts as not watched.
         */
        fun showExportChooser(
            activity: FragmentActivity, unLockType: Int,
            itemClickListener: OnExpItemClickCB?,
            resolutionWatchAdRecordMap: Map<Int, Boolean>? = null
        ) {

            val expHdDialogCallback = object : ExpHDListAdapter.Callback {
                override fun onItemClick(item: ExportItemInfo, dialog: ExportChooseDialog) {
                    // This fires for every click, before the free or unlock decision is made.
                    itemClickListener?.onResolutionClick(item)

                    // Type 0 (480p) is always free, and the free unlock type frees every
                    // resolution; both cases close the chooser and export at once.
                    if (item.exportType == 0 || unLockType == UNLOCK_TYPE_FREE) {
                        dialog.dismiss()
                        itemClickListener?.onExportFreeItemClick(item)
                        return
                    }

                    // 已经看完该分辨率的广告，那么可以当作登录导出过了
                    val watchAdRecord = resolutionWatchAdRecordMap?.get(item.exportType) ?: false
                    // For example, unLockType 2 with exportType 1 and a map of {1: true} skips
                    // this branch and exports freely; with a null map it goes to
                    // handleUnlockChoice and calls onWatchVideo(1).
                    if (!watchAdRecord) {
                        handleUnlockChoice(dialog, unLockType, item.exportType, activity, itemClickListener)
                        return
                    }
                    dialog.dismiss()
                    itemClickListener?.onExportFreeItemClick(item)
                }
            }

            val items = createExportItems(UNLOCK_TYPE_FREE == unLockType)

            val exportChooseDialogBuilder = ExportChooseDialog.Builder()
            exportChooseDialogBuilder.callback = expHdDialogCallback
            exportChooseDialogBuilder.items = items

            exportChooseDialogBuilder.build().show(activity.supportFragmentManager)
        }

        // export types: 2 = 1080p, 1 = 720p, 0 = 480p
        private fun createExportItems(isFreeUnlock: Boolean = false): ArrayList<ExportItemInfo> {
            val items = arrayListOf<ExportItemInfo>()
            // With isFreeUnlock false the list is (1080p, true, 2), (720p, true, 1), (480p, false,
            // 0); with it true the second argument is false for all three.
            items.add(ExportItemInfo(R.string.edit_video_exp_1080p,
                    !isFreeUnlock,
                    2))
            items.add(ExportItemInfo(R.string.edit_video_exp_720p,
                    !isFreeUnlock,
                    1))
            items.add(ExportItemInfo(R.string.edit_video_exp_480p,
                    false,
                    0))
            return items
        }

        private fun handleUnlockChoice(dialog: ExportChooseDialog, unLockType: Int, expType: Int,
                                       activity: Activity,
                                       itemClickListener: OnExpItemClickCB?
        ) {
            // Only types 1 to 3 are handled here; any other value does nothing and the chooser
            // stays open.
            when (unLockType) {
                UNLOCK_TYPE_GP_PRO -> {
                    itemClickListener?.onGotoGpPro(expType)
                    dialog.dismiss()
                }
                UNLOCK_TYPE_WATCH_VIDEO -> {
                    itemClickListener?.onWatchVideo(expType)
                    dialog.dismiss()
                }
                UNLOCK_TYPE_WATCH_VIDEO_AND_PRO -> {
                    showUnlockDialogForChooser(dialog, unLockType, expType, activity, itemClickListener)
                }
            }
        }

        fun showUnlockDialog(
            unLockType: Int, resolutionType: Int,
            activity: Activity, itemClickListener: OnExpItemClickCB?
        ) {
            val unlockHdDialog = UnlockHdDialog(activity, unLockType, resolutionType, object : UnlockHdDialog.Listener {
                override fun onGotoGpPro() {
                    itemClickListener?.onGotoGpPro(resolutionType)
                }

                override fun onWatchVideo() {
                    itemClickListener?.onWatchVideo(resolutionType)
                }

                override fun onClose() {}
            })
            unlockHdDialog.show()
        }

        /**
         * Unlike showUnlockDialog, both unlock actions here also dismiss the chooser, while
         * onClose leaves it open so another resolution can be picked.
         */
        private fun showUnlockDialogForChooser(
            dialog: ExportChooseDialog,
            unLockType: Int, expType: Int,
            activity: Activity, itemClickListener: OnExpItemClickCB?
        ) {
            val unlockHdDialog = UnlockHdDialog(activity, unLockType, expType, object : UnlockHdDialog.Listener {
                override fun onGotoGpPro() {
                    itemClickListener?.onGotoGpPro(expType)
                    dialog.dismiss()
                }

                override fun onWatchVideo() {
                    dialog.dismiss()
                    itemClickListener?.onWatchVideo(expType)
                }

                override fun onClose() {}
            })
            unlockHdDialog.show()
        }

    }

}
