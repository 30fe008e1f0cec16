package com.lorlavia.mobile.tools.service.gallery;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivashow.router.IBaseKeepProguardService;
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The gallery where the user picks the pictures (or videos) a template is made from.
 */
public interface IGalleryService extends IBaseKeepProguardService {

    /** The kind of template the pictures are picked for. */
    enum TemplateType {
        Cloud,
        CloudText,
        CloudPicture,
        CloudPictureGif,
        AiFace,
        Lyric,
        Mast
    }

    /**
     * Opens the gallery to pick up to maxImgNum pictures for template. source is 0 from the
     * preview and 1 from an editor (pageName "preview_page" / "edit_page"); newMake is true when
     * the pick starts a new making rather than replacing the pictures in an editor.
     */
    void openGalleryForTemplate(Activity activity, MusicOutParams musicOutParams, GalleryOutParams galleryOutParams,
                                ArrayList<String> defaultImageList, int maxImgNum, TemplateType templateType,
                                VidTemplate template, int source, String categoryId, String categoryName,
                                String pageName, int fromPos, HashSet<String> operations, String from,
                                boolean newMake, SecondTabRecordBean secondTabRecordBean);

    /** Opens the gallery again with the arguments an earlier opening put in bundle (after a crop). */
    void openGalleryForTemplate(Activity activity, Bundle bundle);

    /** As openGalleryForTemplate, with the pick given back to activity as its result. */
    void openGalleryForTemplateResult(Activity activity, MusicOutParams musicOutParams,
                                      GalleryOutParams galleryOutParams, int maxImgNum, TemplateType templateType,
                                      VidTemplate template, int source, String categoryId, String categoryName,
                                      String pageName, int fromPos, SecondTabRecordBean secondTabRecordBean);

    /** Opens the gallery of a vvc template; the pick comes back to activity with requestCode. */
    void openVvcGalleryForResult(Activity activity, GalleryOutParams galleryOutParams,
                                 ArrayList<String> defaultImageList, int count, VidTemplate template,
                                 String categoryId, String categoryName, String pageName, int fromPos,
                                 int requestCode, String from, boolean newMake,
                                 SecondTabRecordBean secondTabRecordBean);

    /** Opens the gallery to pick the picture a tool (photo enhancer, eraser) works on. */
    void openGalleryForToolsForResult(FragmentActivity activity, String toolName, int fromType);
}
