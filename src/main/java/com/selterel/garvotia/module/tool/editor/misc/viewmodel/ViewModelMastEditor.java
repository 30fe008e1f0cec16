/*
 * Holds the state of one template (slide-show) edit session: the template, the gallery and music
 * inputs, the engine and the slide-show session. It drives export and reports analytics about it.
 * initArguments fills the fields from the screen's Bundle, and onPlayerFirstInit captures the
 * shared session and its original music so updateMusicRange can later restore it. startExport
 * starts an export, and listener callbacks post progress and state to LiveData. On success,
 * onExportFinished builds uploadParams for gotoSharePage. Most tracking methods share
 * buildEventParams, which needs both the engine and the template to be set.
 */
package com.selterel.garvotia.module.tool.editor.misc.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import appcontext.AppContextHolder;

import maputil.HashMapBuilder;

import com.dordeno.vivashow.ad.WatermarkAdHelperImpl;
import com.dordeno.vivashow.base.BaseApp;
import com.dordeno.vivashow.config.ImageProcessConfig;
import com.dordeno.vivashow.lib.ad.AdConstants2;
import com.dordeno.vivashow.materialstatistics.MaterialStatisticsManager;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;
import com.dordeno.wecycle.module.db.entity.TopMusic;
import com.dordeno.wecycle.module.db.entity.UserMusic;
import com.lorlavia.mobile.tools.service.IEditorExportService;
import com.lorlavia.mobile.tools.service.editor.EditorExportListener;
import com.lorlavia.mobile.tools.service.editor.ExportResultBean;
import com.lorlavia.mobile.tools.service.engine.ExportType;
import com.lorlavia.mobile.tools.service.mast.ClipEngineModel;
import com.lorlavia.mobile.tools.service.mast.ImAstService;
import com.lorlavia.mobile.tools.service.music.MusicBean;
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean;
import com.lorlavia.mobile.tools.service.template.SecondTabRecordKt;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.editor.EditorType;
import com.lorlavia.mobile.tools.service.tool.editor.IEditorService;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams;
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams;
import com.selterel.mobile.engineapi.api.IEnginePro;
import com.selterel.mobile.engineapi.api.project.IProjectService;
import com.selterel.garvotia.module.service.RecommendService;
import com.selterel.garvotia.module.tool.editor.misc.manager.EditorEntryManager;

import engine.EngineHolder;

import storage.StoragePaths;

import fileutil.MusicPathUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.Logger;

import musicdao.TopMusicDao;
import musicdao.UserMusicDao;

import slideshow.SlideShowSessionManager;
import slideshow.WatermarkHelper;

import template.TemplateReportHelper;

import xiaoying.engine.base.QRange;
import xiaoying.engine.slideshowsession.QSlideShowSession;

public class ViewModelMastEditor extends ViewModel {

    public static final String TAG = "ViewModelMastEditor";

    /**
     * Read by nearly every tracking method without a null check, so initArguments must have
     * supplied it before any of those methods run.
     */
    public VidTemplate template;
    public SecondTabRecordBean secondTabRecord;
    public String musicPath;
    public String musicId;
    public String musicName;
    public EditorType editorType;
    public IEditorService.OpenType openType;
    public GalleryOutParams galleryParams;
    public MusicOutParams musicParams;
    /**
     * Both frame values stay 0 unless initArguments finds a template in the Bundle.
     */
    public int coverFrame;
    public int keyFrame;
    public ArrayList<String> originalImages;
    public ArrayList<String> defaultImages;
    public ArrayList<String> maskImages;
    public List<ClipEngineModel> clipEngineModels;
    /**
     * Music file and range the slide-show session had when onPlayerFirstInit ran; updateMusicRange
     * restores them when it is given an empty path.
     */
    public String sessionMusic;
    public String categoryId;
    public String categoryName;
    public int fromPos;
    public String from;
    /**
     * Set only through setEnginePro; postEnginePro publishes to engineData without touching this field,
     * so getEngine and the LiveData can hold different values.
     */
    public IEnginePro engine;
    public MutableLiveData<IEnginePro> engineData = new MutableLiveData<>();
    /**
     * Read-only view of engineData, so observers cannot post values themselves.
     */
    public LiveData<IEnginePro> engineLiveData = engineData;
    public QSlideShowSession slideShowSession;
    public QRange musicRange;
    /**
     * Receives Start, Fail and Complete states from the export flow through postValue, so the
     * listener may deliver them from a background thread.
     */
    public MutableLiveData<ExportStateBean> exportStateLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> progressLiveData = new MutableLiveData<>();

    public List<ClipEngineModel> getClipEngineModels() {
        return clipEngineModels;
    }

    /**
     * Stays null until an export finishes; gotoSharePage passes whatever it holds at the time of
     * the call.
     */
    public UploadTemplateParams uploadParams;
    /**
     * Defaults that stay in place until the setters replace them; textEdited is what
     * buildEventParams reports as text_edited.
     */
    public String textEdit = "no";
    public String textEdited = "none";
    /**
     * Reset by startExport and used to measure elapsed time when a "cancel" result is
     * tracked.
     */
    public long exportStartTime = 0;
    public long cancelCostTime = 0;

    /**
     * A null Bundle leaves every field unchanged. Each value is read from a fixed key, so a
     * missing key yields null (or 0 for template_from_pos) rather than an error.
     */
    public void initArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }

        openType = (IEditorService.OpenType) arguments.getSerializable(IEditorService.OpenType.class.getName());

        musicParams = (MusicOutParams) arguments.getParcelable(MusicOutParams.class.getName());

        galleryParams = (GalleryOutParams) arguments.getParcelable(GalleryOutParams.class.getName());

        originalImages = arguments.getStringArrayList("ARG_ORIGINAL_IMAGE_LIST");

        defaultImages = arguments.getStringArrayList("ARG_DEFAULT_IMAGE_LIST");

        editorType = (EditorType) arguments.getSerializable(EditorType.class.getName());

        categoryId = arguments.getString("template_category_id");

        categoryName = arguments.getString("template_category_name");

        fromPos = arguments.getInt("template_from_pos");

        from = arguments.getString("template_from");

        template = (VidTemplate) arguments.getParcelable("ARG_TEMPLATE");

        clipEngineModels = arguments.getParcelableArrayList("ARG_CLIP_ENGINE_MODELS");

        maskImages = arguments.getStringArrayList("ARG_MASK_IMAGE_LIST");

        secondTabRecord = (SecondTabRecordBean) arguments.getSerializable(SecondTabRecordBean.class.getName());

        // Must run after the template is read, because the frame values are derived from it.
        initFrames(template);
    }

    /**
     * Fills coverFrame and keyFrame from the template, narrowing the long results to int;
     * parseCoverFrame receives 30000 as its argument.
     */
    private void initFrames(VidTemplate template) {
        if (template == null) {
            return;
        }
        coverFrame = (int) template.parseCoverFrame(30 * 1000);
        keyFrame = (int) template.parseKeyFrame();
    }

    public VidTemplate getTemplate() {
        return template;
    }

    public String getTemplateFrom() {
        return categoryId;
    }

    public String getTemplateCategory() {
        return categoryName;
    }

    /**
     * The template must be non-null here; no check guards the call.
     */
    public long getTemplateIdLong() {
        return template.getTtidLong();
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setMusicTitle(String musicName) {
        this.musicName = musicName;
    }

    public void setHasText(String textEdit) {
        this.textEdit = textEdit;
    }

    public void setTextResult(String textEdited) {
        this.textEdited = textEdited;
    }

    public EditorType getEditorType() {
        return editorType;
    }

    /**
     * Posts asynchronously to the LiveData only; callers that also need getEngine to return this
     * engine must call setEnginePro as well.
     */
    public void postEnginePro(IEnginePro iEnginePro) {
        engineData.postValue(iEnginePro);
    }

    public IEnginePro getEnginePro() {
        return engine;
    }

    public void setEnginePro(IEnginePro engine) {
        this.engine = engine;
    }

    public LiveData<IEnginePro> getEngineProLiveData() {
        return engineLiveData;
    }

    /**
     * Records the start time and clears any earlier cancel duration before building parameters, so
     * a later cancel measures from this export. The ratio becomes expHDType, which getResolution
     * maps to 480, 720 or 1080 in the events.
     */
    public void startExport(int ratio, ExportType exportType) {
        exportStartTime = SystemClock.elapsedRealtime();
        cancelCostTime = 0;
        IEditorExportService.ExportParams exportParams = new IEditorExportService.ExportParams();
        exportParams.hashTag = "";
        exportParams.expHDType = ratio;
        exportParams.expType = exportType;
        startExport(exportParams);
    }


    /**
     * Adjusts the watermark paths from the ad helper's state, fills in fixed parameters and
     * attaches a listener that turns export callbacks into LiveData posts and tracking events. The
     * export is started only when an engine has been set.
     */
    private void startExport(IEditorExportService.ExportParams exportParams) {
        IEditorExportService editorExportService = ModuleServiceMgr.getService(IEditorExportService.class);
        WatermarkAdHelperImpl.Companion watermarkHelper = WatermarkAdHelperImpl.Companion;
        // When the reward flag is set, both watermark paths are cleared for every export type;
        // otherwise they are cleared only when the helper reports it is not ready.
        if (watermarkHelper.getInstance().isShowing()) {
            if (exportParams.expType == ExportType.jpeg
                    || exportParams.expType == ExportType.gif) {
                exportParams.firstWaterMarkPath = "";
                exportParams.endWaterMarkPath = "";
            } else {
                exportParams.firstWaterMarkPath = "";
                exportParams.endWaterMarkPath = "";
            }

        } else if (!watermarkHelper.getInstance().isReady()) {
            exportParams.firstWaterMarkPath = "";
            exportParams.endWaterMarkPath = "";
        }
        exportParams.privateState = 0;
        exportParams.exportPath = StoragePaths.getExportDir();

        exportParams.editorExportListener = new EditorExportListener() {
            @Override
            public void exportProgress(int progress) {
                progressLiveData.postValue(progress);
            }

            @Override
            public void exportFinished(ExportResultBean model) {
                // Passes exportParams along so the success event can include the resolution.
                onExportFinished(model, exportParams);
            }

            @Override
            public void exportFailed(int err, String debugMsg) {
                // The error code travels in the state bean, while debugMsg goes only into the fail
                // event.
                ViewModelMastEditor.this.exportStateLiveData.postValue(new ExportStateBean(ExportState.Fail, err));
                reportExportResult("fail", exportParams.expHDType);
                trackExportFail(debugMsg, exportParams.expHDType);
            }

            @Override
            public void exportCancel() {

            }
        };

        // With no engine nothing happens: no Start state, no tracking and no export call, so
        // observers see no change at all.
        if (getEnginePro() != null) {
            exportStateLiveData.postValue(new ExportStateBean(ExportState.Start, 0));
            trackExportStart();
            editorExportService.startSlideExport(exportParams);
        }
    }

    /**
     * Copies the export result into uploadParams, then fills in music, template and category
     * details from buildEventParams. It then posts Complete and sends the result and success
     * events; those events are skipped when exportParams is null.
     */
    public void onExportFinished(ExportResultBean exportResultBean,
                                 IEditorExportService.ExportParams exportParams) {
        uploadParams = new UploadTemplateParams();

        uploadParams.videoPath = exportResultBean.getExportUrl();
        uploadParams.thumbPath = exportResultBean.getStrCoverURL();
        uploadParams.mHashTag = exportResultBean.getHashTag();
        uploadParams.mVideoDuration = exportResultBean.getDuration();
        uploadParams.mVideoWidth = exportResultBean.getWidth();
        uploadParams.mVideoHeight = exportResultBean.getHeight();
        uploadParams.privateState = 0;
        uploadParams.mVideoType = "template";
        IProjectService projectService = ModuleServiceMgr.getService(IProjectService.class);
        if (projectService != null) {
            // getMusicIdByPath returns -1 when the project has no background music or no database
            // row matches, and that becomes the string "-1".
            long musicId = getMusicIdByPath(projectService.getProjectBgMusic(exportResultBean.getPrjUrl()));
            uploadParams.setMusicId(String.valueOf(musicId));
        }
        HashMap<String, String> eventMap = buildEventParams(new HashMap<>());
        // This second setMusicId call receives the event-map id, or null when buildEventParams
        // returned an empty map because the engine was null.
        uploadParams.setMusicId(eventMap.get("music_id"));
        uploadParams.setMusicName(eventMap.get("music_name"));
        uploadParams.setTemplateId(eventMap.get("template_id"));
        uploadParams.setTemplateName(eventMap.get("template_name"));
        // buildEventParams never adds beats, magic or title keys, so these setters receive null
        // from the map.
        uploadParams.setStickerId(eventMap.get("beats_id"));
        uploadParams.setStickerName(eventMap.get("beats_name"));
        uploadParams.setFilterId(eventMap.get("magic_id"));
        uploadParams.setFilterName(eventMap.get("magic_name"));
        uploadParams.setTitleId(eventMap.get("title_id"));
        uploadParams.setTitleName(eventMap.get("title_name"));
        uploadParams.setTemplateType(eventMap.get("template_type"));
        uploadParams.setCategoryId(eventMap.get("category_id"));
        uploadParams.setCategoryName(eventMap.get("category_name"));
        // parseInt throws when "pos" is absent, which happens when fromPos is negative. For
        // example, fromPos = -1 leaves no "pos" key, parseInt(null) throws NumberFormatException,
        // and the catch stores -1.
        try {
            uploadParams.setFromPos(Integer.parseInt(eventMap.get("pos")));
        } catch (Exception e) {
            uploadParams.setFromPos(-1);
        }
        uploadParams.setFrom(from);
        uploadParams.setTextEdited(eventMap.get("text_edited"));
        // Records whether the watermark helper is ready at completion, not what happened to the
        // watermark paths when the export started.
        if (WatermarkAdHelperImpl.Companion.getInstance().isReady()) {
            uploadParams.setIsNeedWaterMark(1);
        } else {
            uploadParams.setIsNeedWaterMark(0);
        }
        // Complete is posted before the tracking calls, so observers can react while the events
        // are still being sent.
        exportStateLiveData.postValue(new ExportStateBean(ExportState.Complete, 0));
        if (exportParams != null) {
            reportExportResult("success", exportParams.expHDType);
        }
        HashMap<String, String> successParams = new HashMap<>();
        // Units are added as text suffixes: an export time of 12 and a size of 2048 become "12s"
        // and "2048kb".
        successParams.put("duration", exportResultBean.getExportTime() + "s");
        successParams.put("size", exportResultBean.getVideoSize() + "kb");
        successParams.put("from", template.getTypeName());
        successParams.put("ttid", template == null || template.getTtid() == null || template.getTtid().isEmpty()
                ? "" : template.getTtid());
        if (exportParams != null) {
            trackExportSuccess(successParams, exportParams.expHDType);
        }
    }

    public MutableLiveData<Integer> getExportProgressLiveData() {
        return progressLiveData;
    }

    public MutableLiveData<ExportStateBean> getExportStateLiveData() {
        return exportStateLiveData;
    }


    /**
     * Adds one music clip to the engine's music API. The source window runs from startTimerM to
     * endTimeM, and the clip is placed at position 0 with a mix value of 0. The engine must be
     * set; getEnginePro() is not null-checked.
     */
    public void replaceMusic(final String musicFilePath, int startTimerM, int endTimeM, long lrcTemplateId) {

        // The span of the source clip; for example, 3000 to 18000 gives 15000.
        int duration = endTimeM - startTimerM;
        int totalTime = -1;
        int srcDuration = totalTime;

        final int needSetSrcDuration = Math.min(srcDuration, duration);
        MusicBean musicBean = new MusicBean();
        musicBean.setFilePath(musicFilePath);
        musicBean.setStartPos(0);
        musicBean.setDestLen(needSetSrcDuration);
        musicBean.setSrcStartPos(startTimerM);
        musicBean.setSrcDestLen(duration);
        musicBean.setMixPresent(0);
        musicBean.setLrcTemplateId(lrcTemplateId);
        getEnginePro().getMusicApi().addMusic(musicBean, null);
    }

    /**
     * Only asks the export service to stop; this method sends no cancel tracking event and does
     * not post a state.
     */
    public void cancelExport() {
        IEditorExportService editorExportService = ModuleServiceMgr.getService(IEditorExportService.class);
        if (editorExportService != null) {
            editorExportService.cancelExport();
        }
    }

    public void setMusicParams(MusicOutParams musicParams) {
        this.musicParams = musicParams;
    }

    /**
     * Returns an empty string until onPlayerFirstInit has supplied a session.
     */
    public String getSelectedMusicId() {
        if (slideShowSession != null) {
            return slideShowSession.GetDefaultMusic();
        }
        return "";
    }

    public SecondTabRecordBean getEditorExtra() {
        return secondTabRecord;
    }

    /**
     * Redraws the player's current frame; does nothing without an engine.
     */
    public void refreshPlayer() {
        if (engine == null) {
            return;
        }
        engine.getPlayerApi().getDisplayControl().refreshDisplay(11, null);
    }

    /**
     * A non-empty path sets that music with slot 0 of the range holding srcStart and slot 1
     * holding srcEnd. An empty path restores the music and range captured by onPlayerFirstInit, and
     * does nothing if none were captured. This is a no-op until onPlayerFirstInit has found a
     * session.
     */
    public void updateMusicRange(String musicPath, int srcStart, int srcEnd) {
        if (slideShowSession == null) {
            return;
        }

        if (!TextUtils.isEmpty(musicPath)) {
            Logger.log(TAG, "music path" + musicPath + " start:" + srcStart + " end:" + srcEnd);
            QRange range = new QRange();
            range.set(0, srcStart);
            range.set(1, srcEnd);
            slideShowSession.SetMusic(musicPath, range);
        } else {
            // Restore the music the session had when it was loaded
            if (!TextUtils.isEmpty(sessionMusic) && musicRange != null) {
                slideShowSession.SetMusic(sessionMusic, musicRange);
            }
        }
    }

    /**
     * Takes the session shared through SlideShowSessionManager and records its current music and
     * range once. It must run before updateMusicRange or clearSessionMusic, which do nothing while
     * the session is null.
     */
    public void onPlayerFirstInit() {
        slideShowSession = SlideShowSessionManager.getInstance().getSlideShowSession();
        if (slideShowSession != null) {
            sessionMusic = slideShowSession.GetMusic();
            musicRange = slideShowSession.GetMusicRange();
        }
    }

    /**
     * Keeps the session's current music file but sets its range to 0 through 0 in both slots.
     */
    public void clearSessionMusic() {
        if (slideShowSession == null) {
            return;
        }
        QRange range = new QRange();
        range.set(0, 0);
        range.set(1, 0);
        slideShowSession.SetMusic(slideShowSession.GetMusic(), range);
    }

    /**
     * Maps a background-music path to a database id, returning -1 for an empty path or when no row
     * matches. A file name that starts with "id" and ends with "_sound" is looked up only in the
     * user-music table; every other name is looked up only in the top-music table.
     */
    private long getMusicIdByPath(String bgmPath) {
        if (TextUtils.isEmpty(bgmPath)) {
            return -1L;
        }
        long musicId = -1L;
        String fileName = MusicPathUtil.getFileName(bgmPath);
        if (fileName.startsWith("id") && fileName.endsWith("_sound")) {
            UserMusic userMusic = UserMusicDao.getInstance().queryByPath(bgmPath);
            if (userMusic != null) {
                musicId = userMusic.getId();
            }
            return musicId;
        }
        TopMusic topMusic = TopMusicDao.getInstance().queryByPath(bgmPath);
        if (topMusic != null) {
            musicId = topMusic.getId();
        }
        return musicId;
    }

    /**
     * Forwards the operation together with the current editorType and openType, so
     * initArguments should have run first.
     */
    public void reportClick(String type) {
        EditorEntryManager.getInstance().dispatchOperation(type, editorType, openType);
    }

    /**
     * uploadParams is null unless an export has finished, and the preview page receives it as-is
     * along with the template and secondTabRecord.
     */
    public void gotoSharePage(Activity activity, int exportHdType) {
        ImAstService imAstService = ModuleServiceMgr.getService(ImAstService.class);
        if (imAstService != null) {
            imAstService.openPreviewPageWithExpType(activity, uploadParams, template, null,
                    null, null, exportHdType, secondTabRecord);
        }
    }

    /**
     * Prefers the template's show image as given. It falls back to the icon passed through
     * processImageUrl, and returns an empty string when there is no template or both values are
     * empty.
     */
    public String getResolutionCoverUrl() {
        if (template == null) {
            return "";
        }
        if (template.getShowImg() != null && !template.getShowImg().isEmpty()) {
            return template.getShowImg();
        } else if (template.getIcon() != null && !template.getIcon().isEmpty()) {
            return ImageProcessConfig.processImageUrl(template.getIcon());
        }
        return "";
    }

    public String getGalleryExtra() {
        return from;
    }

    public int getTemplatePosition() {
        return fromPos;
    }

    public ArrayList<String> getTemplateImages() {
        return maskImages;
    }

    public ArrayList<String> getOriginalImagePaths() {
        return originalImages;
    }

    public ArrayList<String> getPhotoPaths() {
        return defaultImages;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public GalleryOutParams getGalleryOutParams() {
        return galleryParams;
    }

    public MusicOutParams getMusicOutParams() {
        return musicParams;
    }

    public int getCoverPosition() {
        return coverFrame;
    }

    public int getKeyFrame() {
        return keyFrame;
    }

    /**
     * Needs a non-null template, because the report call reads its ttid and traceId directly. The
     * KV event carries the full buildEventParams map.
     */
    public void reportExportClick() {
        HashMap<String, String> mapParam = buildEventParams(new HashMap<>());
        UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(AppContextHolder.getContext(), "Template_Video_Export_Click", mapParam);
        TemplateReportHelper.INSTANCE.reportAction("Template_Video_Export_Click",
                template.getTtid(), categoryId, template.getTraceId());
    }

    /**
     * Unlike the other page-enter event, this one tolerates a null template: it then sends only
     * the category fields and skips the recommend report.
     */
    public void reportEnterPage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);
        params.put("category_name", categoryName);
        if (template != null) {
            params.put("template_id", template.getTtid());
            params.put("template_name", TextUtils.isEmpty(template.getTitleFromTemplate()) ? template.getTitle() : template.getTitleFromTemplate());
            params.put("template_type", template.getTypeName());
            params.put("template_subtype", template.getSubtype());
            params.put("cloud2funny", template.isCloud2Funny() ? "yes" : "no");
            params.put("adjusted", template.isNeedCustomAdjust() ? "yes" : "no");
            params.put("crop", template.isBodySegment() ? "yes" : "no");
            params.put("traceId", template.getTraceId() == null ? "" : template.getTraceId());
            params.put("cache", template.isCurrentCacheData() + "");
            params.put("from", from);
            params.put("pushId", BaseApp.getAppTag());
            if ("template_search".equals(from)) {
                params.put("keyword", AdConstants2.searchKeyword);
            }
            // Uses the map returned by addSecondTabParams, so any entries that call adds reach the
            // event.
            params = SecondTabRecordKt.addSecondTabParams(params, secondTabRecord);
        }
        UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(AppContextHolder.getContext(), "Template_Edit_Page_Enter_V1_0_0", params);
        RecommendService recommendService = ModuleServiceMgr.getService(RecommendService.class);
        if (recommendService != null && template != null) {
            recommendService.postActionReport("Template_Edit_Page_Enter", template.getTtid(),
                    categoryId, template.getTraceId());
        }
    }

    /**
     * Reads the template without a null check, and always reports "edit_page" as the source.
     */
    public void notifyPictureChanged() {
        VidTemplate template = getTemplate();
        HashMap<String, String> params = new HashMap<>();
        params.put("template_name", TextUtils.isEmpty(template.getTitleFromTemplate()) ? template.getTitle() : template.getTitleFromTemplate());
        params.put("template_id", template.getTtid());
        params.put("template_type", template.getTypeName());
        params.put("template_subtype", template.getSubtype());
        params.put("category_id", categoryId);
        params.put("category_name", categoryName);
        params.put("from", "edit_page");
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "Template_Album_Page_Enter_V1_0_0", params);
    }

    /**
     * Fills the shared event map and returns it. When the engine is null, it returns a new empty
     * map and ignores the one passed in, so callers then read null for every key. Otherwise the
     * template must be non-null.
     */
    private HashMap<String, String> buildEventParams(HashMap<String, String> params) {
        if (getEnginePro() == null) {
            return new HashMap<>();
        }
        MusicBean musicBean = getEnginePro().getMusicApi().getInfo();
        // Music counts as absent when there is no info, no path, or a path ending in "dummy.mp3";
        // both music fields then become "0".
        if (musicBean != null
                && !TextUtils.isEmpty(musicBean.getFilePath())
                && !musicBean.getFilePath().endsWith("dummy.mp3")) {

            TopMusic topMusic = TopMusicDao.getInstance().queryByPath(musicBean.getFilePath());
            // Name resolution order: a top-music row matching the path wins; next come the musicId
            // and musicName fields, if both are set; last is id "1" with the file name taken from
            // the path.
            if (topMusic == null) {
                if (!TextUtils.isEmpty(musicId) && !TextUtils.isEmpty(musicName)) {
                    params.put("music_id", musicId);
                    params.put("music_name", musicName);
                } else {
                    params.put("music_id", "1");
                    params.put("music_name", getFileName(musicBean.getFilePath()));
                }
            } else {
                params.put("music_id", String.valueOf(topMusic.getId()));
                params.put("music_name", topMusic.getTitle());
            }
        } else {
            params.put("music_id", "0");
            params.put("music_name", "0");
        }
        params.put("template_id", template.getTtid());
        params.put("template_name", TextUtils.isEmpty(template.getTitleFromTemplate()) ? template.getTitle() : template.getTitleFromTemplate());
        params.put("category_id", categoryId);
        params.put("category_name", categoryName);
        params.put("template_type", template.getTypeName());
        params.put("template_subtype", template.getSubtype());
        params.put("cloud2funny", template.isCloud2Funny() ? "yes" : "no");
        params.put("adjusted", template.isNeedCustomAdjust() ? "yes" : "no");
        params.put("text_edited", textEdited);
        params.put("traceId", template.getTraceId() == null ? "" : template.getTraceId());
        params.put("cache", template.isCurrentCacheData() + "");
        if ("template_search".equals(from)) {
            params.put("keyword", AdConstants2.searchKeyword);
        }
        // "pos" is written only for non-negative positions, so onExportFinished falls back to -1
        // when it is missing.
        if (fromPos >= 0) {
            params.put("pos", String.valueOf(fromPos));
        }
        params.put("from", from);
        params.put("pushId", BaseApp.getAppTag());
        // The returned map is discarded here, unlike in reportEnterPage, so only changes
        // made to params itself reach the caller.
        SecondTabRecordKt.addSecondTabParams(params, secondTabRecord);
        return params;
    }

    /**
     * Sends the export result event with resolution and category. For "cancel", it also stores the
     * time since exportStartTime in cancelCostTime and reports it in seconds with at most two
     * decimals; for example, 1500 ms becomes "1.5". Template fields are added only when a template
     * exists.
     */
    public void reportExportResult(String result, int expHDType) {
        HashMap<String, String> resultParams = HashMapBuilder.of("result", result);
        resultParams.put("resolution", getResolution(expHDType));
        resultParams.put("category_id", categoryId);
        resultParams.put("category_name", categoryName);
        if ("cancel".equals(result)) {
            cancelCostTime = SystemClock.elapsedRealtime() - exportStartTime;
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            resultParams.put("cancelCostTime", decimalFormat.format(cancelCostTime / 1000.0));
        }
        if (template != null) {
            resultParams.put("template_id", template.getTtid());
            resultParams.put("template_name", TextUtils.isEmpty(template.getTitleFromTemplate()) ? template.getTitle() : template.getTitleFromTemplate());
            resultParams.put("template_type", template.getTypeName());
            resultParams.put("template_subtype", template.getSubtype());
            resultParams.put("cloud2funny", template.isCloud2Funny() ? "yes" : "no");
            resultParams.put("adjusted", template.isNeedCustomAdjust() ? "yes" : "no");
            resultParams.put("crop", template.isBodySegment() ? "yes" : "no");
            resultParams.put("traceId", template.getTraceId() == null ? "" : template.getTraceId());
            resultParams.put("cache", template.isCurrentCacheData() + "");
            resultParams.put("pushId", BaseApp.getAppTag());
        }
        SecondTabRecordKt.addSecondTabParams(resultParams, secondTabRecord);
        UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(AppContextHolder.getContext(), "Template_Export_Result_V1_0_0", resultParams);
    }

    /**
     * Maps the export type to a resolution label: 1 gives "720", 2 gives "1080", and any other
     * value, including 0 and negatives, gives "480".
     */
    private String getResolution(int expHDType) {
        String head = "480";
        if (expHDType == 1) {
            head = "720";
        } else if (expHDType == 2) {
            head = "1080";
        }
        return head;
    }

    /**
     * Called from startExport right before the export service starts, so it reports the music and
     * template state at that moment.
     */
    public void trackExportStart() {
        HashMap<String, String> params = buildEventParams(new HashMap<>());
        UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(AppContextHolder.getContext(), "Template_Video_Export_V1_0_0", params);
        RecommendService recommendService = ModuleServiceMgr.getService(RecommendService.class);
        if (recommendService != null && template != null) {
            recommendService.postActionReport("Template_Video_Export", template.getTtid(),
                    categoryId, template.getTraceId());
        }
    }

    /**
     * Adds resolution and template flags to the map the caller built. The template must be
     * non-null here.
     */
    public void trackExportSuccess(HashMap<String, String> successParams, int expHDType) {
        successParams.put("resolution", getResolution(expHDType));
        successParams.put("cloud2funny", template.isCloud2Funny() ? "yes" : "no");
        successParams.put("adjusted", template.isNeedCustomAdjust() ? "yes" : "no");
        UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(AppContextHolder.getContext(), "Template_Export_Success_V1_0_0", successParams);
        TemplateReportHelper.INSTANCE.reportAction("Template_Export_Success_V1_0_0",
                template.getTtid(), categoryId, template.getTraceId());
    }

    /**
     * The reason is the listener's debug message; the template is read without a null check.
     */
    public void trackExportFail(String reason, int expHDType) {
        HashMap<String, String> failParams = HashMapBuilder.of("error", reason);
        failParams.put("resolution", getResolution(expHDType));
        failParams.put("template_type", template.getTypeName());
        failParams.put("template_subtype", template.getSubtype());
        failParams.put("cloud2funny", template.isCloud2Funny() ? "yes" : "no");
        failParams.put("adjusted", template.isNeedCustomAdjust() ? "yes" : "no");
        UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(AppContextHolder.getContext(), "Template_Export_Fail_V1_0_0", failParams);
        TemplateReportHelper.INSTANCE.reportAction("Template_Export_Fail_V1_0_0",
                template.getTtid(), categoryId, template.getTraceId());
    }

    public void reportMusicChanged() {
        HashMap<String, String> params = HashMapBuilder.of("result", "yes");
        UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(AppContextHolder.getContext(), "Music_Library_Operation_Result_V1_0_0", params);
    }

    /**
     * Builds a fixed-shape map for the resolution events. Sticker, title and filter entries are
     * fixed to "0"; the rest are copied from buildEventParams. Keys that map does not contain,
     * such as magic_id and beats_id, are stored with null values.
     */
    public final HashMap<String, String> buildResolutionParams() {
        HashMap<String, String> params = buildEventParams(new HashMap<>());
        HashMap<String, String> nParams = HashMapBuilder.of("sticker_name", "0", "sticker_id", "0");
        nParams.put("title_name", "0");
        nParams.put("title_id", "0");
        nParams.put("music_name", params.get("music_name"));
        nParams.put("music_id", params.get("music_id"));
        nParams.put("template_name", params.get("template_name"));
        nParams.put("template_id", params.get("template_id"));
        nParams.put("template_type", params.get("template_type"));
        nParams.put("magic_id", params.get("magic_id"));
        nParams.put("magic_name", params.get("magic_name"));
        nParams.put("beats_id", params.get("beats_id"));
        nParams.put("beats_name", params.get("beats_name"));
        nParams.put("cloud2funny", params.get("cloud2funny"));
        nParams.put("category_id", params.get("category_id"));
        nParams.put("category_name", params.get("category_name"));
        nParams.put("filter_id", "0");
        nParams.put("filter_name", "0");
        nParams.put("adjusted", params.get("adjusted"));
        nParams.put("traceId", params.get("traceId"));
        nParams.put("text_edited", params.get("text_edited"));
        return nParams;
    }

    /**
     * The same parameters go to one of two event names depending on isVip.
     */
    public void setResolutionClicked(boolean isVip) {
        HashMap<String, String> params = buildResolutionParams();
        if (isVip) {
            UserBehaviorServiceHolder.getUserBehaviorService()
                    .onKVEvent(AppContextHolder.getContext(), "Export_Resolution_Exposure_V1_2_9", params);
        } else {
            UserBehaviorServiceHolder.getUserBehaviorService()
                    .onKVEvent(AppContextHolder.getContext(), "Export_Resolution_No_Exposure_V1_2_9", params);
        }
    }

    public void setResolution(String resolution) {
        HashMap<String, String> params = buildResolutionParams();
        params.put("resolution", resolution);
        UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(AppContextHolder.getContext(), "Export_Resolution_Click_V1_2_9", params);
    }

    /**
     * Sends the operation with template and category identity; the template must be non-null.
     */
    public void setOperations(String operation) {
        HashMap<String, String> result = new HashMap<>();
        result.put("template_id", template.getTtid());
        result.put("template_name", TextUtils.isEmpty(template.getTitleFromTemplate()) ? template.getTitle() : template.getTitleFromTemplate());
        result.put("category_id", categoryId);
        result.put("category_name", categoryName);
        result.put("template_type", template.getTypeName());
        result.put("template_subtype", template.getSubtype());
        result.put("operation", operation);
        UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(AppContextHolder.getContext(), "Template_Edit_Operation_V1_0_1", result);

    }

    /**
     * editorType must be set, since switching on a null enum throws NullPointerException. Any type
     * other than Normal and NormalCamera reports the unknow source.
     */
    public String getFromSource() {
        switch (editorType) {
            case Normal:
                return MaterialStatisticsManager.From.gallery_edit.name();
            case NormalCamera:
                return MaterialStatisticsManager.From.capture_edit.name();
            default:
                return MaterialStatisticsManager.From.unknow.name();
        }
    }

    /**
     * Does nothing without an engine and storyboard. The watermark is applied to this engine's
     * storyboard through the engine held by EngineHolder.
     */
    public void applyWatermark(String path) {
        if (engine == null || engine.getStoryboard() == null) {
            return;
        }
        WatermarkHelper.setWatermark(EngineHolder.getInstance().getEngine(), engine.getStoryboard(), path);
    }

    /**
     * Uses the same call as applyWatermark, with an empty string passed as the path.
     */
    public void removeWatermark() {
        if (engine == null || engine.getStoryboard() == null) {
            return;
        }
        WatermarkHelper.setWatermark(EngineHolder.getInstance().getEngine(), engine.getStoryboard(), "");
    }

    /**
     * Returns the text after the last slash: "music/a/song.mp3" gives "song.mp3". A path with no
     * slash gives index 0, so the whole string is returned. A null path throws.
     */
    public final String getFileName(String musicFilePath) {
        int index = musicFilePath.lastIndexOf("/") + 1;
        if (index != -1) {
            return musicFilePath.substring(index);
        }
        return "";
    }
}
