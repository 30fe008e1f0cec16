/*
 * Handles the music panel's reset, clear and more buttons. Reset and clear each show a loading
 * dialog and run their music changes inside an Observable subscribed on the io scheduler. After a
 * 200 ms delay, the main thread dismisses the dialog and clears the holder's disposables, which
 * disposes everything in that set. More opens the holder's music options and casts the panel to
 * MusicPanel.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import java.util.concurrent.TimeUnit
import loading.LoadingManager

/**
 * Listener for music panel actions (more, clear, reset)
 */
internal class PanelActionListener(
    private val fragment: LocalMastFragment,
    private val holder: LocalMastFragment.NormalViewHolder,
    private val panel: Panel
) : MusicPanel.MusicPanelListener {
    override fun onResetClick() {
        val viewModel = fragment.mViewModelMast
        // Skipped while a video export is running.
        if (!fragment.isExportingVideo && viewModel != null) {
            val id = viewModel.defaultMusicPath()
            // Skipped when the selected path already equals the default. TextUtils.equals treats
            // two nulls as equal.
            if (!TextUtils.equals(id, viewModel.selectedMusicPath())) {
                LoadingManager.showSimpleLoading(fragment.context, "", false)
                holder.disposables!!.add(Observable.create<Boolean> { emitter ->
                    holder.applyMusic(id!!, "reset", "1", "default", 0, -1)
                    emitter.onNext(true)
                }.subscribeOn(Schedulers.io())
                    .delay(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        LoadingManager.dismissLoadingDialog()
                        holder.disposables!!.clear()
                    }, { LoadingManager.dismissLoadingDialog() }))
            }
        }
    }

    override fun onClearClick() {
        if (fragment.isClearMusic) {
            return
        }
        // The flag is set before the path check and is not reset in this class. After the first
        // call, every later clear returns at once, even if the selected path was empty and no work
        // ran.
        fragment.isClearMusic = true
        val viewModel = fragment.mViewModelMast
        if (!TextUtils.equals("", viewModel.selectedMusicPath())) {
            LoadingManager.showSimpleLoading(fragment.context, "", false)
            holder.disposables!!.add(Observable.create<Boolean> { emitter ->
                holder.removeMusicClip()
                holder.refreshMusicView()
                fragment.mViewModelMast.updateMusicPath("")
                fragment.mViewModelMast.clearMusic()
                fragment.mViewModelMast.onMusicCleared()
                fragment.play()
                emitter.onNext(true)
            }.subscribeOn(Schedulers.io())
                .delay(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    LoadingManager.dismissLoadingDialog()
                    (panel as MusicPanel).musicId = -1
                    holder.disposables!!.clear()
                }))
        }
    }

    override fun onMoreClick() {
        holder.showMusicMore(panel as MusicPanel)
    }
}
