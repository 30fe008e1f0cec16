/*
 * Runs the template video editor screen: it builds an engine, hosts a looping player fragment,
 * shows photo and music panels, and drives export through a view model whose export state and
 * progress it observes. The outer fragment owns lifecycle, playback resume, event-bus wiring,
 * interstitial and reward ads, and operation tracking, while the inner view holder owns the views,
 * panels and click handlers and reads and writes the fragment's fields directly. Shared flags such
 * as isExportingVideo, isResumePlaying, needCheckAd and needGotoSharePage carry state between view
 * callbacks and onResume. The operation set collects user actions, is passed on to the gallery,
 * and is logged when the fragment is destroyed.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import appcontext.AppContextHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.anythink.nativead.api.ATNativeView;
import com.google.android.material.tabs.TabLayout;
import com.pririvex.engine.PerfBenchmark;
import com.dordeno.vivashow.ad.AdSceneReporter;
import com.dordeno.vivashow.ad.InterstitialAd2;
import com.dordeno.vivashow.ad.TemplateExportAd;
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl;
import com.dordeno.vivashow.config.CopyHashtagConfig;
import com.dordeno.vivashow.config.ExportErrorConfig;
import com.dordeno.vivashow.dialog.BaseRewardDialogFragment;
import com.dordeno.vivashow.dialog.RewardDialogFragment;
import com.dordeno.vivashow.eventbus.ClosePreEditorPageEvent;
import com.dordeno.vivashow.eventbus.ConsumableEvent;
import com.dordeno.vivashow.eventbus.AppEventBus;
import com.dordeno.vivashow.eventbus_editor.CloseGalleryMainEvent;
import com.dordeno.vivashow.lib.ad.AdItem;
import com.dordeno.vivashow.lib.ad.AdLifecycleCallback;
import com.dordeno.vivashow.lib.ad.AdLoadCallback;
import com.dordeno.vivashow.lib.ad.AdLoadListener;
import com.dordeno.vivashow.lib.ad.AdRevenueInfo;
import com.dordeno.vivashow.lib.ad.SaasAdRequestResultItem;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.dordeno.vivashow.utils.TopOnNativeAdMgr;
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;
import com.dordeno.wecycle.module.db.entity.TopMusic;
import com.lorlavia.mobile.tools.service.editor.MediaItem;
import com.lorlavia.mobile.tools.service.engine.EditPlayerViewSizeListener;
import com.lorlavia.mobile.tools.service.gallery.IGalleryService;
import com.lorlavia.mobile.tools.service.music.IMusicSelectService2;
import com.lorlavia.mobile.tools.service.music.MusicSelectListener;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.selterel.library.widget.component.dialog.CloudExportStateDialogFragment;
import com.selterel.mobile.engineapi.api.EngineProImpl;
import com.selterel.mobile.engineapi.api.IEnginePro;
import com.selterel.mobile.engineapi.api.project.ProjectAPI;
import com.selterel.mobile.engineapi.impl.EditPlayerServiceImpl;
import com.selterel.mobile.engineapi.player.EditPlayerFragment;
import com.selterel.garvotia.module.service.ICropModuleService;
import com.selterel.garvotia.module.service.pay.IModulePayService;
import com.selterel.garvotia.module.tool.editor.R;
import com.selterel.garvotia.module.tool.editor.misc.adapter.TemplatePreviewAdapter;
import com.selterel.garvotia.module.tool.editor.misc.dialog.ConfirmDialogListener;
import com.selterel.garvotia.module.tool.editor.misc.manager.PhotoPanelLauncher;
import com.selterel.garvotia.module.tool.editor.misc.panel.MusicPanel;
import com.selterel.garvotia.module.tool.editor.misc.panel.Panel;
import com.selterel.garvotia.module.tool.editor.misc.panel.PhotoPanel;
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.ExportState;
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.ExportStateBean;
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.ViewModelTemplateEditor;
import com.brareza.vivashow.library.commonutils.ToastUtils;
import com.brareza.xiaoying.common.MSize;

import app.cloud.LogUtils2;

import listener.EditorActivityListener;

import engine.EngineHolder;
import engine.EngineLogger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import loading.LoadingManager;

import logging.Logger;

import musicdao.TopMusicDao;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import themeapi.ThemeLyricApi;
import themedata.ThemeRequest;

import app.util.BuildFlags;
import app.util.ClickGuard;
import app.util.DensityUtils;
import app.util.ScreenUtils2;

import xiaoying.engine.clip.QEffect;
import xiaoying.utils.QComUtils;

/**
 * Must stay attached to an activity that implements EditorActivityListener, because back handling
 * casts requireActivity() to it.
 */
public class TemplateEditorFragment extends Fragment  {

    private static final String TAG = "TemplateEditorFragment";
    /**
     * Key for the native ad shown during export; the same key is used to preload, refresh, observe
     * and hide that ad.
     */
    private static final String NATIVE_AD_EXPORT = "export_loading_native";
    EditPlayerFragment playerFragment;
    /**
     * Created in onCreateView; most view work goes through it, and several callbacks null-check it
     * before use.
     */
    private NormalViewHolder normalViewHolder;
    /**
     * Holds the engine, template arguments and export state; it is fetched before the engine is
     * set on it and before the view holder reads template info.
     */
    ViewModelTemplateEditor mViewModelMast;
    WatermarkAdHelperImpl watermarkHelper = WatermarkAdHelperImpl.Companion.getInstance();

    /**
     * Reused for every failure tip; its listener is set once in onCreateView, before it is ever
     * shown.
     */
    private CloudExportStateDialogFragment exportStateDialogFragment = new CloudExportStateDialogFragment();

    private InterstitialAd2 interstitialAdHelper;

    /**
     * Bound to the looper of the thread that builds the fragment; onDestroy removes every pending
     * callback so delayed play, pause and seek calls never reach a destroyed player.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    /**
     * User actions recorded as short tags; a set, so repeating an action adds nothing. It is
     * replaced in onCreateView by the set passed in the arguments, if there is one.
     */
    private HashSet<String> operation = new HashSet<>();
    /**
     * Result tag for the destroy-time log; an empty value is logged as "back".
     */
    private String operaResult = "";

    /**
     * Set whenever playback should restart on the next onResume; onResume clears it after calling
     * startPlay.
     */
    private boolean isResumePlaying = false;
    /**
     * Stays true until the gallery is opened from this page, and while true
     * ClosePreEditorPageEvent is ignored.
     */
    private boolean isFirstOpen = true;
    /**
     * Set after the user accepts the reward dialog; onResume keeps checking it until the watermark
     * helper reports ready.
     */
    private boolean needCheckAd = false;
    /**
     * True from export Start until Complete or Fail; while set, gallery, music, reset and
     * watermark actions are blocked and back shows the quit dialog.
     */
    boolean isExportingVideo = false;
    /**
     * Tells the reward dialog's dismiss listener whether the user chose to watch, so playback is
     * not restarted under the ad.
     */
    private boolean isWatchAd = false;
    /**
     * Makes onResume call onEnterPage only once per fragment instance.
     */
    private boolean isNeedEnterPage = true;

    /**
     * Set when export completes while an interstitial is enabled, so the share page opens on the
     * next onResume instead of under the ad.
     */
    boolean needGotoSharePage = false;

    /**
     * Remote config read in onCreate; supplies the clipboard text and the optional export hint
     * shown while exporting.
     */
    private CopyHashtagConfig copyHashtagConfig;

    /**
     * Holds the music reset task; disposed and set to null in onDestroy.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for ClosePreEditorPageEvent; onDestroy unregisters, so the two calls must stay
        // paired.
        AppEventBus.getInstance().register(this);
        PerfBenchmark.startBenchmark("ve_enter");

        copyHashtagConfig = CopyHashtagConfig.getRemoteValue();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "=== PreviewFragment ==onCreateView ===");

        // The player is created first because the view holder's bindPlayer and addPlayer both need
        // it.
        playerFragment = (EditPlayerFragment) new EditPlayerServiceImpl().createPlayerFragment();

        // The failure dialog offers a reselect action and a close action; both end this activity.
        exportStateDialogFragment.setCloudOperatorListener(new CloudExportStateDialogFragment.CloudOperatorListener() {
            @Override
            public void onReselect() {
                IGalleryService galleryService = ModuleServiceMgr.getService(IGalleryService.class);
                // Reopens the gallery with the current template, photos and operations, using the
                // template's image count as the limit, and finishes this page so the gallery flow
                // starts over.
                galleryService.openGalleryForTemplate(getActivity(), mViewModelMast.getPhotoPaths(),
                        null, mViewModelMast.getTemplateMode(), mViewModelMast.getTemplateInfo().getTemplateImgLength(),
                        IGalleryService.TemplateType.Lyric, mViewModelMast.getTemplateInfo(),
                        1,
                        mViewModelMast.getMusicInfo(), mViewModelMast.getSourceInfo(), "edit_page", mViewModelMast.getOutParams(),
                        operation, mViewModelMast.getTemplateId(), false,mViewModelMast.getGalleryFlag());
                getActivity().finish();
            }

            @Override
            public void onRetry() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onClose() {
                getActivity().finish();
            }
        });
        mViewModelMast = ViewModelProviders.of(this).get(ViewModelTemplateEditor.class);
        // The argument key is used exactly as spelled here; a missing or null value gives an empty
        // set.
        operation = (HashSet<String>) getArguments().getSerializable("edit_opration");
        if (operation == null) {
            operation = new HashSet<>();
        }
        // The engine is set on the view model before initArguments and before the view holder is
        // built, since bindPlayer, initCover and applyTheme all reach it through the view model.
        IEnginePro iEnginePro = createEngine();
        mViewModelMast.setEngine(iEnginePro);
        mViewModelMast.initArguments(getArguments());
        // The holder inflates the layout and wires every view; initWatermark inside it already
        // reads template info, so initArguments must run first.
        normalViewHolder = new NormalViewHolder(inflater, container);
        normalViewHolder.bindPlayer();

        // Needs the holder's engineContentLayout, so it must follow the holder's construction; it
        // only sets layout params, which apply when the view is laid out.
        reCalculatePreviewRegion();
        // Adds the player to the previewview container and schedules playback 500 ms later.
        addPlayer();

        initCover();
        applyTheme();

        // The photo panel is filled with the gallery's selected files; this has effect only if
        // panel 0 was created in initViews.
        GalleryOutParams outParams = mViewModelMast.getGalleryParams();
        normalViewHolder.setPreviewData(outParams.files);

        enableLoopingPlay();

        // Export state drives the screen: Start pauses the player and shows the loading overlay;
        // Complete and Fail both re-enable export and restore the editor; only Complete moves on
        // to the share page.
        mViewModelMast.getExportState().observe(getViewLifecycleOwner(), new Observer<ExportStateBean>() {
            @Override
            public void onChanged(ExportStateBean exportStateBean) {
                ExportState state = exportStateBean.getExportState();
                if (state == ExportState.Start) {
                    playerFragment.onPause();
                    playerFragment.setExporting(true);
                    isExportingVideo = true;
                    normalViewHolder.showExportLoading();
                } else if (state == ExportState.Complete) {
                    // Makes the next onResume restart playback, for example after returning from
                    // the share page or an ad.
                    isResumePlaying = true;
                    isExportingVideo = false;
                    if (playerFragment != null) {
                        playerFragment.setExporting(false);
                    }
                    if (!getInterstitialAdHelper().isEnabled()) { // 未达到广告条件
                        gotoNextSharePage();
                    } else { // 广告关闭后再加载分享页
                        needGotoSharePage = true;
                    }
                    // Export stays disabled from the click in initViews until this point, which
                    // blocks a second export while one runs.
                    normalViewHolder.exportButton.setEnabled(true);
                    normalViewHolder.restoreEditorView();
                } else if (state == ExportState.Fail) {
                    isExportingVideo = false;
                    normalViewHolder.exportButton.setEnabled(true);
                    normalViewHolder.restoreEditorView();
                    if (playerFragment != null) {
                        playerFragment.setExporting(false);
                    }
                    // The engine error code picks which message the failure dialog shows.
                    long errCode = exportStateBean.getErrorCode();
                    showExpFailTip(errCode);
                }
            }
        });

        // Each progress value updates the percentage and, above 20, the hint text.
        mViewModelMast.getExportProgress().observe(getViewLifecycleOwner(), integer -> normalViewHolder.updateExportProgress(integer));
        return normalViewHolder.rootView;
    }

    /**
     * In debug or test builds, a positive mock code in ExportErrorConfig shows the failure dialog
     * instead of the share page; in other builds it always goes to the share page.
     */
    private void gotoNextSharePage() {
        if (BuildFlags.DEBUG_BUILD || BuildFlags.TEST_BUILD) {
            if (ExportErrorConfig.mockErrCode > 0) {
                showExpFailTip(ExportErrorConfig.mockErrCode);
                return;
            }
        }
        mViewModelMast.goToSharePage(getActivity());
    }

    private IEnginePro createEngine() {
        return new EngineProImpl().newInstance();
    }

    private void initCover() {
        // Loads the cover for the view model's project; on success the player shows the cover path
        // of EngineHolder's current project item. Start and failure are ignored.
        mViewModelMast.getEngine().getProjectApi().loadCover(new ProjectAPI.CoverListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(QEffect effect) {
                playerFragment.setCoverUrl(EngineHolder.getInstance().getCurrentProjectItem().coverPath);
            }

            @Override
            public void onFailed(String error) {

            }
        }, mViewModelMast.getProjectId());
    }

    /**
     * Applies the template's theme file to the engine; with an empty file path nothing is applied
     * and the theme ID is not set.
     */
    private void applyTheme() {
        final String filePath = mViewModelMast.getTemplateInfo().getFilePath();
        final long ttid = mViewModelMast.getTemplateInfo().getTtidLong();

        if (!TextUtils.isEmpty(filePath)) {
            ThemeRequest themeMoreRequest =mViewModelMast.getEngine().getThemeLyricApi().createRequest(filePath, ttid,mViewModelMast.getTemplateInfo().getTitle());
            mViewModelMast.getEngine().getThemeLyricApi().apply(themeMoreRequest, new ThemeLyricApi.ApplyListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailed(String error) {
                    LogUtils2.log("apply theme fail", error, TAG);
                }

                @Override
                public void onSuccess(Object result) {
                    Logger.info(TAG, "apply theme success");
                    // The theme ID is stored only after the engine confirms the apply, so a failed
                    // apply leaves the view model's theme unchanged.
                    mViewModelMast.setTheme(mViewModelMast.getThemeId());
                }
            });
        }
    }

    /**
     * Sizes the preview area from the screen, leaving 286 dp of height for the panels below, and
     * passes that size and a 9:16 target to ClickGuard.fitRatio; its width and height become the
     * layout params of the engine container.
     */
    private void reCalculatePreviewRegion() {
        Context context = getContext();
        MSize minPreviewLayoutMSize = new MSize(ScreenUtils2.getScreenWidth(context), ScreenUtils2.getScreenHeight(context) - DensityUtils.dpToPx(context, 286f));
        MSize maxMSize = new MSize(9, 16);
        MSize expectedPreviewLayoutMSize = ClickGuard.fitRatio(maxMSize, minPreviewLayoutMSize);

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) normalViewHolder.engineContentLayout.getLayoutParams();
        rlp.width = expectedPreviewLayoutMSize.width;
        rlp.height = expectedPreviewLayoutMSize.height;
    }

    private void enableLoopingPlay() {
        playerFragment.setLooping(true);
    }

    /**
     * Fits the stream into the frame minus a bottom margin, keeping the stream's aspect ratio and
     * centring it, then stores the rectangle in preview info and passes its flipped form to the
     * engine display. The force flag chooses postDisplayRegion over setDisplayRegion;
     * onStreamSizeInit passes true.
     */
    private void setPlayerBottomMargin(int margin, boolean force) {
        int frameWidth = mViewModelMast.getEngine().getDataApi().getPreviewInfo().getFrameWidth();
        int frameHeight = mViewModelMast.getEngine().getDataApi().getPreviewInfo().getFrameHeight();
        EngineLogger.logInfo("[setPlayerBottomMargin] frameWidth: ", frameWidth, " frameHeight: ", frameHeight, TAG);

        int limitWidth = mViewModelMast.getEngine().getDataApi().getPreviewInfo().getFrameWidth();
        int limitHeight = mViewModelMast.getEngine().getDataApi().getPreviewInfo().getFrameHeight() - margin;
        EngineLogger.logInfo("[setPlayerBottomMargin] limitWidth: ", limitWidth, " limitHeight: ", limitHeight, TAG);

        int streamWidth = mViewModelMast.getEngine().getDataApi().getPreviewInfo().getStreamWidth();
        int streamHeight = mViewModelMast.getEngine().getDataApi().getPreviewInfo().getStreamHeight();
        Logger.debug(TAG, "[setPlayerBottomMargin] streamWidth: " + streamWidth + " streamHeight: " + streamHeight);

        // Both ratios are width over height; a wider stream fills the width and is letterboxed
        // above and below, otherwise it fills the height and gets side bars.
        float targetRatio = 1.0f * limitWidth / limitHeight;
        float streamRatio = 1.0f * streamWidth / streamHeight;

        Rect result = new Rect();
        if (streamRatio > targetRatio) {
            result.left = 0;
            result.right = limitWidth;

            // Example: frame 1080x1920, margin 0, stream 1080x1080; stream ratio 1.0 beats 0.5625,
            // so height is 1080*1080/1080 = 1080, top (1920-1080)/2 = 420 and bottom 1500.
            int limitHeightScaledToStream = (int) (limitWidth * 1.0f * streamHeight / streamWidth);

            result.top = (limitHeight - limitHeightScaledToStream) / 2;
            result.bottom = (limitHeight + limitHeightScaledToStream) / 2;
        } else {
            result.top = 0;
            result.bottom = limitHeight;

            // Example: frame 1080x1920, stream 1080x2400; ratio 0.45 is below 0.5625, so width is
            // 1920*1080/2400 = 864, left (1080-864)/2 = 108 and right 972.
            int limitWidthScaledToStream = (int) (limitHeight * 1.0f * streamWidth / streamHeight);

            result.left = (limitWidth - limitWidthScaledToStream) / 2;
            result.right = (limitWidth + limitWidthScaledToStream) / 2;
        }

        mViewModelMast.getEngine().getDataApi().getPreviewInfo().setPreviewRect(result);
        Logger.debug(TAG, "[setPlayerBottomMargin] result: " + result);

        // engine coordinates are flipped vertically against the frame height
        Rect resultEngine = new Rect();
        // This simplifies to frameHeight minus result.bottom, and the bottom line below to
        // frameHeight minus result.top; with frame height 1920 and rows 420 to 1500, the engine
        // gets 420 to 1500, the same rows measured from the other edge.
        resultEngine.top = frameHeight - result.top - result.bottom + result.top;
        resultEngine.bottom = frameHeight - result.top - result.bottom + result.bottom;
        resultEngine.left = result.left;
        resultEngine.right = result.right;
        Logger.debug(TAG, "[setPlayerBottomMargin] resultEngine: " + resultEngine);

        // The player receives the left and right edges of the fitted rectangle.
        playerFragment.setMargin(Math.abs(result.left), Math.abs(result.right));
        if (force) {
            mViewModelMast.getEngine().getPlayerApi().getDisplayControl().postDisplayRegion(resultEngine);
        } else {
            mViewModelMast.getEngine().getPlayerApi().getDisplayControl().setDisplayRegion(resultEngine);
        }
    }

    private void addPlayer() {
        FragmentManager fragmentManager = requireFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Uses commitAllowingStateLoss, so the add still goes ahead if the state has already been
        // saved instead of throwing.
        fragmentTransaction.add(R.id.previewview, playerFragment, EditPlayerFragment.class.getName()).commitAllowingStateLoss();
        startPlay();
    }

    /**
     * Unmutes and plays after 500 ms on mHandler; onResume, back cancel, reward dismissal and ad
     * failure all restart playback through this method.
     */
    final void startPlay() {
        mHandler.postDelayed(() -> {
            playerFragment.mute(false);
            playerFragment.getPlayerControl().play();
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child screen returns the reload code, the export interstitial is loaded again if
        // it can be shown.
        if (resultCode == BuildFlags.RESULT_RELOAD_AD) {
            initLocalTemplateOnExportAd();
        }
    }

    /**
     * Called from outside, for example from the activity; does nothing before the view holder
     * exists.
     */
    public void onBackClick() {
        if (normalViewHolder != null) {
            normalViewHolder.onBackRequested();
        }
    }

    /**
     * Adds "back" and stores all operations as one string with a trailing comma after each tag,
     * for example {"picture","back"} becomes "picture,back," in the set's iteration order.
     */
    public void onBackConfirm() {
        operation.add("back");
        StringBuilder operationsStr = new StringBuilder();
        for (String operationStr : operation) {
            operationsStr.append(operationStr).append(",");
        }
        mViewModelMast.saveOperations(operationsStr.toString());
    }

    /**
     * The back dialog paused playback, so cancelling it starts playback again.
     */
    public void onBackCancel() {
        startPlay();
    }

    /**
     * Teardown order matters: pending handler work is dropped first, then the ad and the Rx tasks,
     * and the operation log is written before QComUtils.resetInstanceMembers is handed the
     * fragment.
     */
    @Override
    public void onDestroy() {
        AppEventBus.getInstance().unregister(this);
        mHandler.removeCallbacksAndMessages(null);

        if (normalViewHolder != null) {
            normalViewHolder.onRelease();
        }
        if (interstitialAdHelper != null) {
            interstitialAdHelper.destroy();
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        recordOperationResult();
        QComUtils.resetInstanceMembers(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is always marked for restart, so returning to the page plays again unless the
        // share page takes over first.
        isResumePlaying = true;
        Logger.debug(TAG, "[onPause] isPlaying: " + playerFragment.getPlayerControl().isPlaying());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending share page wins: onResume opens it and returns, so playback, the watermark
        // check and the enter-page call are skipped on this pass.
        if (needGotoSharePage) {
            needGotoSharePage = false;
            gotoNextSharePage();
            return;
        }
        Logger.debug(TAG, "[onResume] isPlaying: " + playerFragment.getPlayerControl().isPlaying());

        if (isResumePlaying) {
            startPlay();
            isResumePlaying = false;
        }

        // The flag stays set until the watermark helper reports ready; each resume before then
        // checks again.
        if (needCheckAd) {
            // update ad view
            if (watermarkHelper.isReady() && normalViewHolder != null) {
                needCheckAd = false;
                if (normalViewHolder != null) {
                    normalViewHolder.watermarkView.setVisibility(View.GONE);
                    normalViewHolder.closeWatermarkView.setVisibility(View.GONE);
                }
            }
        }
        if (isNeedEnterPage) {
            mViewModelMast.onEnterPage();
            isNeedEnterPage = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted on every start, not only the first, so the gallery main screen is closed each
        // time this page returns to the foreground.
        AppEventBus.getInstance().post(CloseGalleryMainEvent.newInstance());
    }

    /**
     * Logs the operation set, joined with trailing commas, plus the result tag, which defaults to
     * "back" when empty.
     */
    private void recordOperationResult() {
        HashMap<String, String> extra = new HashMap<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : operation) {
            stringBuilder.append(str).append(",");
        }
        extra.put("operation", stringBuilder.toString());
        if (TextUtils.isEmpty(operaResult)) {
            operaResult = "back";
        }
        extra.put("result", operaResult);
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                AppContextHolder.getAppContext(),
                "Edit_Release_Page_Operate_Result_V1_0_0",
                extra);
    }

    /**
     * Before the user opens the gallery from this page, the event is ignored; after that it
     * finishes the activity.
     */
    @Subscribe
    public void onCloseEditorPage(ClosePreEditorPageEvent event) {
        if (isFirstOpen) {
            // DO NOTHING
        } else {
            getActivity().finish();
        }
    }

    /**
     * Created on first use and then reused; onDestroy destroys it only if it was created.
     */
    private InterstitialAd2 getInterstitialAdHelper() {
        if (interstitialAdHelper == null) {
            interstitialAdHelper = TemplateExportAd.Companion.getInstance();
        }
        return interstitialAdHelper;
    }

    private void initLocalTemplateOnExportAd() {
        if (getInterstitialAdHelper().canShow()) {
            getInterstitialAdHelper().load(getActivity(), null);
        }
    }

    /**
     * The error code is looked up as a string in the remote failure config; with no match, a fixed
     * message ID with empty text is used.
     */
    private void showExpFailTip(long err) {
        ExportErrorConfig.ConfigBean configBean = ExportErrorConfig.getRemoteValue()
                .handleErrorConfig(err + "");
        if (configBean != null) {
            exportStateDialogFragment.setDialogWithConfig(configBean);
        } else {
            exportStateDialogFragment.setDialogMessage(
                1114112,
                ""
            );
        }

        exportStateDialogFragment
            .show(getFragmentManager(), "localExportFailTip");
    }

    /**
     * Inner class, so it reads and writes the fragment's fields and calls its methods; it owns the
     * inflated views, the panel cache and all click handlers. Its ProgressControl methods are
     * empty or return 0.
     */
    public class NormalViewHolder implements ProgressControl {
        public View rootView;
        public RelativeLayout engineContentLayout;
        public ImageView backButton;
        public FrameLayout backContainer;
        public FrameLayout panelContainer;

        public TabLayout menuTabLayout;

        public Button exportButton;
        public View watermarkView;
        public View closeWatermarkView;


        // export loading
        public ConstraintLayout exportLoadingView;
        public LottieAnimationView exportAnimationView;
        public TextView exportProgressText;
        public TextView exportHintText;
        public TextView copyTagText;

        // loading
        public FrameLayout loadingViewContainer;
        public LottieAnimationView loadingAnimationView;

        /**
         * Makes observeNativeAd register its observer only once, although showExportLoading calls
         * it on every export.
         */
        public boolean nativeAdLoaded = false;

        /**
         * Created once by getWatermarkClickListener and shared by the watermark and its close
         * icon.
         */
        public View.OnClickListener closeWatermarkListener;

        /**
         * Panels cached by tab position: 0 holds the photo panel, 1 the music panel.
         */
        public HashMap<Integer, Panel> panelMap = new HashMap<>();

        public NormalViewHolder(LayoutInflater inflater, ViewGroup container) {
            // Inflated without attaching; onCreateView returns rootView to the framework.
            rootView = inflater.inflate(R.layout.module_tool_editor_fragment_editor, container, false);
            initViews();
        }


        /**
         * Undoes showExportLoading: shows the panels and tabs again, hides the overlay, and tells
         * the native ad manager the export ad is hidden.
         */
        private void restoreEditorView() {
            exportLoadingView.setVisibility(View.GONE);
            panelContainer.setVisibility(View.VISIBLE);
            menuTabLayout.setVisibility(View.VISIBLE);
            TopOnNativeAdMgr.INSTANCE.markAdHidden(NATIVE_AD_EXPORT);
        }

        /**
         * Puts the text on the clipboard as plain text with a fixed label, then shows a success
         * toast; needs an attached activity.
         */
        private void copyHashtag(String copyText) {
            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("#Wahoapp", copyText));
            ToastUtils.showTypedToast(getActivity(),
                    AppContextHolder.getAppContext().getString(R.string.str_waho_hashtag_copied_to_clipboard), 0,
                    ToastUtils.ToastType.SUCCESS);
        }

        /**
         * Dismisses every cached panel that is showing; panels not yet created are not touched.
         */
        private void hidePanels() {
            for (Panel panel : panelMap.values()) {
                if (panel.isShowing()) {
                    panel.dismiss();
                }
            }
        }

        /**
         * Returns the cached panel for a position, or creates one by reflection, which needs a
         * public no-argument constructor. initPanel runs before caching, so a cached panel is
         * always configured. If reflection fails it logs and returns null, and callers skip null.
         */
        private <T> T getPanel(int position, Class<T> clazz) {
            if (panelMap.containsKey(position)) {
                return (T) panelMap.get(position);
            }
            try {
                T panel = clazz.newInstance();
                initPanel((Panel) panel);
                panelMap.put(position, (Panel) panel);
                return panel;
            } catch (java.lang.InstantiationException e) {
                Logger.error(TAG, "[getPanel] unable to init panel", e);
            } catch (IllegalAccessException e) {
                Logger.error(TAG, "[getPanel] class is inaccessible", e);
            }
            return null;
        }

        /**
         * A panel already showing is left alone; otherwise all others are dismissed first, so only
         * one panel is in the container.
         */
        private void showPanel(Panel panel) {
            if (panel.isShowing()) {
                return;
            }
            hidePanels();
            panel.show(panelContainer);
        }

        /**
         * Only the photo panel at position 0 is set up; the selection limit of 5 matches the limit
         * openGallery passes to the gallery.
         */
        public void setPreviewData(final List<String> files) {
            if (panelMap.get(0) != null) {
                PhotoPanel photoPanel = (PhotoPanel) panelMap.get(0);
                photoPanel.setMaxSelect(5);
                photoPanel.setPreviewClickListener(new TemplatePreviewAdapter.PhotoItemListener() {
                    @Override
                    public void onItemClick(GalleryOutParams outParams, String filePath, View view, int position) {
                        onPhotoClicked(filePath, view, position, photoPanel);
                    }

                    @Override
                    public void onAddClick(GalleryOutParams outParams) {
                        // Adding a photo is tracked the same way as replacing one: it adds
                        // "picture", opens the gallery and notifies the view model.
                        operation.add("picture");
                        openGallery(photoPanel);
                        mViewModelMast.onPictureChanged();
                    }
                });
                photoPanel.setPreviewUrls(files);
            }
        }

        /**
         * Shows the reward dialog for removing the watermark. Accepting pauses playback, marks the
         * flags, and asks the watermark helper to show a rewarded ad. Dismissing without watching
         * restarts playback, and both paths log which button was pressed.
         */
        public final void showRewardDialog() {
            isWatchAd = false;
            BaseRewardDialogFragment rewardDialogFragment = RewardDialogFragment.newInstanceByNewAd("logo");
            rewardDialogFragment.setRewardClickListener(it -> {
                isWatchAd = true;
                isResumePlaying = true;
                // The 10 ms delay lets the pause run after the dialog click has been handled.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playerFragment.getPlayerControl().pause();
                    }
                }, 10);

                // Makes onResume hide the watermark once the helper reports ready.
                needCheckAd = true;
                AdLoadListener adListener = new AdLoadListener() {

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onSaasEachRequestResult(boolean isSuccess, @Nullable AdItem adItem, @Nullable String errorCode, @Nullable String errorMsg) {

                    }

                    @Override
                    public void onAdClicked(@Nullable AdItem adItem) {

                    }

                    @Override
                    public void onErrorCodeListReported(String errorMsgList) {
                        // Callbacks can arrive after the page is gone, so they stop when the
                        // fragment is detached or the activity is missing or finishing.
                        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // Without preloading, a failed reward ad also hides the close icon; the
                        // user is told removal failed and playback resumes.
                        if (!watermarkHelper.getConfig().getPreLoadOpen()) {
                            closeWatermarkView.setVisibility(View.GONE);
                        }
                        ToastUtils.showToast(getContext(), AppContextHolder.getAppContext().getString(R.string.str_watermark_remove_failed), 0);
                        startPlay();
                    }

                    @Override
                    public void onAdLoaded(AdItem item, int curLevelRequestType) {
                        // Without preloading, a loaded ad hides the close icon and moves the
                        // removal click to the watermark itself.
                        if (!watermarkHelper.getConfig().getPreLoadOpen()) {
                            closeWatermarkView.setVisibility(View.GONE);
                            watermarkView.setOnClickListener(getWatermarkClickListener());
                        }
                    }

                    @Override
                    public void onSaasResult(boolean isSuccess, @NonNull List<SaasAdRequestResultItem> requestList, @Nullable SaasAdRequestResultItem usedAdItem, @Nullable String placement) {

                    }

                    @Override
                    public void onAdRevenueUpdated(AdRevenueInfo impressionRevenue) {

                    }

                    @Override
                    public void onAdImpressionRevenue(@Nullable AdRevenueInfo impressionRevenue) {

                    }

                    @Override
                    public void onAdFailedToLoad(String errorCode, String errorMsg, AdItem failAdItem, int errorCodeType) {

                    }

                    @Override
                    public void onAdImpressed(@Nullable AdItem item) {

                    }
                };
                AdLoadCallback callback = new AdLoadCallback() {
                    @Override
                    public void onAdRewarded() {
                        // The reward removes both watermark views and logs success with the
                        // template ID.
                        watermarkView.setVisibility(View.GONE);
                        closeWatermarkView.setVisibility(View.GONE);
                        HashMap<String, String> extra = new HashMap<>();
                        extra.put("ttid", mViewModelMast.getTemplateInfo().getTtid());
                        extra.put("result", "success");
                        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                                AppContextHolder.getAppContext(),
                                "Remove_Logo_Popup_Result_V1_1_4",
                                extra
                        );
                    }
                };
                watermarkHelper.tryShow(getActivity(), adListener, new AdLifecycleCallback() {
                    @Override
                    public void onAdClosed(@Nullable AdItem adItem) {
                    }

                }, callback);
            });
            rewardDialogFragment.setRewardDismissListener((btnClick) -> {
                if (!isWatchAd) {
                    startPlay();
                }
                HashMap<String, String> extra = new HashMap<>();
                extra.put("ttid", mViewModelMast.getTemplateInfo().getTtid());
                extra.put("source", "ads");
                // A button value of 1 is logged as "watch"; any other value is logged as "close".
                extra.put("button", btnClick == 1 ? "watch" : "close");
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                        AppContextHolder.getAppContext(),
                        "Remove_Logo_Popup_Click_V1_1_4",
                        extra
                );
            });
            rewardDialogFragment.show(requireFragmentManager(), "rewardWatermark");
        }

        /**
         * During export it shows only a toast; otherwise it opens the reward dialog and logs that
         * it was shown. The close-click event is logged in both cases.
         */
        private void onWatermarkRemoveClick(@NonNull View view) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("ttid", mViewModelMast.getTemplateInfo().getTtid());
            extra.put("source", "ads");
            if (!isExportingVideo) {
                showRewardDialog();
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                        AppContextHolder.getAppContext(),
                        "Remove_Logo_Popup_Show_V1_1_4",
                        extra
                );
            } else {
                ToastUtils.showToast(AppContextHolder.getAppContext(), "Loading now, cannot remove Watermark", 0);
            }
            UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                    AppContextHolder.getAppContext(),
                    "Remove_Logo_Close_Click_V1_1_4",
                    extra
            );
        }

        /**
         * Blocked during export. Opening the gallery marks playback for restart and allows
         * ClosePreEditorPageEvent to finish this page; empty preview entries are dropped before
         * the paths are passed on.
         */
        private void openGallery(PhotoPanel photoPanel) {
            if (isExportingVideo) return;
            isResumePlaying = true;
            isFirstOpen = false;
            ArrayList<String> filePaths = new ArrayList<>();
            for (String preview : photoPanel.getPreviewUrls()) {
                if (!TextUtils.isEmpty(preview))
                    filePaths.add(preview);
            }
            IGalleryService galleryService = ModuleServiceMgr.getService(IGalleryService.class);
            galleryService.openGalleryForTemplate(getActivity(), mViewModelMast.getPhotoPaths(),
                    new GalleryOutParams(filePaths, true,false), mViewModelMast.getTemplateMode(), 5, IGalleryService.TemplateType.Lyric,
                    mViewModelMast.getTemplateInfo(),
                    1,
                    mViewModelMast.getMusicInfo(), mViewModelMast.getSourceInfo(), "edit_page", mViewModelMast.getOutParams(),
                    operation, mViewModelMast.getTemplateId(), false,mViewModelMast.getGalleryFlag());
        }

        /**
         * Lazily creates the one listener that routes watermark clicks to onWatermarkRemoveClick.
         */
        @NonNull
        public final View.OnClickListener getWatermarkClickListener() {
            if (closeWatermarkListener == null) {
                closeWatermarkListener = it -> onWatermarkRemoveClick(it);
            }
            return closeWatermarkListener;
        }

        /**
         * Logs the edit and opens the photo action sheet for the tapped photo. Replace works like
         * adding a photo; crop builds a bundle with the gallery's context and passes it to the
         * crop service along with the file and its position.
         */
        public final void onPhotoClicked(String filePath, View view, int outPosition, PhotoPanel photoPanel) {
            PhotoPanelLauncher launcher = PhotoPanelLauncher.INSTANCE;
            launcher.trackTemplateEdit(
                requireContext(),
                mViewModelMast.getTemplateInfo(),
                mViewModelMast.getMusicInfo(),
                mViewModelMast.getSourceInfo()
            );
            launcher.showPhotoPanel(
                requireContext(),
                photoPanel,
                outPosition, view,
                    requireView(), new ConfirmDialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onReplace() {
                    operation.add("picture");
                    openGallery(photoPanel);
                    mViewModelMast.onPictureChanged();
                }

                @Override
                public void onCrop() {
                    ICropModuleService cropService = ModuleServiceMgr.getService(ICropModuleService.class);
                    Bundle bundle = launcher.buildPhotoBundle(
                            photoPanel,
                            5,
                            0,
                            mViewModelMast.getPhotoPaths(),
                            mViewModelMast.getTemplateMode(),
                            IGalleryService.TemplateType.Lyric, mViewModelMast.getTemplateInfo(),
                            mViewModelMast.getMusicInfo(), mViewModelMast.getSourceInfo(),
                            mViewModelMast.getOutParams(), operation, mViewModelMast.getTemplateId()
                    );
                    // The crop service may be absent; the tap then does nothing.
                    if (cropService != null) {
                        cropService.actionStartCropAfterGoGallery(requireActivity(), filePath, outPosition, bundle);
                    }
                }
            });
        }

        /**
         * Makes the player fragment the engine's player API and copies frame and stream sizes from
         * the player into preview info as they arrive.
         */
        private void bindPlayer() {
            mViewModelMast.getEngine().setPlayerApi(playerFragment);
            playerFragment.setPlayerViewSizeListener(new EditPlayerViewSizeListener() {


                @Override
                public void onFrameSizeGet(int width, int height) {
                    // The player may report sizes before or after the view model or engine exists,
                    // so each level is null-checked.
                    if (mViewModelMast == null || mViewModelMast.getEngine() == null || mViewModelMast.getEngine().getDataApi() == null || mViewModelMast.getEngine().getDataApi().getPreviewInfo() == null) {
                        return;
                    }
                    mViewModelMast.getEngine().getDataApi().getPreviewInfo().setFrameSize(width, height);
                }

                @Override
                public void onFirstInitSuccess() {

                }

                @Override
                public void onStreamSizeInit(int width, int height) {
                    if (mViewModelMast == null || mViewModelMast.getEngine() == null || mViewModelMast.getEngine().getDataApi() == null || mViewModelMast.getEngine().getDataApi().getPreviewInfo() == null) {
                        return;
                    }
                    mViewModelMast.getEngine().getDataApi().getPreviewInfo().setStreamSize(width, height);
                    // A stream size is the point where the display region can be computed, using
                    // whatever frame size preview info holds at that moment, set by
                    // onFrameSizeGet.
                    setPlayerBottomMargin(0, true);
                }
            });
        }

        private void initViews() {
            //Engine RelativeLayout
            engineContentLayout = rootView.findViewById(R.id.rl_engine_content);
            // Tapping the preview only resumes a paused player; it never pauses.
            engineContentLayout.setOnClickListener(it -> {
                if (!playerFragment.getPlayerControl().isPlaying()) {
                    playerFragment.getPlayerControl().play();
                }
            });

            //Back button container
            backContainer = rootView.findViewById(R.id.fl_back_container);
            //Back button
            backButton = rootView.findViewById(R.id.iv_back);
            backButton.setOnClickListener(it -> {

                // The exit reason is stored before the back flow starts; operaResult is set after
                // it.
                mViewModelMast.setExitReason("back");
                onBackRequested();
                operaResult = "back";
            });

            //Panel Container
            panelContainer = rootView.findViewById(R.id.fl_panel_container);

            // The photo panel is created and shown at once, so position 0 is cached before
            // setPreviewData runs.
            PhotoPanel photoPanel = getPanel(0, PhotoPanel.class);
            if (photoPanel != null) {
                showPanel(photoPanel);
            }

            //Menu Tab Container
            menuTabLayout = rootView.findViewById(R.id.ll_menu_container);
            menuTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tab.getPosition();
                    if (position == 0) {
                        PhotoPanel photoPanel = getPanel(0, PhotoPanel.class);
                        if (photoPanel != null) {
                            showPanel(photoPanel);
                        }
                    } else if (position == 1) {
                        MusicPanel musicPanel = getPanel(1, MusicPanel.class);
                        if (musicPanel != null) {
                            showPanel(musicPanel);
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            //Export button
            exportButton = rootView.findViewById(R.id.btn_export);
            exportButton.setOnClickListener(it -> {
                // Clicks within 1000 ms of the last one are dropped.
                if (ClickGuard.isFastClick(1000)) {
                    return;
                }
                // An eligible interstitial is shown at the same time as export starts; the
                // Complete handler then delays the share page until the ad closes.
                if (getInterstitialAdHelper().canShowAt(0)) {
                    AdSceneReporter.INSTANCE.trackScene(
                        "video_make",
                        "2"
                    );
                    getInterstitialAdHelper().show(getActivity(), null);
                }

                mViewModelMast.startExport();
                operation.add("export");
                // Disabled until the export state observer reports Complete or Fail.
                exportButton.setEnabled(false);
                StringBuilder operationsStr = new StringBuilder();
                for (String operation : operation) {
                    operationsStr.append(operation).append(",");
                }
                mViewModelMast.saveOperations(operationsStr.toString());
                HashMap<String, String> extra = new HashMap<>();
                extra.put("ad_format", "Interstitial");
                extra.put("from", "video_make");
                // The ad trigger event is logged on every export click, even when no interstitial
                // was shown.
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(
                        getContext(),
                        "Ad_Trigger_V122",
                        extra
                );
            });

            //Watermark
            watermarkView = rootView.findViewById(R.id.viewWatermark);
            //Watermark Close
            closeWatermarkView = rootView.findViewById(R.id.iconCloseWatermark);
            // Watermark setup comes before the export ads are loaded; the native export ad is
            // preloaded here so it can be ready when the loading overlay appears.
            initWatermark();
            initLocalTemplateOnExportAd();
            TopOnNativeAdMgr.INSTANCE.preloadAd(NATIVE_AD_EXPORT);
            exportLoadingView = rootView.findViewById(R.id.cl_export_loading_view);
            exportAnimationView = rootView.findViewById(R.id.lav_export_view);
            // Both loading animations repeat forever, so they run for the whole export or load.
            exportAnimationView.setRepeatCount(LottieDrawable.INFINITE);
            exportProgressText = rootView.findViewById(R.id.tv_export_progress);
            exportHintText = rootView.findViewById(R.id.tv_export_hint);
            copyTagText = rootView.findViewById(R.id.tv_copy);
            copyTagText.setOnClickListener(view -> {
                // Copies the remote hashtag value, not the hint text shown on screen.
                copyHashtag(copyHashtagConfig.getCopyValue());
            });
            // The overlay's close button goes through the same back flow, which during export
            // shows the quit dialog.
            rootView.findViewById(R.id.iv_exporting_close).setOnClickListener(it -> onBackRequested());

            loadingViewContainer = rootView.findViewById(R.id.fl_loading_view_container);
            loadingAnimationView = rootView.findViewById(R.id.loading_view);
            loadingAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        }

        /**
         * Observes the native ad manager's load events for the export ad, bound to the view
         * lifecycle. Each event is consumed once, so a redelivered value does not show the ad
         * twice. A null LiveData means no observer is added, though the flag is still set.
         */
        public final void observeNativeAd() {
            if (!nativeAdLoaded) {
                nativeAdLoaded = true;
                ATNativeView adView = rootView.findViewById(R.id.topon_native);
                View container = rootView.findViewById(R.id.topon_native_content);
                LiveData<ConsumableEvent<Boolean>> data = TopOnNativeAdMgr.INSTANCE.getLoadedLiveData(NATIVE_AD_EXPORT);
                if (data != null) {
                    data.observe(getViewLifecycleOwner(), new Observer<ConsumableEvent<Boolean>>() {
                        @Override
                        public void onChanged(ConsumableEvent<Boolean> booleanConsumableEvent) {
                            Boolean isLoaded = booleanConsumableEvent.getContentIfNotHandled();
                            if (isLoaded != null && isLoaded) {
                                adView.setVisibility(View.VISIBLE);
                                TopOnNativeAdMgr.INSTANCE.showNativeAd(
                                    NATIVE_AD_EXPORT,
                                    adView,
                                    container,
                                    getViewLifecycleOwner().getLifecycle(),
                                    true,
                                    null
                                );
                            }
                        }
                    });
                }
            }
        }

        /**
         * While the engine's theme API is running, back only shows a wait toast. During export it
         * asks the activity for the quit dialog; otherwise it pauses and asks the activity for the
         * back confirmation.
         */
        private void onBackRequested() {
            if (mViewModelMast.getEngine().getThemeAPI().isRunning()) {
                Toast.makeText(getContext(), "wait...", Toast.LENGTH_SHORT).show();
                return;
            }

            if (isExportingVideo) {
                // cancel export
                ((EditorActivityListener) requireActivity()).showQuitDialog();
            } else {
                mViewModelMast.getEngine().getPlayerApi().getPlayerControl().pause();
                ((EditorActivityListener) requireActivity()).showBackAskDialog();
            }
        }

        private void onRelease() {

        }

        /**
         * Shows the percentage. Above 20 the hint is built once, guarded by the copy button's
         * visibility. At 20 or below the default hint is restored and the copy button is hidden,
         * so a new export starts clean.
         */
        private void updateExportProgress(int progress) {
            exportProgressText.setText(progress + "%");
            if (progress > 20) {
                if (copyTagText.getVisibility() != View.VISIBLE) {
                    String exportHint = exportProgressText.getContext().getString(R.string.str_export_hint_paste_tag);
                    // A non-empty remote value replaces the default hint string.
                    if (!copyHashtagConfig.getExportCopyValue().isEmpty()) {
                        exportHint = copyHashtagConfig.getExportCopyValue();
                    }
                    // Example: with the five-character marker at index 10 in a 30-character hint,
                    // 0 to 10 is grey, 10 to 15 is highlighted and 15 to 30 is grey again. With no
                    // marker, the hint is shown without spans.
                    int startIndex = exportHint.indexOf("#Waho");
                    SpannableStringBuilder ssb = new SpannableStringBuilder(exportHint);
                    if (startIndex >= 0) {
                        ForegroundColorSpan color1 = new ForegroundColorSpan(getResources().getColor(R.color.color_EEEEEE));
                        ForegroundColorSpan color2 = new ForegroundColorSpan(getResources().getColor(R.color.color_FEC426));
                        ForegroundColorSpan color3 = new ForegroundColorSpan(getResources().getColor(R.color.color_EEEEEE));

                        ssb.setSpan(color1, 0, startIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(color2, startIndex, startIndex + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        ssb.setSpan(color3, startIndex + 5, exportHint.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    exportHintText.setText(ssb);
                    copyTagText.setVisibility(View.VISIBLE);
                }
            } else {
                exportHintText.setTextColor(getResources().getColor(R.color.color_EEEEEE));
                exportHintText.setText(R.string.str_export_hint_exporting);
                copyTagText.setVisibility(View.GONE);
            }
        }

        /**
         * Hides the panels and tabs behind the export overlay, starts the animation, and refreshes
         * the native ad each time; the observer is registered only on the first call.
         */
        private void showExportLoading() {
            exportLoadingView.setVisibility(View.VISIBLE);
            panelContainer.setVisibility(View.GONE);
            menuTabLayout.setVisibility(View.GONE);
            exportAnimationView.playAnimation();
            observeNativeAd();
            TopOnNativeAdMgr.INSTANCE.refreshAd(NATIVE_AD_EXPORT);
        }

        /**
         * Opens the music picker. It is blocked during export and within 1000 ms of the last
         * click, and it silently returns if the service is missing. "more" is tracked and playback
         * is marked to restart on return.
         */
        private void showMusicPanel(final MusicPanel musicPanel) {
            if (isExportingVideo) return;
            if (ClickGuard.isFastClick(1000)) {
                return;
            }
            operation.add("more");
            isResumePlaying = true;
            IMusicSelectService2 musicService = ModuleServiceMgr.getService(IMusicSelectService2.class);
            if (musicService == null) {
                return;
            }
            musicService.startTopMusicSelectActivity(
                    getActivity(),
                    true,
                    mViewModelMast.getMusicSelectionStart(),
                    mViewModelMast.getMusicSelectionRange(),
                    10000,
                    mViewModelMast.getMusicDuration(),
                    new MusicSelectListener() {

                        @Override
                        public void onSelectMusic(MediaItem mediaItem, int start, int end, String musicPath) {
                            // The picked segment is set and written to the engine before seeking
                            // to zero; the preview is then refreshed.
                            mViewModelMast.setMusic(mediaItem.path, start, end, musicPath, -1L);
                            mViewModelMast.updateMusicSegment(mediaItem.path, start, end, musicPath);
                            seekToStart();
                            mViewModelMast.setMusicId(mediaItem.mediaId);
                            mViewModelMast.setMusicTitle(mediaItem.title);
                            operation.add("music");
                            mViewModelMast.refreshPreview();
                            // The media ID must parse as a long; with no local record, the panel
                            // gets -1.
                            TopMusic topMusic = TopMusicDao.getInstance().queryById(Long.parseLong(mediaItem.mediaId));
                            musicPanel.setMusicId(topMusic != null ? topMusic.getId() : -1L);
                        }

                        @Override
                        public void onSelectMusic(MediaItem mediaItem) {

                        }
                    }
            );
        }

        /**
         * Only the music panel gets setup here; the photo panel is set up later in setPreviewData.
         */
        private void initPanel(Panel panel) {
            if(panel instanceof MusicPanel) {
                MusicPanel musicPanel = (MusicPanel) panel;
                musicPanel.setMode(0);

                musicPanel.setListener(new MusicPanel.MusicPanelListener() {
                    @Override
                    public void onMoreClick() {
                        showMusicPanel(musicPanel);
                    }

                    @Override
                    public void onClearClick() {

                    }

                    @Override
                    public void onResetClick() {
                        if (isExportingVideo) return;

                        // Restores the original music on an IO thread under a loading spinner;
                        // after a 200 ms delay the result reaches the main thread. On error only
                        // the spinner is hidden.
                        final String origin = mViewModelMast.getOriginPath();
                        LoadingManager.INSTANCE.showSimpleLoading(getContext(), "", false);
                        Disposable disposable = Observable.create(emitter -> {
                                    applyMusic(origin, "reset", "1", "default", 0, "");
                                    emitter.onNext(Boolean.TRUE);
                                })
                                .subscribeOn(Schedulers.io())
                                .delay(200L, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(isResetSuccess -> {
                                    onResetSuccess(musicPanel, (Boolean) isResetSuccess);
                                }, throwable -> LoadingManager.hideLoading());
                        compositeDisposable.add(disposable);
                    }

                    // Hides the spinner, clears the panel's selected music with -1 and clears the
                    // finished task from the composite.
                    private void onResetSuccess(MusicPanel musicPanel, Boolean isResetSuccess) {
                        LoadingManager.hideLoading();
                        musicPanel.setMusicId(-1L);
                        compositeDisposable.clear();
                    }
                });
            }
        }

        /**
         * Either the fragment or its control can be missing, so each is checked before pausing.
         */
        private void pausePlayer() {
            if (playerFragment != null) {
                if (playerFragment.getPlayerControl() != null) {
                    playerFragment.getPlayerControl().pause();
                }
            }
        }

        /**
         * The stream is deactivated, the music and its metadata are set, and the stream is
         * reactivated; then the player seeks to zero and the preview is refreshed. The segment
         * always runs from startPos for the view model's full music duration, and opName is added
         * to the operation set.
         */
        public final void applyMusic(String musicPath, String opName, String musicId, String title, int startPos,String musicLipPath) {
            pausePlayer();
            if (playerFragment != null) {
                playerFragment.onPlayerDeactiveStream();
            }

            mViewModelMast.setMusic(musicPath, startPos, mViewModelMast.getMusicDuration(),musicLipPath,-1L);
            mViewModelMast.updateMusicSegment(musicPath, startPos, mViewModelMast.getMusicDuration(),musicLipPath);
            mViewModelMast.setMusicId(musicId);
            mViewModelMast.setMusicTitle(title);
            mViewModelMast.setMusicPath(musicPath);
            operation.add(opName);
            if (playerFragment != null) {
                playerFragment.onPlayerActiveStream();
            }
            seekToStart();
            mViewModelMast.refreshPreview();
        }

        private void seekToStart() {
            // Seeks to zero after 300 ms on mHandler, so the seek follows the music update.
            mHandler.postDelayed(() -> playerFragment.getPlayerControl().seek(0, true), 300);
        }

        /**
         * Binds the watermark ad to the template ID and resets it. Pro users and users with the
         * watermark switched off get no watermark; otherwise a preloaded ad may be requested. In
         * every branch both views start hidden, and only the last branch wires the close icon.
         */
        public final void initWatermark() {
            watermarkHelper.setPlacement(mViewModelMast.getTemplateInfo().getTtid());
            watermarkHelper.close();
            IModulePayService payService = ModuleServiceMgr.getService(IModulePayService.class);
            if(payService != null && payService.isPro()) {
                WatermarkAdHelperImpl.Companion.getInstance().load();
                watermarkView.setVisibility(View.GONE);
                closeWatermarkView.setVisibility(View.GONE);
            } else if (!watermarkHelper.isOpen()) {
                watermarkView.setVisibility(View.GONE);
                closeWatermarkView.setVisibility(View.GONE);
            } else {
                // Boolean.TRUE.equals treats a null preload setting as off.
                if (Boolean.TRUE.equals(watermarkHelper.getConfig().getPreLoadOpen())) {
                    watermarkHelper.show(requireActivity(), new AdLoadListener() {

                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onSaasEachRequestResult(boolean isSuccess, @Nullable AdItem adItem, @Nullable String errorCode, @Nullable String errorMsg) {

                        }

                        @Override
                        public void onErrorCodeListReported(@Nullable String errorMsgList) {
                            // Skips view updates when the fragment is detached or the activity is
                            // missing or finishing.
                            if (isDetached()|| getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            closeWatermarkView.setVisibility(View.GONE);
                            watermarkView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded(AdItem item, int curLevelRequestType) {
                            if (isDetached()|| getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            closeWatermarkView.setVisibility(View.GONE);
                            watermarkView.setVisibility(View.GONE);
                            // A loaded preloaded ad makes the watermark itself clickable for
                            // removal.
                            watermarkView.setOnClickListener(getWatermarkClickListener());
                        }

                        @Override
                        public void onAdClicked(@Nullable AdItem adItem) {

                        }

                        @Override
                        public void onSaasResult(boolean isSuccess, @NonNull List<SaasAdRequestResultItem> requestList, @Nullable SaasAdRequestResultItem usedAdItem, @Nullable String placement) {

                        }

                        @Override
                        public void onAdRevenueUpdated(AdRevenueInfo impressionRevenue) {

                        }

                        @Override
                        public void onAdImpressionRevenue(@Nullable AdRevenueInfo impressionRevenue) {

                        }

                        @Override
                        public void onAdFailedToLoad(String errorCode, String errorMsg, AdItem failAdItem, int errorCodeType) {

                        }

                        @Override
                        public void onAdImpressed(@Nullable AdItem item) {

                        }

                    });
                }
                watermarkView.setVisibility(View.GONE);
                closeWatermarkView.setVisibility(View.GONE);
                closeWatermarkView.setOnClickListener(getWatermarkClickListener());
            }
        }

        //region ProgressControl method
        @Override
        public void setPanelTranslation(int translation) {

        }

        @Override
        public int getPanelHeight() {
            return 0;
        }

        @Override
        public void setPanelTopMargin(int topMargin) {

        }

        @Override
        public void setPlayerTranslation(int translation) {

        }

        @Override
        public void setPlayerTopMargin(int topMargin) {

        }

        @Override
        public int getPlayerHeight() {
            return 0;
        }

        @Override
        public void setPanelVisibility(int visibility) {

        }

        @Override
        public void setFullScreen(boolean isFull) {

        }

        @Override
        public void setPlaying(boolean isPlaying) {

        }

        @Override
        public void setPlayerVisibility(int visibility) {

        }

        @Override
        public void onViewClick(View view) {

        }

        @Override
        public void showYesNo() {

        }

        @Override
        public void resetView() {

        }

        @Override
        public void dismissYesNo() {

        }

        @Override
        public void setProgress(int progress) {

        }

        @Override
        public void setTotalProgress(int progress) {

        }
        //endregion
    }
}
