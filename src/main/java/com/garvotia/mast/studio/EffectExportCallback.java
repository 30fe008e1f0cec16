/*
 * Completes the picture export started by copyVideoToExportDir on behalf of a
 * VideoExportViewModel. Start posts Start. Success waits until the model's time limit has passed
 * since exportStartTime, then sets exportPath as the main video and record path, picks the make
 * flag from withWaterMark, saves, posts Complete and sends the success event. Failure marks the
 * record failed (flag 2) and saves it, which deletes it when there is no watermark.
 */
package com.garvotia.mast.studio;

import com.selterel.mobile.engineapi.api.project.ProjectAPI;
import io.reactivex.internal.functions.Functions;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import xiaoying.engine.clip.QEffect;

/**
 * 导出回调
 */
public class EffectExportCallback implements ProjectAPI.CoverListener {
    /**
     * Shared with the model: this callback writes its public fields directly.
     */
    private final VideoExportViewModel viewModel;
    /**
     * Destination built by copyVideoToExportDir; it becomes the final video path.
     */
    private final String exportPath;

    public EffectExportCallback(VideoExportViewModel viewModel, String exportPath) {
        this.viewModel = viewModel;
        this.exportPath = exportPath;
    }

    @Override
    public void onStart() {
        viewModel.getExportStateLiveData().postValue(VideoExportViewModel.ExportState.Start);
    }

    @Override
    public void onSuccess(QEffect effect) {
        // The loop goes in the model's waitDisposable and disposes itself from inside the tick
        // once the limit has passed.
        viewModel.waitDisposable = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    if (System.currentTimeMillis() - viewModel.exportStartTime > viewModel.exportTimeLimit) {
                        if (viewModel.waitDisposable != null) {
                            viewModel.waitDisposable.dispose();
                        }
                        viewModel.mainVideoPath = exportPath;
                        viewModel.makeRecord.setVideoNoWaterMarkPath(exportPath);
                        viewModel.makeRecord.setVideoPath(viewModel.mainVideoPath);
                        if (viewModel.withWaterMark) {
                            viewModel.makeRecord.setMakeFlag(0);
                        } else {
                            viewModel.makeRecord.setMakeFlag(5);
                        }
                        viewModel.persistMakeRecord();
                        viewModel.exportState.postValue(VideoExportViewModel.ExportState.Complete);
                        viewModel.postExportEvent(true, 0, "");
                    }
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    @Override
    public void onFailed(String msg) {
        // Unlike the success path, failure posts no export event.
        viewModel.makeRecord.setMakeFlag(2);
        viewModel.persistMakeRecord();
        viewModel.exportState.postValue(VideoExportViewModel.ExportState.Fail);
    }
}
