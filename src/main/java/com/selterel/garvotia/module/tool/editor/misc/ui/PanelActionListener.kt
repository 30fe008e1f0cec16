package com.selterel.garvotia.module.tool.editor.misc.ui

import android.text.TextUtils
import at.SchedulerProvider
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import io.reactivex.internal.functions.Functions
import java.util.concurrent.TimeUnit
import loading.LoadingManager
import os.RxTimer
import scheduler.MainSchedulers

/**
 * Listener for music panel actions (more, clear, reset)
 */
internal class PanelActionListener(
    private val fragment: LocalMastFragment,
    private val holder: LocalMastFragment.NormalViewHolder,
    private val panel: Panel
) : MusicPanel.MusicPanelListener {
    /**
     * Reset is skipped during an export, and when the default music is already the selected one.
     */
    override fun onResetClick() {
        val viewModel = fragment.mViewModelMast
        if (!fragment.isExportingVideo && viewModel != null) {
            val id = viewModel.defaultMusicPath()
            if (!TextUtils.equals(id, viewModel.selectedMusicPath())) {
                LoadingManager.showSimpleLoading(fragment.context, "", false)
                // The music is applied on the io scheduler. The loading dialog is dismissed on the
                // main thread 200 ms after that work emits.
                holder.disposables!!.c(RxTimer.create<Boolean> { emitter ->
                    holder.applyMusic(id!!, "reset", "1", "default", 0, -1)
                    emitter.onNext(true)
                }.subscribeOn(SchedulerProvider.io())
                    .delay(200, TimeUnit.MILLISECONDS)
                    .observeOn(MainSchedulers.mainThread())
                    .subscribe({
                        LoadingManager.dismissLoadingDialog()
                        holder.disposables!!.e()
                    }, Functions.f, Functions.c, Functions.d))
            }
        }
    }

    override fun onClearClick() {
        // The isClearMusic flag makes repeated taps a no-op. It is set before any work and is
        // never cleared in this listener.
        if (fragment.isClearMusic) {
            return
        }
        fragment.isClearMusic = true
        val viewModel = fragment.mViewModelMast
        // When no music is selected, nothing is cleared and no loading dialog appears, but the
        // flag stays set.
        if (!TextUtils.equals("", viewModel.selectedMusicPath())) {
            LoadingManager.showSimpleLoading(fragment.context, "", false)
            holder.disposables!!.c(RxTimer.create<Boolean> { emitter ->
                holder.removeMusicClip()
                holder.refreshMusicView()
                fragment.mViewModelMast.updateMusicPath("")
                fragment.mViewModelMast.clearMusic()
                fragment.mViewModelMast.onMusicCleared()
                fragment.play()
                emitter.onNext(true)
            }.subscribeOn(SchedulerProvider.io())
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(MainSchedulers.mainThread())
                .subscribe({
                    LoadingManager.dismissLoadingDialog()
                    (panel as MusicPanel).currentMusicId = -1
                    holder.disposables!!.e()
                }, Functions.f, Functions.c, Functions.d))
        }
    }

    override fun onMoreClick() {
        holder.showMusicMore(panel as MusicPanel)
    }
}
