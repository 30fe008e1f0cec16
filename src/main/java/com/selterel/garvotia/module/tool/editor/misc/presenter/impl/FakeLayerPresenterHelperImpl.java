/*
 * Builds a proxy view layer for subtitles, stickers and other bubble objects, and keeps it redrawn
 * as the engine changes. attachLayer inflates a FakeEngineLayer and registers three kinds of
 * listeners. A player listener redraws when the video window changes. One BubbleDataOutput, shared
 * by the bubble API and the cover-subtitle API, redraws on sticker and subtitle changes. One
 * SelectionListener, shared by both select APIs, pushes the new selection into the layer. The
 * context, engine and layer are kept in fields, and the listeners read the layer field when events
 * arrive.
 */
package com.selterel.garvotia.module.tool.editor.misc.presenter.impl;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.selterel.mobile.engineapi.api.IEnginePro;
import com.selterel.mobile.engineapi.api.IPlayerApi;
import com.selterel.mobile.engineapi.api.subtitle.object.FakeObject;
import com.selterel.mobile.engineapi.api.subtitle.object.StickerFObject;
import com.selterel.mobile.engineapi.api.subtitle.object.SubtitleFObject;
import com.selterel.mobile.engineapi.api.subtitle.output.BubbleDataOutput;
import com.selterel.garvotia.module.tool.editor.R;
import com.selterel.garvotia.module.tool.editor.misc.selectbox.FakeEngineLayer;

import player.PlayerProgressListener;
import presenter.FakeLayerPresenterHelper;
import selection.SelectionListener;

import java.util.List;

/**
 * 动态字幕/贴纸/区域等所有动态元素的代理图层
 */
public class FakeLayerPresenterHelperImpl implements FakeLayerPresenterHelper {

    /**
     * Optional; the no-argument constructor leaves it null, and attachLayer does not read it.
     */
    public Request request;

    public FakeLayerPresenterHelperImpl(Request request) {
        this.request = request;
    }

    public FakeLayerPresenterHelperImpl() {
    }

    /**
     * Listeners read this field when an event fires rather than capturing a value, so after a
     * second attachLayer call the listeners from the first call also redraw the newest layer.
     */
    public FakeEngineLayer fakeLayer;
    public Context context;
    public IEnginePro engine;

    @Override
    public FakeEngineLayer attachLayer(Context context, IPlayerApi.PlayerControl control, IEnginePro engine) {
        this.context = context;
        this.engine = engine;
        // The layout's root must be a FakeEngineLayer or the cast throws ClassCastException; with
        // a null parent the inflated root comes back unattached, so the caller must add the
        // returned view to its own hierarchy.
        fakeLayer = (FakeEngineLayer) View.inflate(context, R.layout.sticker_fake_layer, null);

        engine.getDataApi().getPlayerApi().getPlayerOutput().register(new PlayerProgressListener() {
            @Override
            public void onTotalProgress(int totalProgress) {
            }

            @Override
            public void onCoverProgress(int coverProgress) {

            }

            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onPlayingChanged(boolean isPlaying) {
            }

            @Override
            public void onVideoWindowChanged(Rect videoWindow) {
                // Of the player events, only a video-window change redraws the layer; progress,
                // play-state and frame-size changes are ignored.
                fakeLayer.invalidate();
            }

            @Override
            public void onFrameSizeChanged(int frameWidth, int frameHeight) {
            }
        });

        // The same instance is registered with both data sources below, so bubble items and cover
        // subtitles trigger identical redraws; fake-object add and remove events do not redraw.
        BubbleDataOutput bubbleOutput = new BubbleDataOutput() {
            @Override
            public void onStickerAdded(StickerFObject obj) {
                fakeLayer.invalidate();
            }

            @Override
            public void onSubtitleAdded(SubtitleFObject obj) {
                fakeLayer.invalidate();
            }

            @Override
            public void onSubtitleRemoved(SubtitleFObject obj) {
                fakeLayer.invalidate();
            }

            @Override
            public void onStickerUpdated(StickerFObject obj) {
                fakeLayer.invalidate();
            }

            @Override
            public void onStickerListChanged(List<StickerFObject> obj) {
                fakeLayer.invalidate();
            }

            @Override
            public void onSubtitleListChanged(List<SubtitleFObject> obj) {
                fakeLayer.invalidate();
            }

            @Override
            public void onStickerRemoved(StickerFObject obj) {
                fakeLayer.invalidate();
            }

            @Override
            public void onFakeObjectsAdded(List<FakeObject> obj) {

            }

            @Override
            public void onFakeObjectsRemoved(List<FakeObject> obj) {

            }

            @Override
            public void onSubtitleChanged(SubtitleFObject obj, SubtitleChangedContent content) {
                fakeLayer.invalidate();
            }
        };
        engine.getBubbleApi().getDataApi().getOutput().register(bubbleOutput);
        engine.getCoverSubtitleAPI().getDataApi().getOutput().register(bubbleOutput);

        SelectionListener listener = new SelectionListener() {
            @Override
            public void onSelectionChanged(FakeObject obj, FakeObject oldObj) {
                // The new selection is stored before invalidate so the redraw already shows it;
                // oldObj is not used.
                fakeLayer.setSelectObject(obj);
                fakeLayer.invalidate();
            }
        };
        engine.getBubbleApi().getSelectApi()
                .getOutput()
                .register(listener);
        engine.getCoverSubtitleAPI().getSelectApi().getOutput().register(listener);
        return fakeLayer;
    }

    public static final String TAG = "FakeLayerPresenterHelperImpl";
}
