/*
 * Runs the export of a made template video and keeps one TemplateEntity make record in step with
 * it. restoreFromBundle must run first: it loads the template, gallery and upload parameters,
 * seeds both video paths and the record, and reads the time limit. startCloudExport runs the
 * shared ExportTask and shows stepped progress. On success it either finishes, or for multi-step
 * types passes the output to exportFromPath; that builds an editor project whose engine messages
 * lead into startEditorExport, or into copyVideoToExportDir for cloud pictures. Results reach the
 * UI through the exportResult, exportState and progress LiveData, and every record write goes
 * through persistMakeRecord.
 */
package com.garvotia.mast.studio;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dordeno.engine.component.vvc.vvcsdk.api.IVVCExportOpListener;
import com.dordeno.mobile.engine.composite.api.ICompositeProject;
import com.dordeno.mobile.engine.composite.constants.CompositeState;
import com.dordeno.vivashow.ad.WatermarkAdHelperImpl;
import com.dordeno.vivashow.base.BaseApp;
import com.dordeno.vivashow.db.entity.TemplateEntity;
import com.dordeno.vivashow.eventbus.AppEventBus;
import com.dordeno.vivashow.eventbus.TemplateExportResultEvent;
import com.dordeno.vivashow.eventbus.TemplateMakeEvent;
import com.dordeno.vivashow.lib.ad.AdConstants2;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;
import com.lorlavia.mobile.tools.service.IEditorExportService;
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint;
import com.lorlavia.mobile.tools.service.editor.EditorExportListener;
import com.lorlavia.mobile.tools.service.editor.ExportResultBean;
import com.lorlavia.mobile.tools.service.engine.ExportType;
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean;
import com.lorlavia.mobile.tools.service.template.SecondTabRecordKt;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.editor.EditorType;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams;
import com.selterel.mobile.engineapi.api.IEngineService;
import com.selterel.mobile.engineapi.api.project.ProjectExporter;
import com.selterel.garvotia.module.service.RecommendService;
import com.selterel.garvotia.module.tool.editor.misc.viewmodel.ExportFileHelper;
import com.garvotia.mast.bean.RemoteShareWaterMarkConfig;
import com.brareza.xiaoying.common.MSize;

import appcontext.AppContextHolder;
import app.cloud.ExportTask;
import cloudexport.ExportTaskHolder;
import app.cloud.data.VideoData;
import config.ConfigCenter;
import editorengine.EditorProject;
import editorengine.EngineMessageCallback;
import exportutil.ExportTypeUtils;
import editorengine.ProjectManager;
import engine.EngineHolder;
import engine.EngineSession;
import files.FileConfig;
import files.FileNameUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import logging.Logger;
import io.reactivex.Observable;
import path.ExportPathUtil;
import template.TemplateReportHelper;
import db.TemplateDao;
import app.util.BuildFlags;
import app.util.ClickGuard;
import util.FileUtils;
import app.util.PreferenceUtils;
import project.ProjectManagerHolder;
import com.dordeno.engine.component.vvc.vvcsdk.model.WatermarkIdlWrapper;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QSessionState;
import xiaoying.engine.base.QUtils;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.engine.clip.QClip;

public class VideoExportViewModel extends ViewModel {
    // =========================================================
    // 导出相关状态
    // =========================================================
    public enum ExportState {
        Start,
        Complete,
        Fail
    }

    /**
     * Values for ExportResult.state: START is posted just before the cloud task starts, and
     * SUCCESS or FAIL from its listener.
     */
    public static final String STATE_START = "cloud_export_state_start";
    public static final String STATE_SUCCESS = "cloud_export_state_success";
    public static final String STATE_FAIL = "cloud_export_state_fail";
    /**
     * Stored as errorCode on successful cloud results, so observers can tell them apart from the
     * failure codes passed to onFail.
     */
    public static final int EXPORT_SUCCESS_CODE = 200;

    /**
     * Cloud failure codes that onFail maps to fail types 1, 2 and 3; any other code becomes fail
     * type 0.
     */
    public static final int ERROR_CODE_RETRYABLE = 10902007;
    public static final int ERROR_CODE_TIMEOUT = 10902008;
    public static final int ERROR_CODE_NETWORK = 10902009;
    public static final int ERROR_CODE_GENERIC = 10902003;

    /**
     * Seven days in milliseconds (7·24·60·60·1000 = 604,800,000); saveExportRecord drops stored
     * export timestamps older than this.
     */
    public static final long EXPORT_TEMPLATE_EXPIRE_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Values read into exportHdType; getResolutionLabel and isHdExport only recognise 1 and 2, so
     * 3 and 4 report as "480" and not HD.
     */
    public static final int HD_TYPE_DEFAULT = 0;
    public static final int HD_TYPE_1080 = 2;
    public static final int HD_TYPE_2K = 3;
    public static final int HD_TYPE_4K = 4;

    /**
     * Payload posted to exportResult for each cloud export phase; exportType repeats the caller's
     * argument, so observers and exportProgress can tell whether a second stage follows.
     */
    public static class ExportResult {
        public String state;
        public int exportType;
        /**
         * 错误码
         */
        public int errorCode;
        /**
         * Failure text from the cloud task, or "unknow error" when there is no task; start and
         * success results leave it null.
         */
        public String message;
    }

    /**
     * Set by the local export stages and by EffectExportCallback; the cloud stage never writes it.
     */
    public MutableLiveData<ExportState> exportState = new MutableLiveData<>();
    public MutableLiveData<ExportResult> exportResult = new MutableLiveData<>();
    // =========================================================
    // 导出结果相关
    // =========================================================
    public MutableLiveData<Integer> progress = new MutableLiveData<>();
    public MutableLiveData<String> exportMessage = new MutableLiveData<>();
    /**
     * Path of the video the user gets. It starts as the upload's video path, then the cloud
     * output, and finally a local export result if one runs.
     */
    public String mainVideoPath = "";
    /**
     * Copy without watermark, or empty when there is none; startEditorExport deletes the file at
     * this path before it reuses the field.
     */
    public String noWaterMarkPath = "";
    public String resultUrl = ""; // 云端导出结果 URL
    /**
     * Set once a cloud export succeeds; startCloudExport returns at once while it is true, so a
     * repeated call does nothing.
     */
    public boolean exportCompleted = false;
    // =========================================================
    // 处理相关
    // =========================================================
    public int lastExportType;
    /**
     * Resolution choice read from the bundle; it is passed on as expHDType when the engine asks
     * for the editor export.
     */
    public int exportHdType;
    /**
     * Passed to the cloud task; restoreFromBundle sets it to false when the upload parameters
     * require a watermark.
     */
    public boolean noWaterMark = true;
    // =========================================================
    // 异步处理
    // =========================================================
    public final TemplateDao templateStore = new TemplateDao(0);
    public final TemplateEntity makeRecord = new TemplateEntity();
    /**
     * Callback given to ProjectManager by exportFromPath; its switch moves the project from load
     * through clip insert and save to the editor export.
     */
    public final EngineMessageCallback messageHandler;
    /**
     * Used only to post the make event one second after each record write.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ProjectManager editorManager;
    public EngineSession engineSession;
    /**
     * Holds the wait loop of startEditorExport or EffectExportCallback; the loop disposes it from
     * inside its own tick once the time limit has passed.
     */
    public Disposable waitDisposable;
    /**
     * Stepped cloud progress; disposed when the target is reached or the cloud task succeeds.
     */
    public Disposable progressTimer;
    // =========================================================
    // 导出时间限制
    // =========================================================
    /**
     * 导出时间限制（毫秒）
     */
    public long exportTimeLimit = 0;
    /**
     * Set when startCloudExport begins, so the limit is measured over the whole flow, not a single
     * stage.
     */
    public long exportStartTime = 0;
    // =========================================================
    // 其他
    // =========================================================
    public boolean withWaterMark = false;
    /**
     * Either this or withWaterMark lets postExportEvent broadcast results.
     */
    public boolean notifyEnabled = false;
    /**
     * Clip built from the second-stage input path; its real duration sets the length of the clip
     * inserted into the project.
     */
    public QClip clip;
    // =========================================================
    // 数据
    // =========================================================
    // 模板信息
    public VidTemplate template;
    // 资源参数
    public GalleryOutParams galleryParams;
    // 上传参数
    public UploadTemplateParams uploadParams;
    public ArrayList<ImageFacePoint> facePoints;
    // 二级Tab信息
    public SecondTabRecordBean secondTabRecord;
    // 文本信息
    public ArrayList<String> cloudTextList;
    /**
     * Current editor project after the clip insert; onCleared releases it.
     */
    public EditorProject project;

    /**
     * Posts the shared TemplateMakeEvent instance; persistMakeRecord calls it one second after
     * each write or delete.
     */
    public static void postTemplateMakeEvent() {
        AppEventBus.getInstance().post(TemplateMakeEvent.getInstance());
    }

    public VideoExportViewModel() {
        // The switch acts only on the codes listed. MSG_CREATED loads the project given in
        // arg2. The next group inserts the second-stage video, marks the project as Lyric and
        // saves it. MSG_SAVED starts the editor export, and the last two codes post Fail. Other
        // codes are ignored.
        messageHandler = new EngineMessageCallback() {
            @Override
            public void onMessage(Message message) {
                switch (message.what) {
                    case ProjectManager.MSG_CREATED:
                        // Passing this callback again makes the manager's later messages land in
                        // the same switch.
                        editorManager.loadProject(message.arg2, this, true);
                        break;
                    case ProjectManager.MSG_LOADED:
                    case 268443651:
                    case 268443657:
                        // Inserts noWaterMarkPath, which the cloud success path set to the cloud
                        // output, from 0 to the clip's real duration; clip must already be built
                        // by exportFromPath.
                        editorManager.insertClip(noWaterMarkPath, EngineHolder.getInstance().getEngineSession(),
                                0, 0, clip.getRealVideoDuration(), 0, false);
                        project = editorManager.getCurrentProject();
                        if (project != null && project.editorData != null) {
                            // The editor type is set before saving, so the saved project carries
                            // it.
                            project.editorData.editorType = EditorType.Lyric.getValue();
                        }
                        // The save also reports back through this callback, which keeps the chain
                        // going.
                        editorManager.saveProject(engineSession, this, true, false);
                        break;
                    case ProjectManager.MSG_SAVED:
                        startEditorExport(exportHdType);
                        break;

                    case ProjectManager.MSG_SAVE_FAILED:
                    case ProjectManager.MSG_LOAD_FAILED:
                        // postValue is used because engine messages may not arrive on the main
                        // thread.
                        exportState.postValue(ExportState.Fail);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Removes the shared record from the store; no broadcast follows, unlike persistMakeRecord.
     */
    public void deleteMakeRecord() {
        if (templateStore != null && makeRecord != null) {
            templateStore.delete(makeRecord);
        }
    }

    // =========================================================
    // 数据上报相关
    // =========================================================

    private void reportTemplateEdit() {
        // Builds one map for the edit-result and video-export events plus a recommend report.
        // Sticker, title, filter and music fields are fixed to "0". Template and uploadParams must
        // be set, since both are read without checks.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sticker_id", "0");
        extras.put("sticker_name", "0");
        extras.put("title_id", "0");
        extras.put("title_name", "0");
        extras.put("filter_id", "0");
        extras.put("filter_name", "0");
        extras.put("music_id", "0");
        extras.put("music_name", "0");
        extras.put("template_id", template.getTtid());
        // Uses the title stored in the template when it is non-empty, otherwise the plain title.
        extras.put("template_name",
                (TextUtils.isEmpty(template.getTitleFromTemplate())) ? template.getTitle() : template.getTitleFromTemplate());
        extras.put("category_id", uploadParams.getCategoryId());
        extras.put("category_name", uploadParams.getCategoryName());
        // Cloud pictures and GIFs report their own type name; everything else reports
        // "server_theme".
        extras.put("template_type", template.isCloudPictureOrGif() ? template.getTypeName() : "server_theme");
        extras.put("cloud2funny",
                template.isCloud2Funny() ? "yes" : "no");
        extras.put("adjusted", template.isNeedCustomAdjust() ? "yes" : "no");
        extras.put("traceId", template.getTraceId() == null ? "" : template.getTraceId());
        if (template.isCloud()) {
            // Cloud templates always report "none"; the others use the upload's edit marker.
            extras.put("text_edited", "none");
        } else {
            extras.put("text_edited",
                    uploadParams.getTextEdited());
        }
        // A negative position means unknown and is left out of the map.
        if (uploadParams.getFromPos() >= 0) {
            extras.put("pos",
                    String.valueOf(uploadParams.getFromPos()));
        }
        // The current page from TemplateReportHelper wins when non-empty; otherwise the upload's
        // source is used.
        String fromPage = TextUtils.isEmpty(TemplateReportHelper.getCurrentPage()) ? uploadParams.getFrom() : TemplateReportHelper.getCurrentPage();
        extras.put("from", fromPage);
        extras.put("cache", "" + template.isCurrentCacheData());
        extras.put("pushId", BaseApp.Companion.getAppTag());
        // The search keyword is added only when the source page is "template_search".
        if ("template_search".equals(fromPage)) {
            extras.put("keyword", AdConstants2.searchKeyword);
        }
        // Adds the second-tab fields from secondTabRecord to the same map.
        SecondTabRecordKt.addSecondTabParams(extras, secondTabRecord);

        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(),
                "Template_Edit_Operation_Result_V1_0_0", extras);

        // export too
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.appContext,
                "Template_Video_Export_V1_0_0", extras);

        RecommendService recommendService = ModuleServiceMgr.getService(RecommendService.class);
        if (recommendService != null && template != null) {
            recommendService.postActionReport("Template_Video_Export", template.getTtid(),
                    uploadParams.getCategoryId(), template.getTraceId());
        }
    }

    private void reportExportFail(String result) {
        // Failure event with the cloud error message; resolution is left out for cloud pictures
        // and GIFs, just as in the other reports.
        HashMap<String, String> extras = new HashMap<>();
        if (!template.isCloudPictureOrGif()) {
            extras.put("resolution", getResolutionLabel());
        }
        extras.put("error", result);
        extras.put("cloud2funny",
                getTemplateInfo().isCloud2Funny() ? "yes" : "no");
        extras.put("adjusted", getTemplateInfo().isNeedCustomAdjust() ? "yes" : "no");
        String fromPage = TextUtils.isEmpty(TemplateReportHelper.getCurrentPage()) ? uploadParams.getFrom() : TemplateReportHelper.getCurrentPage();
        extras.put("from", fromPage);

        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(),
                "Template_Export_Fail_V1_0_0", extras);

        TemplateReportHelper.INSTANCE.reportAction(
                "Template_Export_Fail_V1_0_0",
                template.getTtid(),
                uploadParams.getCategoryId(),
                template.getTraceId());
    }

    private void reportExportResult(String result) {
        // Result event with "success" or "fail", sent before the matching success or failure
        // event. Template fields are added only when a template is present.
        HashMap<String, String> extras = new HashMap<>();
        if (!template.isCloudPictureOrGif()) {
            extras.put("resolution", getResolutionLabel());
        }
        if (uploadParams != null) {
            extras.put("category_id", uploadParams.getCategoryId());
            extras.put("category_name", uploadParams.getCategoryName());
        }
        if (template != null) {
            extras.put("template_id", template.getTtid());
            extras.put("template_name",
                    (TextUtils.isEmpty(template.getTitleFromTemplate())) ? template.getTitle() : template.getTitleFromTemplate());
            extras.put("template_type", template.getTypeName());
            extras.put("template_subtype", template.getSubtype());
            extras.put("cloud2funny",
                    template.isCloud2Funny() ? "yes" : "no");
            extras.put("adjusted", template.isNeedCustomAdjust() ? "yes" : "no");
            extras.put("crop", template.isBodySegment() ? "yes" : "no");
            extras.put("traceId", template.getTraceId() == null ? "" : template.getTraceId());
            extras.put("cache", "" + template.isCurrentCacheData());
            extras.put("pushId", BaseApp.Companion.getAppTag());
        }
        String fromPage = TextUtils.isEmpty(TemplateReportHelper.getCurrentPage()) ? uploadParams.getFrom() : TemplateReportHelper.getCurrentPage();
        extras.put("from", fromPage);
        extras.put("result", result);
        SecondTabRecordKt.addSecondTabParams(extras, secondTabRecord);

        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(),
                "Template_Export_Result_V1_0_0", extras);
    }

    /**
     * Completes the map built in onSuccess (duration, size, ttid). Unlike the other reports,
     * "from" comes straight from the upload parameters and ignores the current page.
     */
    private void reportExportSuccess(HashMap<String, String> extras) {
        if (!template.isCloudPictureOrGif()) {
            extras.put("resolution", getResolutionLabel());
        }
        extras.put("from", uploadParams.getFrom());
        extras.put("cloud2funny",
                getTemplateInfo().isCloud2Funny() ? "yes" : "no");
        extras.put("adjusted", getTemplateInfo().isNeedCustomAdjust() ? "yes" : "no");

        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(),
                "Template_Export_Success_V1_0_0", extras);

        TemplateReportHelper.INSTANCE.reportAction(
                "Template_Export_Success_V1_0_0",
                template.getTtid(),
                uploadParams.getCategoryId(),
                template.getTraceId());
    }

    // =========================================================
    // 导出核心逻辑
    // =========================================================

    private void fillMakeRecord(int flag) {
        // Copies template and upload fields into makeRecord and saves it. Only cloud and
        // cloud-text templates use flag as the make flag; other templates always get 5.
        // restoreFromBundle passes 1; cloud success passes 0 or 5. Nothing happens without upload
        // parameters.
        if (uploadParams != null) {
            makeRecord.setTemplateLongId(template.getTtidLong());
            makeRecord.setTemplateId(template.getTtid());
            makeRecord.setTemplateIcon(template.getIcon());
            makeRecord.setTemplateTitle(template.getTitle());
            makeRecord.setSubtype(template.getSubtype());
            makeRecord.setTcid(template.getTcid());

            makeRecord.setThumbPath(uploadParams.getThumbPath());
            makeRecord.setWidth(uploadParams.getmVideoWidth());
            makeRecord.setHeight(uploadParams.getmVideoHeight());
            // Only local paths are stored as the video path; an http URL leaves the earlier value.
            if (!TextUtils.isEmpty(mainVideoPath) && !mainVideoPath.startsWith("http")) {
                makeRecord.setVideoPath(mainVideoPath);
            }
            makeRecord.setVideoNoWaterMarkPath(noWaterMarkPath);
            makeRecord.setVideoType(uploadParams.getmVideoType());
            makeRecord.setMakeTime(System.currentTimeMillis());
            makeRecord.setCategoryId(uploadParams.getCategoryId());
            makeRecord.setDuration(uploadParams.getmVideoDuration());
            makeRecord.setMusicId(uploadParams.getMusicId());
            // The project URL is kept only for these template kinds, and only when the project
            // manager has current data.
            if ((template.isMast() || template.isLyric() || template.isBodySegment() || template.isCloudPreProcess() || template.isNeedCustomAdjust() || template.isMultiFaceEffect())
                    && ProjectManager.getInstance().getCurrentProjectData() != null) {
                makeRecord.setProjectUrl(ProjectManager.getInstance().getCurrentProjectData().projectUrl);
            }

            if (template.isCloudOrCloudText()) {
                makeRecord.setMakeFlag(flag);
                // Flag 1 comes from restoreFromBundle, before any output exists, so the first
                // picked file serves as the thumbnail.
                if (flag == 1) {
                    if (galleryParams != null && galleryParams.files.get(0) != null) {
                        makeRecord.setThumbPath(galleryParams.files.get(0));
                    }
                }
            } else {
                // For these kinds the upload's own video stands in as the no-watermark copy,
                // replacing the value set above.
                if (template.isBodySegment() || template.isCloudPreProcess() || template.isNeedCustomAdjust() || template.isMultiFaceEffect()) {
                    makeRecord.setVideoNoWaterMarkPath(uploadParams.getVideoPath());
                }
                makeRecord.setMakeFlag(5);
            }
            // AI face records are filled but not written here; a later persistMakeRecord call
            // still writes them.
            if (!template.isAiFace()) {
                persistMakeRecord();
            }
        }
    }

    /**
     * Starts the cloud stage with exportType. Order: listener, START result, task start, progress
     * at 1, stepped progress, edit report. Without a shared task it posts a FAIL result with code
     * 0 and stops.
     */
    public void startCloudExport(int exportType) {
        // Returns without posting anything when already completed, or for a cloud template that
        // has no gallery parameters.
        if (exportCompleted || (template.isCloud() && galleryParams == null)) {
            return;
        }
        lastExportType = exportType;
        final ExportTask task = ExportTaskHolder.exportTask;
        if (task == null) {
            ExportResult result = new ExportResult();
            result.state = STATE_FAIL;
            result.exportType = exportType;
            result.errorCode = 0;
            result.message = "unknow error";
            exportResult.postValue(result);
            return;
        }
        task.setNoWaterMark(noWaterMark);

        exportStartTime = System.currentTimeMillis();
        // Captured for the success listener, which reports the export time in seconds.
        final long start = System.currentTimeMillis();
        task.setListener(new ExportTask.ExportTaskListener() {
            @Override
            public void onProgress(int progress, String taskId, String businessId) {
            }

            @Override
            public void onProjectReady(ICompositeProject project) {
            }

            @Override
            public void onSuccess(VideoData items) {
                if (progressTimer != null) {
                    progressTimer.dispose();
                    progressTimer = null;
                }
                reportExportResult("success");
                resultUrl = items.getUrl();
                HashMap<String, String> extras = new HashMap<>();
                if (!template.isCloudPictureOrGif()) {
                    // Whole seconds and kilobytes: 12,345 ms gives "12s" and 2,500,000 bytes gives
                    // "2441kb". A missing file has length 0; other errors leave size at 0.
                    long exportDurationSec = (System.currentTimeMillis() - start) / 1000;
                    long size = 0;
                    try {
                        size = new File(items.getVideoPath()).length() / 1024;
                    } catch (Exception e) {
                    }
                    extras.put("duration", exportDurationSec + "s");
                    extras.put("size", size + "kb");
                }
                // Falls back to an empty ttid when the template or its id is missing.
                extras.put("ttid", template != null && template.getTtid() != null && !template.getTtid().isEmpty() ? template.getTtid() : "");
                reportExportSuccess(extras);
                uploadParams.setPrivateState(0);
                uploadParams.setmVideoDuration(items.getDuration());
                uploadParams.setVideoPath(items.getVideoPath());
                uploadParams.setPicturePath(items.getPicturePath());
                uploadParams.setThumbPath(items.getThumbPath());
                uploadParams.setTemplateId(template.getTtid());

                uploadParams.setmVideoType("template");
                // Reads the real size from the engine, falling back to the template's size.
                MSize videoSize = getVideoSize(items.getVideoPath());
                uploadParams.setmVideoWidth(videoSize.width);
                uploadParams.setmVideoHeight(videoSize.height);

                mainVideoPath = items.getVideoPath();
                // Both paths point at the cloud output until a local export replaces them.
                noWaterMarkPath = items.getVideoPath();

                if (uploadParams.getIsNeedWaterMark() == 1 && template.isCloudPicture()) {
                    ClickGuard.scanFile(AppContextHolder.appContext, new String[]{items.getVideoPath()}, null, null);
                }
                ExportResult result = new ExportResult();
                result.state = STATE_SUCCESS;
                result.exportType = exportType;
                result.errorCode = EXPORT_SUCCESS_CODE;
                // In a multi-step export the cloud stage counts as the first half, so progress
                // stops at 50; otherwise it jumps to 100.
                if (isMultiStepExport(result.exportType)) {
                    progress.postValue(50);
                } else {
                    progress.postValue(100);
                }

                // With a watermark, types 2, 3 and 4 run a second local stage from the cloud
                // output, and the success event waits for that stage. Other types post it now.
                // Without a watermark the record gets flag 5 and no event is posted here.
                if (withWaterMark) {
                    fillMakeRecord(0);
                    if (exportType == 3 ||
                            exportType == 2 ||
                            exportType == 4) {
                        makeRecord.setVideoNoWaterMarkPath(items.getVideoPath());
                        exportFromPath(items.getVideoPath());
                    } else {
                        postExportEvent(true, 0, "");
                    }
                } else {
                    fillMakeRecord(5);
                }
                // Counts this export in the rolling seven-day history.
                saveExportRecord(AppContextHolder.appContext);
                // Set after the record work so that a later startCloudExport call returns early.
                exportCompleted = true;
                if (isMultiStepExport(exportType)) {
                    exportResult.postValue(result);
                } else {
                    exportResult.postValue(result);
                }
            }

            @Override
            public void onFailure(CompositeState state, String message, int errorCode) {
                reportExportResult("fail");
                reportExportFail(message);
                ExportResult result = new ExportResult();
                result.state = STATE_FAIL;
                result.exportType = exportType;
                result.errorCode = errorCode;
                result.message = message;
                // ERROR_CODE_RETRYABLE gives 1, TIMEOUT 2, NETWORK 3, any other code 0; the
                // message is kept in every case.
                if (ERROR_CODE_RETRYABLE == errorCode) {
                    makeRecord.setFailMsg(message);
                    makeRecord.setFailType(1);
                    postExportEvent(false, 1, message);
                } else if (ERROR_CODE_TIMEOUT == errorCode) {
                    makeRecord.setFailMsg(message);
                    makeRecord.setFailType(2);
                    postExportEvent(false, 2, message);
                } else if (ERROR_CODE_NETWORK == errorCode) {
                    makeRecord.setFailMsg(message);
                    makeRecord.setFailType(3);
                    postExportEvent(false, 3, message);
                } else {
                    makeRecord.setFailMsg(message);
                    makeRecord.setFailType(0);
                    postExportEvent(false, 0, message);
                }
                exportResult.postValue(result);
                // Flag 2 is set after the event is built, so the event still carries the record id
                // as it stood before.
                makeRecord.setMakeFlag(2);
                persistMakeRecord();
            }
        });
        // Posted before task.start so observers see START before any result; postValue delivers
        // only the latest value if several are posted before the main thread runs.
        ExportResult result = new ExportResult();
        result.state = STATE_START;
        result.exportType = exportType;
        exportResult.postValue(result);
        task.start();
        // Seeding 1 also gives the tick lambda a non-null value to unbox.
        progress.postValue(1);
        // The tick lambda adds 1 per tick and stops at the target: starting from 1, a multi-step
        // export reaches 50 after 49 ticks, a single-step one reaches 60 after 59; the rest comes
        // from real completion.
        int targetProgress;
        long period;
        if (isMultiStepExport(exportType)) {
            targetProgress = 50;
            period = 60 * 2L;
        } else {
            targetProgress = 60;
            period = 100L;
        }
        progressTimer = Observable.interval(period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Stops and releases the timer as soon as the next value would pass the
                    // target, so this timer never pushes progress beyond it.
                    int value = progress.getValue();
                    value += 1;
                    if (value > targetProgress) {
                        if (progressTimer != null) {
                            progressTimer.dispose();
                            progressTimer = null;
                        }
                        return;
                    }
                    progress.postValue(value);
                }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        // Sent after the task has started, whatever its outcome.
        reportTemplateEdit();
    }

    public void exportFromPath(String path) {
        // Second stage for a finished cloud output. Cloud pictures are copied through the picture
        // exporter instead. Other videos get an engine clip and a new project, and messageHandler
        // drives the rest.
        if (template.isCloudPicture()) {
            copyVideoToExportDir();
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Manager and session are created on first use and reused on later calls.
        if (editorManager == null) {
            editorManager = ProjectManager.getInstance();
            editorManager.init(AppContextHolder.getContext());
        }

        if (engineSession == null) {
            engineSession = EngineHolder.getInstance().getEngineSession();
        }
        QEngine engine = engineSession.getEngine();
        IEngineService iEngineService = ModuleServiceMgr.getService(IEngineService.class);

        // The clip must exist before project messages arrive, because the insert step reads its
        // duration.
        clip = iEngineService.getCommonEngineService().createClip(path, engine);
        editorManager.createProject(engineSession, messageHandler);
    }

    public void startNoWaterMarkExport() {
        // Exports the current editor project into a noWater temp folder and stores the result as
        // noWaterMarkPath and in the record. Progress is passed through unscaled.
        IEditorExportService editorExportService = ModuleServiceMgr.getService(IEditorExportService.class);
        IEditorExportService.ExportParams exportParams = new IEditorExportService.ExportParams();
        exportParams.privateState = 0;
        exportParams.exportPath = ExportPathUtil.getTempDir() + File.separator + "noWater";
        File file = new File(exportParams.exportPath);
        // If the folder cannot be created, the temp folder itself is used.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                exportParams.exportPath = ExportPathUtil.getTempDir();
            }
        }

        exportParams.editorExportListener = new EditorExportListener() {
            @Override
            public void exportFailed(int i, String s) {
                exportState.postValue(ExportState.Fail);
            }

            @Override
            public void exportCancel() {
            }

            @Override
            public void exportFinished(ExportResultBean exportResultBean) {
                // The record is saved with the new path before Complete is posted.
                noWaterMarkPath = exportResultBean.getExportUrl();
                makeRecord.setVideoNoWaterMarkPath(exportResultBean.getExportUrl());
                persistMakeRecord();
                exportState.postValue(ExportState.Complete);
            }

            @Override
            public void exportProgress(int i) {
                progress.postValue(i);
            }
        };
        editorExportService.startExport(exportParams);
        // Start is posted after the export call returns, so observers may see progress first.
        exportState.postValue(ExportState.Start);
    }

    public void startSlideNoWaterMarkExport() {
        // Same flow as startNoWaterMarkExport, but through the slide export entry of the service.
        IEditorExportService editorExportService = ModuleServiceMgr.getService(IEditorExportService.class);
        IEditorExportService.ExportParams exportParams = new IEditorExportService.ExportParams();
        exportParams.privateState = 0;
        exportParams.exportPath = ExportPathUtil.getTempDir() + File.separator + "noWater";
        File file = new File(exportParams.exportPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                exportParams.exportPath = ExportPathUtil.getTempDir();
            }
        }

        exportParams.editorExportListener = new EditorExportListener() {
            @Override
            public void exportFailed(int i, String s) {
                exportState.postValue(ExportState.Fail);
            }

            @Override
            public void exportCancel() {
            }

            @Override
            public void exportFinished(ExportResultBean exportResultBean) {
                noWaterMarkPath = exportResultBean.getExportUrl();
                makeRecord.setVideoNoWaterMarkPath(exportResultBean.getExportUrl());
                persistMakeRecord();
                exportState.postValue(ExportState.Complete);
            }

            @Override
            public void exportProgress(int i) {
                progress.postValue(i);
            }
        };
        editorExportService.startSlideExport(exportParams);
        exportState.postValue(ExportState.Start);
    }

    public void startVvcExport() {
        // Exports the VVC engine's content to a new unique .mp4 path in the export folder at 15
        // fps and saves it as the no-watermark copy; failures post Fail.
        String path = FileNameUtils.getFreeFileName(ExportPathUtil.getExportDir(),
                FileConfig.EXPORT_NAME_PREFIX + "_vvc" + ExportTypeUtils.getNameSuffix(ExportType.normal), ".mp4", 0);
        ProjectManagerHolder.Holder.INSTANCE.getInstance().getProject().createExportAPI().setResolution(0).setFps(15)
                .setExportPath(path)
                .setWatermarkIdlWrapper(new WatermarkIdlWrapper(0L))
                .export(new IVVCExportOpListener() {
                    @Override
                    public void onPreExport() {

                    }

                    @Override
                    public void onGoingExport(int percent) {
                        // Percent values of 0 are skipped, so an early 0 cannot reset progress
                        // already shown.
                        if (percent >= 1) {
                            progress.postValue(percent);
                        }
                    }

                    @Override
                    public void onFinishExport(String exportedPath, long duration) {
                        // The exported file is handed to ExportFileHelper before its path is
                        // stored.
                        ExportFileHelper.handleExportedFile(exportedPath);
                        noWaterMarkPath = exportedPath;
                        makeRecord.setVideoNoWaterMarkPath(exportedPath);
                        persistMakeRecord();
                        exportState.postValue(ExportState.Complete);
                    }

                    @Override
                    public void onCancelExport() {

                    }

                    @Override
                    public void onFailExport(int failCode) {
                        exportState.postValue(ExportState.Fail);
                    }

                    @Override
                    public void onSessionStatus(QSessionState sessionState) {

                    }
                });
        exportState.postValue(ExportState.Start);
    }

    // =========================================================
    // 数据提供
    // =========================================================

    public MutableLiveData<ExportResult> getExportResult() {
        return exportResult;
    }

    public int getLastExportType() {
        return lastExportType;
    }

    public MutableLiveData<Integer> getProgressLiveData() {
        return progress;
    }

    public MutableLiveData<ExportState> getExportStateLiveData() {
        return exportState;
    }

    public GalleryOutParams getGalleryParams() {
        return galleryParams;
    }

    public RemoteShareWaterMarkConfig getShareWaterMarkConfig() {
        // Debug builds read the debug config key, others the release key.
        String key = BuildFlags.DEBUG
                ? "debug_share_water_v_4_0_5"
                : "RELEASE_SHARE_WATER_V_4_0_5";
        return ConfigCenter.getInstance()
                .getObject(key, RemoteShareWaterMarkConfig.class);
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public final String getResolutionLabel() {
        // Only 1 and 2 get their own labels; 0, 3, 4 and any other value report "480".
        switch (exportHdType) {
            case 1:
                return "720";
            case HD_TYPE_1080:
                return "1080";
            default:
                return "480";
        }
    }

    public SecondTabRecordBean getSecondTabRecord() {
        return secondTabRecord;
    }

    public UploadTemplateParams getUploadTemplateParams() {
        return uploadParams;
    }

    public VidTemplate getTemplateInfo() {
        return template;
    }

    public String getNoWaterMarkPathValue() {
        return noWaterMarkPath;
    }

    public String getMainVideoPathValue() {
        return mainVideoPath;
    }

    public MSize getVideoSize(String videoPath) {
        // Starts from the template's size and uses engine info fields 3 and 4 as width and height
        // when the engine can read the file.
        int width = template.getWidth();
        int height = template.getHeight();

        QVideoInfo info = QUtils.getVideoInfo(EngineHolder.getInstance().getEngineSession().getEngine(), videoPath);
        if (info != null) {
            width = info.get(3);
            height = info.get(4);
        }

        return new MSize(width, height);
    }

    // =========================================================
    // 初始化
    // =========================================================

    public void restoreFromBundle(Bundle data) {
        // Must run before any export. upload_template_params must be in the bundle, because it is
        // read without a check. The watermark flag decides the initial no-watermark path and what
        // the cloud task is told.
        template = data.getParcelable(VidTemplate.class.getName());
        galleryParams = data.getParcelable(GalleryOutParams.class.getName());
        cloudTextList = data.getStringArrayList("cloud_template_text_list");
        uploadParams = data.getParcelable("upload_template_params");
        facePoints = data.getParcelableArrayList("face_point_list");
        secondTabRecord = (SecondTabRecordBean) data.getSerializable(SecondTabRecordBean.class.getName());
        mainVideoPath = uploadParams.getVideoPath();
        // When a watermark is required, the source video doubles as the no-watermark copy and the
        // task is asked to keep the watermark.
        if (uploadParams.getIsNeedWaterMark() == 1) {
            noWaterMarkPath = uploadParams.getVideoPath();
            noWaterMark = false;
        } else {
            noWaterMarkPath = "";
            noWaterMark = true;
        }
        // Runs after both paths are set, so the first saved record carries them.
        fillMakeRecord(1);
        exportHdType = data.getInt("BUNDLE_KEY_EXPORT_HD_TYPE", HD_TYPE_DEFAULT);

        String key = BuildFlags.DEBUG || BuildFlags.BETA
                ? "debug_export_limit_v_1_1_8"
                : "RELEASE_EXPORT_LIMIT_V_1_1_8";
        // Config seconds become milliseconds: 15 gives 15,000. Debug and beta builds share the
        // debug key.
        exportTimeLimit = ConfigCenter.getInstance().getLong(key) * 1000;
    }

    public void persistMakeRecord() {
        // Deletes failed records (flag 2) when there is no watermark. With a watermark, a pending
        // flag 1 becomes 2 when the record has no video path at all, otherwise 0, before saving. A
        // make event is always scheduled one second later on the main thread, even after a delete.
        Logger.debug("makeFlag", "makeFlag:" + makeRecord.getMakeFlag());
        if (!withWaterMark && makeRecord.getMakeFlag() == 2) {
            templateStore.delete(makeRecord);
        } else {
            if (withWaterMark && makeRecord.getMakeFlag() == 1) {
                if (TextUtils.isEmpty(makeRecord.getVideoPath())
                        && TextUtils.isEmpty(makeRecord.getVideoNoWaterMarkPath())) {
                    makeRecord.setMakeFlag(2);
                } else {
                    makeRecord.setMakeFlag(0);
                }
            }
            templateStore.insertOrUpdate(makeRecord);
        }
        mainHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        postTemplateMakeEvent();
                    }
                }, 1000L);
    }

    public boolean isMainVideoExists() {
        // A null path is turned into "", and a File for "" does not exist, so the result is false.
        if (mainVideoPath == null) {
            mainVideoPath = "";
        }
        File file = new File(mainVideoPath);
        return file.exists();
    }

    public final boolean isNeedWaterMarkGif() {
        // True only for cloud GIF templates whose upload parameters require a watermark.
        return uploadParams.getIsNeedWaterMark() == 1 && template.isCloudPictureGif();
    }

    public final boolean isMultiStepExport(int exportType) {
        // Types 2, 3 and 4, plus watermarked cloud GIFs, count as two-stage for progress. Only 2,
        // 3 and 4 actually start the second stage after a cloud success.
        return exportType == 2
                || exportType == 3
                || isNeedWaterMarkGif()
                || exportType == 4;
    }

    public boolean isHdExport() {
        // True for exportHdType 1 or 2 only.
        return exportHdType == 1 || exportHdType == HD_TYPE_1080;
    }

    public boolean isNoWaterMarkExists() {
        // Same null handling as isMainVideoExists; an empty path counts as missing.
        if (noWaterMarkPath == null) {
            noWaterMarkPath = "";
        }
        File file = new File(noWaterMarkPath);
        return file.exists();
    }

    public boolean isWithinExportTimeLimit() {
        // Start 10,000 ms with limit 15,000 and now 20,000 gives 10,000 < 15,000, so true. With a
        // limit of 0 it is false unless the clock moves backward.
        return System.currentTimeMillis() - exportStartTime < exportTimeLimit;
    }

    @Override
    public void onCleared() {
        // project is only assigned inside messageHandler after editorManager exists, so
        // editorManager is set whenever this branch runs.
        if (project != null) {
            editorManager.releaseProject(project);
        }
        if (progressTimer != null) {
            progressTimer.dispose();
            progressTimer = null;
        }

        super.onCleared();
    }

    /**
     * Sends the template title and id when the skip-waiting button is clicked.
     */
    public void reportSkipWaitingClick() {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("template_name", template.getTitle());
        extras.put("template_id", template.getTtid());
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(),
                "Skip_Waiting_Button_Click_V1_1_4", extras);
    }

    /**
     * Same payload as the click event, sent when the button is shown.
     */
    public void reportSkipWaitingExposure() {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("template_name", template.getTitle());
        extras.put("template_id", template.getTtid());
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(),
                "Skip_Waiting_Button_Exposure_V1_1_4", extras);
    }

    // =========================================================
    // Setter
    // =========================================================

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setWithWaterMark(boolean withWaterMark) {
        this.withWaterMark = withWaterMark;
    }

    public void updateNoWaterMarkPath(String path) {
        // Replaces the path without touching the record or deleting any file.
        this.noWaterMarkPath = path;
    }

    public final void copyVideoToExportDir() {
        // The file name is whatever follows the last '/': "/a/b/c.mp4" gives "c.mp4", and a path
        // without '/' is kept whole. The picture is exported at the template's size and
        // EffectExportCallback finishes the flow.
        String videoPath = uploadParams.videoPath;
        int index = videoPath.lastIndexOf("/") + 1;
        String fileName = videoPath.substring(index);
        String exportPath = ExportPathUtil.getExportDir() + File.separator + fileName;

        ProjectExporter exporter = new ProjectExporter();
        exporter.exportPicture("", template.getWidth(), template.getHeight(),
                uploadParams.getVideoPath(), exportPath, 0,
                new EffectExportCallback(this, exportPath));
    }

    public final void startEditorExport(int expHDType) {
        // Final local export of the project built by messageHandler. Watermark paths are cleared
        // when the reward flag is set or the helper is not ready, otherwise they keep their
        // defaults. The output type follows the template: jpeg, gif or normal video.
        IEditorExportService editorExportService = ModuleServiceMgr.getService(IEditorExportService.class);
        IEditorExportService.ExportParams exportParams = new IEditorExportService.ExportParams();
        exportParams.privateState = 0;
        if (WatermarkAdHelperImpl.Companion.getInstance().isShowing()) {
            exportParams.firstWaterMarkPath = "";
            exportParams.endWaterMarkPath = "";
        } else if (!WatermarkAdHelperImpl.Companion.getInstance().isReady()) {
            exportParams.firstWaterMarkPath = "";
            exportParams.endWaterMarkPath = "";
        }
        exportParams.exportPath = ExportPathUtil.getExportDir();
        exportParams.expHDType = expHDType;
        if (template.isCloudPicture()) {
            exportParams.expType = ExportType.jpeg;
        } else if (template.isCloudPictureGif()) {
            // Watermarked cloud GIFs also drop both watermark paths.
            if (uploadParams.getIsNeedWaterMark() == 1) {
                exportParams.firstWaterMarkPath = "";
                exportParams.endWaterMarkPath = "";
            }
            exportParams.expType = ExportType.gif;
        } else {
            exportParams.expType = ExportType.normal;
        }
        File file = new File(exportParams.exportPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                exportParams.exportPath = ExportPathUtil.getExportDir();
            }
        }
        exportParams.editorExportListener = new EditorExportListener() {
            @Override
            public void exportFailed(int i, String s) {
                // Flag 2 makes persistMakeRecord delete the record when there is no watermark.
                makeRecord.setMakeFlag(2);
                persistMakeRecord();
                exportState.postValue(ExportState.Fail);
            }

            @Override
            public void exportCancel() {
            }

            @Override
            public void exportFinished(ExportResultBean exportResultBean) {
                // The old no-watermark file is removed first. The new output becomes the
                // no-watermark copy when the helper is ready, and the main video otherwise.
                FileUtils.delete(noWaterMarkPath);
                noWaterMarkPath = "";
                if (WatermarkAdHelperImpl.Companion.getInstance().isReady()) {
                    noWaterMarkPath = exportResultBean.getExportUrl();
                } else {
                    mainVideoPath = exportResultBean.getExportUrl();
                }
                // 每秒检查一次，超过导出时间限制后才标记完成
                waitDisposable = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> {
                            if (System.currentTimeMillis() - exportStartTime > exportTimeLimit) {
                                if (waitDisposable != null) {
                                    waitDisposable.dispose();
                                }
                                // On completion both the main path and the record's paths are set
                                // to this export's output, whichever branch ran above.
                                mainVideoPath = exportResultBean.getExportUrl();
                                makeRecord.setVideoNoWaterMarkPath(mainVideoPath);
                                makeRecord.setVideoPath(mainVideoPath);
                                if (withWaterMark) {
                                    makeRecord.setMakeFlag(0);
                                } else {
                                    makeRecord.setMakeFlag(5);
                                }
                                persistMakeRecord();
                                exportState.postValue(ExportState.Complete);
                                // The success event follows Complete, and carries the record's id
                                // after the save.
                                postExportEvent(true, 0, "");
                            }
                        }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            }

            @Override
            public void exportProgress(int i) {
                // Multi-step exports map the editor's percent into the upper half: 40 gives 20 +
                // 50 = 70, 99 gives 49 + 50 = 99 and 100 gives 100. Other exports pass the percent
                // through.
                int half = i / 2;
                if (exportResult.getValue() != null) {
                    if (isMultiStepExport(exportResult.getValue().exportType)) {
                        progress.postValue(half + 50);
                        return;
                    }
                }
                progress.postValue(i);
            }
        };
        editorExportService.startExport(exportParams);
        exportState.postValue(ExportState.Start);
    }

    void postExportEvent(boolean succeed, int failType, String failMsg) {
        // Broadcasts a TemplateExportResultEvent only when notifications or the watermark are
        // enabled. The thumbnail comes from the upload parameters, or else the first picked
        // gallery file. The event carries the record id so listeners can find the saved entry.
        if (notifyEnabled || withWaterMark) {
            TemplateExportResultEvent event = new TemplateExportResultEvent(0);
            event.success = succeed;
            if (!TextUtils.isEmpty(getUploadTemplateParams().getThumbPath())) {
                event.thumbPath = getUploadTemplateParams().getThumbPath();
            } else if (galleryParams != null) {
                event.thumbPath = galleryParams.files.get(0);
            }
            event.templateCode = getTemplateInfo().getTemplateCode();
            event.title = getTemplateInfo().getTitle();
            event.tcid = getTemplateInfo().getTcid();
            event.subtype = getTemplateInfo().getSubtype();
            event.failType = failType;
            event.failMessage = failMsg;
            event.recordId = makeRecord.getId();
            AppEventBus.getInstance().post(event);
        }
    }

    public void saveExportRecord(Context context) {
        // Keeps a rolling set of export times as decimal millisecond strings. Entries older than
        // seven days are dropped before the current time is added: with now = T, an entry at T − 8
        // days is removed and one at T − 1 day stays.
        final long nowTime = System.currentTimeMillis();
        Set<String> exportRecords = PreferenceUtils.getStringSet("sp_key_export_template_num", new HashSet<String>());

        Iterator<String> iterator = exportRecords.iterator();
        while (iterator.hasNext()) {
            if (Long.parseLong(iterator.next()) < nowTime - EXPORT_TEMPLATE_EXPIRE_MILLIS) {
                iterator.remove();
            }
        }
        // Being a set, two exports in the same millisecond count once.
        exportRecords.add(String.valueOf(nowTime));
        PreferenceUtils.putStringSet("sp_key_export_template_num", exportRecords);
    }
}
