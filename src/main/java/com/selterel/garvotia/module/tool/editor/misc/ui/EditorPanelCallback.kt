/*
 * Handles the music panel's more, clear and reset actions for the template editor. More hands the
 * panel straight to the holder's music picker. Clear and reset each show a loading dialog, run
 * their editor work on an IO thread through an Observable, and finish on the main thread. Both
 * subscriptions go into the fragment's composite disposable, and both finishing handlers dismiss
 * the dialog, set the panel's musicId to -1 and clear that composite. The panel must be a
 * MusicPanel, or the casts throw.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.text.TextUtils
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import loading.LoadingManager

/**
 * Music panel operation callback.
 */
class EditorPanelCallback(
    private val fragment: TemplateMastEditorFragment,
    private val holder: TemplateMastEditorFragment.NormalViewHolder,
    private val panel: Panel
) : MusicPanel.MusicPanelListener {

    override fun onMoreClick() {
        holder.selectMoreMusic(panel as MusicPanel)
    }

    override fun onClearClick() {
        // The flag is set before the work starts, so a second tap while it is true returns without
        // queuing another clear.
        if (fragment.isClearMusic) {
            return
        }
        fragment.isClearMusic = true
        LoadingManager.showSimpleLoading(fragment.getContext(), "", false)
        // The 200 ms delay holds back the emitted result, so the dialog stays up at least that
        // long after the IO work finishes.
        fragment.compositeDisposable!!
            .add(
                Observable.create<Boolean> { subscribePrepareAndPlay(holder, fragment, it) }
                    .subscribeOn(Schedulers.io())
                    .delay(200L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { resetAndDisposeOnResult(panel, fragment, it) }
            )
    }

    override fun onResetClick() {
        if (fragment.isExportingVideo ||
            fragment.mViewModelMast == null
        ) {
            return
        }
        val currentConfig = fragment.mViewModelMast!!.getMusicPath()
        // There is nothing to reset when the music path already equals the selected music id;
        // TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(currentConfig, fragment.mViewModelMast!!.getSelectedMusicId())) {
            return
        }
        LoadingManager.showSimpleLoading(fragment.getContext(), "", false)
        // An exception in the apply step, such as a null path failing the non-null assertion,
        // reaches the error handler, which only dismisses the dialog.
        fragment.compositeDisposable!!
            .add(
                Observable.create<Boolean> { emitter ->
                    subscribeApplyStrings(holder, currentConfig, "reset", "1", "default", emitter)
                }
                    .subscribeOn(Schedulers.io())
                    .delay(200L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ resetAndDisposeOnResultCopy(panel, fragment, it) }, { LoadingManager.dismissLoadingDialog() })
            )
    }

    companion object {
        /** Clears music and text state, resets the editor and resumes playback. */
        @JvmStatic
        fun subscribePrepareAndPlay(
            holder: TemplateMastEditorFragment.NormalViewHolder,
            fragment: TemplateMastEditorFragment,
            emitter: ObservableEmitter<Boolean>
        ) {
            // On the IO scheduler, this pauses and rewinds first, then empties the music path and
            // session music, and refreshes and restarts the player before emitting.
            holder.pausePlayer()
            holder.resetPlayPosition()
            fragment.mViewModelMast!!.setMusicPath("")
            fragment.mViewModelMast!!.clearSessionMusic()
            fragment.mViewModelMast!!.refreshPlayer()
            fragment.mViewModelMast!!.engine.playerApi.playerControl.play()
            emitter.onNext(true)
        }

        /** Hides the loading dialog, clears the selected music and disposes pending work. */
        @JvmStatic
        fun resetAndDisposeOnResult(panel: Panel, fragment: TemplateMastEditorFragment, result: Boolean) {
            LoadingManager.dismissLoadingDialog()
            (panel as MusicPanel).musicId = -1L
            // clear() disposes every subscription in the composite but keeps it usable for later
            // add calls.
            fragment.compositeDisposable!!.clear()
        }

        /** Re-applies the given template config. */
        @JvmStatic
        fun subscribeApplyStrings(
            holder: TemplateMastEditorFragment.NormalViewHolder,
            config: String?,
            action: String,
            filterId: String,
            exposure: String,
            emitter: ObservableEmitter<Boolean>
        ) {
            holder.applyMusic(config!!, action, filterId, exposure, 0, -1)
            emitter.onNext(true)
        }

        /** Hides the loading dialog, clears the selected music and disposes pending work. */
        @JvmStatic
        fun resetAndDisposeOnResultCopy(panel: Panel, fragment: TemplateMastEditorFragment, result: Boolean) {
            LoadingManager.dismissLoadingDialog()
            (panel as MusicPanel).musicId = -1L
            fragment.compositeDisposable!!.clear()
        }
    }
}
