package com.lorlavia.mobile.tools.service.tool.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.router.IBaseKeepProguardService;
import com.lorlavia.mobile.tools.service.mast.ClipEngineModel;
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The template editor and the engine it runs on: the template wheel (swipeable previews), the
 * editors for each kind of template, and the engine load.
 */
public interface IEditorService extends IBaseKeepProguardService {

    /** How an editor page is opened, passed in its intent under this class's name. */
    enum OpenType {
        New
    }

    /** Loads the engine libraries. */
    void syscLoadEngineSdk();

    boolean getEngineLoadState();

    void setEngineLoadState(boolean loaded);

    /** Opens the template wheel on list at position. */
    void startTemplateWheel(Activity activity, List<VidTemplate> list, int position, String categoryId,
                            String categoryName, String from, boolean needRequest, String subTabTagId,
                            String subTabName);

    /** Templates the wheel shows next to the one opened. */
    void setTemplateWheelLoadData(List<VidTemplate> vidTemplateList);

    void showRecommendPopupWindow(FragmentActivity activity, View contentView, int dialogId, String title,
                                  String desc, VidTemplate template, DialogInterface dialogInterface);

    void openTemplateEditor(Activity activity, VidTemplate template, MusicOutParams musicOutParams,
                            GalleryOutParams galleryOutParams, ArrayList<String> defaultImageList,
                            String templateCategoryId, String templateCategoryName, int fromPos,
                            HashSet<String> operations, String from);

    void openVvcTemplateEditor(Activity activity, VidTemplate template, String templateCategoryId,
                               String templateCategoryName, ArrayList<String> medias, String from, int fromPos,
                               SecondTabRecordBean secondTabRecordBean);

    void openLocalMastTemplateEditor(Context activity, ArrayList<ClipEngineModel> engineModels, VidTemplate template,
                                     GalleryOutParams galleryOutParams, ArrayList<String> originalImageList,
                                     ArrayList<String> defaultImageList, ArrayList<String> maskImageList,
                                     String templateCategoryId, String templateCategoryName, String from,
                                     int fromPos, SecondTabRecordBean secondTabRecordBean);

    void openMultiFaceEffect(Activity activity, VidTemplate template, String imgPath,
                             GalleryOutParams galleryOutParams, ArrayList<String> defaultImageList,
                             String templateCategoryId, String templateCategoryName, String from, int fromPos,
                             SecondTabRecordBean secondTabRecordBean);

    /** Opens the editor for a template known by its codes, fetching it first. */
    void openTemplateEditorFromAlbum(FragmentActivity activity, String templateCode, String tcid, String subtype,
                                     String from, SecondTabRecordBean secondTabRecordBean);

    /** Opens the template wheel on a template known by its codes (banners, links), once the engine is loaded. */
    void openTemplateEditorFromBanner(FragmentActivity activity, String templateCode, String tcid, String subtype,
                                      String from);
}
