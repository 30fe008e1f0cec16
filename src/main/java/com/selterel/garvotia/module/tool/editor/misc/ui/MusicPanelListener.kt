/*
 * Handles the music panel's actions for the beats editor. A reset shows a loading dialog, then
 * reapplies the current source path as background music on an RxJava io thread. On the main thread
 * the dialog is closed and the panel's musicId is set to -1. The subscription goes into the
 * fragment's compositeDisposable, which is then cleared. More opens music selection and clear does
 * nothing.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui

import android.text.TextUtils
import io.reactivex.schedulers.Schedulers
import com.dordeno.vivashow.router.ModuleServiceMgr
import com.lorlavia.mobile.tools.service.music.IMusicSelectService2
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel
import loading.LoadingManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

class MusicPanelListener(
    private val fragment: TemplateBeatsEditorFragment,
    private val panel: Panel
) : MusicPanel.MusicPanelListener {
    override fun onMoreClick() {
        // The cast throws a ClassCastException if the panel given to the constructor is not a
        // MusicPanel.
        fragment.selectMoreMusic(panel as MusicPanel)
    }

    override fun onClearClick() {
    }

    override fun onResetClick() {
        if (!fragment.isExportingVideo) {
            val currentSourcePath: String = fragment.mViewModelMast.currentSourcePath
            // Reset is skipped when the source path already equals the music path;
            // TextUtils.equals also counts two nulls as equal.
            if (!TextUtils.equals(currentSourcePath, fragment.mViewModelMast.musicPath)) {
                LoadingManager.showSimpleLoading(fragment.activity, "", false)
                // resetMusicSelection or the error handler dismisses the loading dialog shown above.
                fragment.compositeDisposable.add(
                    Observable.create<Boolean> { emitter ->
                        applyBgMusicAsync(
                            fragment,
                            currentSourcePath,
                            "reset",
                            "1",
                            "default",
                            emitter
                        )
                    }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        // an error only closes the loading dialog
                        .subscribe(
                            { resetMusicSelection(panel, fragment, it) },
                            { LoadingManager.dismissLoadingDialog() }
                        )
                )
            }
        }
    }

    private fun applyBgMusicAsync(
        fragment: TemplateBeatsEditorFragment,
        path: String,
        title: String,
        sourceType: String,
        contentId: String,
        emitter: ObservableEmitter<Boolean>
    ) {
        // applyBGMusic runs only if IMusicSelectService2 is registered. Otherwise false is
        // emitted, and the subscriber still closes the dialog.
        val musicService =
            ModuleServiceMgr.getService(IMusicSelectService2::class.java)
        if (musicService != null) {
            // This call runs on an io scheduler thread, not on the main thread.
            fragment.applyBGMusic(path, title, sourceType, contentId, 0, -1)
            emitter.onNext(true)
        } else {
            emitter.onNext(false)
        }
    }

    private fun resetMusicSelection(
        panel: Panel?,
        fragment: TemplateBeatsEditorFragment,
        b: Boolean
    ) {
        LoadingManager.dismissLoadingDialog()
        (panel as MusicPanel?)!!.musicId = -1L
        // Clearing disposes every subscription held in the fragment's compositeDisposable, not
        // only the reset one.
        fragment.compositeDisposable.clear()
    }
}
