/*
 * Holds the state of one lyric-template edit session (TemplateEditorFragment): the template, the
 * gallery and music inputs from the screen's Bundle, the engine, and the music the user picks.
 * startExport exports the project and posts its state and progress to LiveData; when it finishes,
 * goToSharePage opens the preview page with the result. The getters keep the names the fragment
 * calls them by; each says which value it hands out.
 */
package com.selterel.garvotia.module.tool.editor.misc.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import appcontext.AppContextHolder;

import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;
import com.lorlavia.mobile.tools.service.IEditorExportService;
import com.lorlavia.mobile.tools.service.editor.EditorExportListener;
import com.lorlavia.mobile.tools.service.editor.ExportResultBean;
import com.lorlavia.mobile.tools.service.engine.ExportType;
import com.lorlavia.mobile.tools.service.mast.ImAstService;
import com.lorlavia.mobile.tools.service.music.MusicBean;
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.editor.EditorType;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams;
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams;
import com.selterel.mobile.engineapi.api.IEnginePro;

import java.util.ArrayList;
import java.util.HashMap;

import storage.StoragePaths;

public class ViewModelTemplateEditor extends ViewModel {

    public static final String TAG = "ViewModelTemplateEditor";

    private VidTemplate template;
    private SecondTabRecordBean secondTabRecord;
    private EditorType editorType;
    private GalleryOutParams galleryParams;
    /**
     * The music picked before the editor opened; updateMusicSegment replaces it with the segment
     * picked here, so a return to the gallery carries the new music.
     */
    private MusicOutParams musicParams;
    private ArrayList<String> defaultImages;
    private String categoryId;
    private String categoryName;
    private int fromPos;
    private String from;
    /**
     * Cover position from the template, 0 without one.
     */
    private int coverFrame;
    /**
     * Path and length of the music the editor opened with, for a reset.
     */
    private String originPath;
    private int musicDuration;

    private IEnginePro engine;
    private String musicPath;
    private String musicId;
    private String musicTitle;
    private long themeId;
    private String exitReason;
    private boolean pictureChanged;
    /**
     * Stays null until an export has finished; goToSharePage passes what it holds.
     */
    private UploadTemplateParams uploadParams;

    private final MutableLiveData<ExportStateBean> exportState = new MutableLiveData<>();
    private final MutableLiveData<Integer> exportProgress = new MutableLiveData<>();

    /**
     * Reads the screen's arguments under the same keys as the other template editors; a null
     * Bundle leaves every field unchanged.
     */
    public void initArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        musicParams = (MusicOutParams) arguments.getParcelable(MusicOutParams.class.getName());
        galleryParams = (GalleryOutParams) arguments.getParcelable(GalleryOutParams.class.getName());
        defaultImages = arguments.getStringArrayList("ARG_DEFAULT_IMAGE_LIST");
        editorType = (EditorType) arguments.getSerializable(EditorType.class.getName());
        categoryId = arguments.getString("template_category_id");
        categoryName = arguments.getString("template_category_name");
        fromPos = arguments.getInt("template_from_pos");
        from = arguments.getString("template_from");
        template = (VidTemplate) arguments.getParcelable("ARG_TEMPLATE");
        secondTabRecord = (SecondTabRecordBean) arguments.getSerializable(SecondTabRecordBean.class.getName());
        if (template != null) {
            coverFrame = (int) template.parseCoverFrame(30 * 1000);
        }
        if (musicParams != null) {
            originPath = musicParams.mMusicFilePath;
            musicPath = musicParams.mMusicFilePath;
            musicDuration = musicParams.mMusicLength;
        }
    }

    public IEnginePro getEngine() {
        return engine;
    }

    public void setEngine(IEnginePro engine) {
        this.engine = engine;
    }

    public VidTemplate getTemplateInfo() {
        return template;
    }

    public GalleryOutParams getGalleryParams() {
        return galleryParams;
    }

    /** The music handed to the gallery when it is opened again. */
    public MusicOutParams getPhotoPaths() {
        return musicParams;
    }

    /** The template's default images, handed to the gallery. */
    public ArrayList<String> getTemplateMode() {
        return defaultImages;
    }

    /** The category id. */
    public String getMusicInfo() {
        return categoryId;
    }

    /** The category name. */
    public String getSourceInfo() {
        return categoryName;
    }

    /** The position of the template in the list it was picked from. */
    public int getOutParams() {
        return fromPos;
    }

    /** Where the template was picked. */
    public String getTemplateId() {
        return from;
    }

    public SecondTabRecordBean getGalleryFlag() {
        return secondTabRecord;
    }

    /** The cover position that loadCover shows. */
    public int getProjectId() {
        return coverFrame;
    }

    /** The editor type, handed to the music library. */
    public EditorType getMusicSelectionStart() {
        return editorType;
    }

    /** The id of the music in use, marked in the music library. */
    public String getMusicSelectionRange() {
        return musicId;
    }

    public int getMusicDuration() {
        return musicDuration;
    }

    public String getOriginPath() {
        return originPath;
    }

    public MutableLiveData<ExportStateBean> getExportState() {
        return exportState;
    }

    public MutableLiveData<Integer> getExportProgress() {
        return exportProgress;
    }

    /** The template's id, which the lyric theme is applied under. */
    public long getThemeId() {
        return template == null ? 0 : template.getTtidLong();
    }

    /** Records the theme applied to the project. */
    public void setTheme(long themeId) {
        this.themeId = themeId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setExitReason(String exitReason) {
        this.exitReason = exitReason;
    }

    public void onPictureChanged() {
        pictureChanged = true;
    }

    /**
     * Puts the segment from start to end of the music at the start of the project. The engine
     * must be set.
     */
    public void setMusic(String path, int start, int end, String lrcPath, long lrcTemplateId) {
        MusicBean musicBean = new MusicBean();
        musicBean.setFilePath(path);
        musicBean.setStartPos(0);
        musicBean.setDestLen(end - start);
        musicBean.setSrcStartPos(start);
        musicBean.setSrcDestLen(end - start);
        musicBean.setMixPresent(0);
        musicBean.setLrcTemplateId(lrcTemplateId);
        engine.getMusicApi().addMusic(musicBean, null);
    }

    public void updateMusicSegment(String path, int start, int end, String lrcPath) {
        musicParams = new MusicOutParams(start, end - start, path, lrcPath);
    }

    /** Redraws the current frame after the music changed. */
    public void refreshPreview() {
        if (engine == null || engine.getPlayerApi() == null) {
            return;
        }
        engine.getPlayerApi().getDisplayControl().refreshDisplay(11, null);
    }

    public void onEnterPage() {
        UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(AppContextHolder.getContext(), "Template_Edit_Page_Enter_V1_0_0", buildEventParams());
    }

    /**
     * Reports the operations done on the page, joined with commas, with the reason the page was
     * left when there is one.
     */
    public void saveOperations(String operations) {
        HashMap<String, String> params = buildEventParams();
        params.put("operation", operations);
        params.put("picture_changed", pictureChanged ? "yes" : "no");
        if (!TextUtils.isEmpty(exitReason)) {
            params.put("exit_reason", exitReason);
        }
        UserBehaviorServiceHolder.getUserBehaviorService()
                .onKVEvent(AppContextHolder.getContext(), "Template_Edit_Operation_V1_0_1", params);
    }

    /**
     * Exports the project at 480p without watermark pictures; state and progress go to the
     * LiveData, possibly from a background thread. Nothing happens without an engine or an export
     * service.
     */
    public void startExport() {
        IEditorExportService editorExportService = ModuleServiceMgr.getService(IEditorExportService.class);
        if (engine == null || editorExportService == null) {
            return;
        }
        IEditorExportService.ExportParams exportParams = new IEditorExportService.ExportParams();
        exportParams.hashTag = "";
        exportParams.expHDType = 0;
        exportParams.expType = ExportType.normal;
        exportParams.firstWaterMarkPath = "";
        exportParams.endWaterMarkPath = "";
        exportParams.privateState = 0;
        exportParams.exportPath = StoragePaths.getExportDir();
        exportParams.editorExportListener = new EditorExportListener() {
            @Override
            public void exportProgress(int progress) {
                exportProgress.postValue(progress);
            }

            @Override
            public void exportFinished(ExportResultBean exportResultBean) {
                onExportFinished(exportResultBean);
            }

            @Override
            public void exportFailed(int errCode, String debugMsg) {
                exportState.postValue(new ExportStateBean(ExportState.Fail, errCode));
            }

            @Override
            public void exportCancel() {
            }
        };
        exportState.postValue(new ExportStateBean(ExportState.Start, 0));
        editorExportService.startExport(exportParams);
    }

    private void onExportFinished(ExportResultBean exportResultBean) {
        UploadTemplateParams params = new UploadTemplateParams();
        params.videoPath = exportResultBean.getExportUrl();
        params.thumbPath = exportResultBean.getStrCoverURL();
        params.mHashTag = exportResultBean.getHashTag();
        params.mVideoDuration = exportResultBean.getDuration();
        params.mVideoWidth = exportResultBean.getWidth();
        params.mVideoHeight = exportResultBean.getHeight();
        params.privateState = 0;
        params.mVideoType = "template";
        params.setMusicId(musicId);
        params.setMusicName(musicTitle);
        if (template != null) {
            params.setTemplateId(template.getTtid());
            params.setTemplateName(template.getTitle());
        }
        params.setCategoryId(categoryId);
        params.setCategoryName(categoryName);
        params.setFromPos(fromPos);
        params.setFrom(from);
        uploadParams = params;
        exportState.postValue(new ExportStateBean(ExportState.Complete, 0));
    }

    /** Opens the preview page with the last export's result. */
    public void goToSharePage(Activity activity) {
        ImAstService imAstService = ModuleServiceMgr.getService(ImAstService.class);
        if (imAstService != null) {
            imAstService.openPreviewPage(activity, uploadParams, template, galleryParams,
                    null, null, secondTabRecord);
        }
    }

    private HashMap<String, String> buildEventParams() {
        HashMap<String, String> params = new HashMap<>();
        if (template != null) {
            params.put("template_id", template.getTtid());
            params.put("template_name", template.getTitle());
            params.put("template_type", template.getTypeName());
        }
        params.put("category_id", categoryId);
        params.put("category_name", categoryName);
        params.put("music_id", TextUtils.isEmpty(musicId) ? "0" : musicId);
        params.put("music_name", TextUtils.isEmpty(musicTitle) ? "0" : musicTitle);
        params.put("from", from);
        return params;
    }
}
