/*
 * Declares the entry points for mast templates: the offline template ids, the preview, cloud
 * dialog and loading pages, the editor loading page, and the home cloud tip. The page openers
 * share a core of arguments: upload params, the template, the gallery's output, the texts,
 * ImageFacePoint face centres and the record bean. This lets what the gallery picked be handed on
 * from one page to the next. Only the Activity or FragmentActivity that opens a page varies in
 * kind. The home-tip methods take nothing but the activity, and its step is set as a plain int.
 */
package com.lorlavia.mobile.tools.service.mast;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.router.IBaseKeepProguardService;
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint;
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams;
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cloud-made ("mast") templates: their preview, cloud making and loading pages, and the
 * cloud tip of the home page.
 */
public interface ImAstService extends IBaseKeepProguardService {

    /** Ids of the templates found offline in this process. */
    Set<String> getOfflineList();

    /**
     * Takes a single template id as a string, the same kind of value getOfflineList returns in its
     * set.
     */
    void setOfflineId(String templateId);

    /**
     * pointList holds Parcelable ImageFacePoint items, so the list can be put into an Intent as it
     * is.
     */
    void openPreviewPage(Activity activity, UploadTemplateParams uploadTemplateParams, VidTemplate vidTemplate,
                         GalleryOutParams galleryOutParams, ArrayList<String> textList,
                         ArrayList<ImageFacePoint> pointList, SecondTabRecordBean recordBean);

    /**
     * The same arguments as openPreviewPage, with hdType added before the record bean.
     */
    void openPreviewPageWithExpType(Activity activity, UploadTemplateParams uploadTemplateParams, VidTemplate template,
                                    GalleryOutParams galleryOutParams, ArrayList<String> textList,
                                    ArrayList<ImageFacePoint> facePointList, int hdType, SecondTabRecordBean recordBean);

    boolean isCloudCompositing();

    void openTemplateWheelPage(FragmentActivity activity);

    /**
     * Has the widest argument set of the cloud pages: duration comes as a String, and both
     * defaultImageList and paths are given.
     */
    void showCloudDialog(FragmentActivity activity, UploadTemplateParams uploadTemplateParams, VidTemplate template,
                         GalleryOutParams galleryOutParams, ArrayList<String> textList,
                         ArrayList<ImageFacePoint> pointList, int hdType, String duration, int fromPosition,
                         ArrayList<String> defaultImageList, List<String> paths, SecondTabRecordBean recordBean);

    /**
     * The arguments of showCloudDialog without duration and fromPosition.
     */
    void openCloudLoadingPage(FragmentActivity activity, UploadTemplateParams uploadTemplateParams, VidTemplate template,
                              GalleryOutParams galleryOutParams, ArrayList<String> textList,
                              ArrayList<ImageFacePoint> pointList, int hdType, ArrayList<String> defaultImageList,
                              List<String> paths, SecondTabRecordBean recordBean);

    /** The loading page a template is made on after its photos are picked, before its editor. */
    void openEditorLoadingPage(FragmentActivity activity, VidTemplate vidTemplate, GalleryOutParams galleryOutParams,
                               ArrayList<String> defaultImageList, ArrayList<ImageFacePoint> pointList, int hdType,
                               MusicOutParams musicOutParams, HashSet<String> editOperats,
                               ArrayList<String> localImagePathsList, SecondTabRecordBean secondTabRecordBean,
                               String previewCategoryId, String previewCategoryName, String templateSource,
                               String templateFrom, int fromPosition, boolean useVvc, boolean isExpensive);

    void openCloudEditFromHomeCloudTip(FragmentActivity activity);

    void openCloudLoadingPageFromHomeTip(FragmentActivity activity);

    /**
     * action and map are passed as given; a HashMap of strings is the same shape
     * XYUserBehaviorService.onKVEvent takes.
     */
    void logValmeVikLoading(FragmentActivity activity, String action, HashMap<String, String> map);

    /**
     * The step is a bare int.
     */
    void updateShowHomeTipStep(int step);

    void releaseValmeVik();
}
