/*
 * Implements ImAstService for the router as a SERVICE leaf of MastRouterMap. Twelve of its methods
 * either pack their arguments into a Bundle and start UltimateActivity,
 * EditorLoadingSpeedQueueActivity or CloudLoadingActivity, or forward to the
 * CloudLoadingCompositeMgr singleton, which holds the cloud composite status and does the
 * tracking, tip and reset work. showCloudDialog instead shows a CloudComposeDialogFragment, and
 * postpones it to the next resume when the fragment state is already saved. The only state kept
 * here is the set of offline template ids.
 */
package com.garvotia.mast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.dordeno.vivashow.eventbus.AppEventBus;
import com.dordeno.vivashow.eventbus.TemplateOfflineEvent;
import com.lorlavia.lib.annotation.LeafType;
import com.lorlavia.mobile.tools.service.cloud.ImageFacePoint;
import com.lorlavia.mobile.tools.service.mast.ImAstService;
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams;
import com.lorlavia.mobile.tools.service.upload.UploadTemplateParams;
import com.garvotia.mast.cloudcompose.CloudComposeDialogFragment;
import com.garvotia.mast.cloudcompose.CloudLoadingCompositeMgr;
import com.garvotia.mast.cloudedit.CloudLoadingActivity;
import com.garvotia.mast.studio.EditorLoadingSpeedQueueActivity;
import com.garvotia.mast.studio.UltimateActivity;

import router.Branch;
import router.Leaf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

@Leaf(branch = @Branch(name = "com.garvotia.mast.MastRouterMap"),
        leafType = LeafType.SERVICE)
public class MastServiceImpl implements ImAstService {
    /**
     * Used both to show the dialog and to look it up, so a dialog already added under this tag
     * blocks showing another.
     */
    private static final String TAG_CLOUD_UPLOADING_DIALOG = "CloudUploadingDialog";
    /**
     * Ids of templates marked offline; being a HashSet, marking the same id twice keeps one entry.
     * getOfflineList returns this set itself, so callers see later additions.
     */
    Set<String> ttidList = new HashSet<>(100);

    public void onCreate() {
    }

    @Override
    public Set<String> getOfflineList() {
        return ttidList;
    }

    @Override
    public void setOfflineId(@Nullable String templateId) {
        // The id is recorded before the event is posted, so a subscriber that reads getOfflineList
        // on the event finds it.
        ttidList.add(templateId);
        AppEventBus.getInstance().post(new TemplateOfflineEvent(templateId));
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void openPreviewPage(Activity activity, UploadTemplateParams uploadTemplateParams, VidTemplate vidTemplate, GalleryOutParams galleryOutParams, ArrayList<String> textList, ArrayList<ImageFacePoint> pointList, SecondTabRecordBean recordBean) {
        // Delegates with hdType 0; all other arguments pass through unchanged.
        openPreviewPageWithExpType(activity, uploadTemplateParams, vidTemplate, galleryOutParams, textList, pointList, 0, recordBean);
    }

    @Override
    public void openPreviewPageWithExpType(Activity activity, UploadTemplateParams uploadTemplateParams, VidTemplate template, GalleryOutParams galleryOutParams, ArrayList<String> textList, ArrayList<ImageFacePoint> facePointList, int hdType, SecondTabRecordBean recordBean) {
        // The keys mix literal strings and class names; whichever screen reads these extras must
        // use the same strings.
        Intent intent = new Intent(activity, UltimateActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("upload_template_params", uploadTemplateParams);
        args.putParcelable(VidTemplate.class.getName(), template);
        args.putParcelable(GalleryOutParams.class.getName(), galleryOutParams);
        args.putStringArrayList("cloud_template_text_list", textList);
        args.putParcelableArrayList("face_point_list", facePointList);
        args.putInt("BUNDLE_KEY_EXPORT_HD_TYPE", hdType);
        args.putSerializable(SecondTabRecordBean.class.getName(), recordBean);
        intent.putExtras(args);
        // Request code 1 is what the calling activity's onActivityResult receives for this launch.
        activity.startActivityForResult(intent, 1);
    }

    public void openEditorLoadingPage(@NonNull FragmentActivity activity, VidTemplate vidTemplate, @Nullable GalleryOutParams galleryOutParams, @Nullable ArrayList<String> defaultImageList, @Nullable ArrayList<ImageFacePoint> pointList, int hdType, @Nullable MusicOutParams musicOutParams, @Nullable HashSet<String> editOperats, @Nullable ArrayList<String> localImagePathsList, @Nullable SecondTabRecordBean secondTabRecordBean, @Nullable String previewCategoryId, @Nullable String previewCategoryName, @Nullable String templateSource, @Nullable String templateFrom, int fromPosition, boolean useVvc, boolean isExpensive) {
        // Unlike the preview page, this launch uses startActivity, so no result comes back, and
        // the default images go under ARG_DEFAULT_IMAGE_LIST instead of a text list.
        Intent intent = new Intent(activity, EditorLoadingSpeedQueueActivity.class);
        Bundle args = new Bundle();
        args.putParcelable(VidTemplate.class.getName(), vidTemplate);
        args.putParcelable(GalleryOutParams.class.getName(), galleryOutParams);
        args.putStringArrayList("ARG_DEFAULT_IMAGE_LIST", defaultImageList);
        args.putParcelableArrayList("face_point_list", pointList);
        args.putInt("BUNDLE_KEY_EXPORT_HD_TYPE", hdType);
        args.putParcelable(MusicOutParams.class.getName(), musicOutParams);
        args.putSerializable("edit_opration", editOperats);
        args.putStringArrayList("ext_paths_key", localImagePathsList);
        args.putSerializable(SecondTabRecordBean.class.getName(), secondTabRecordBean);
        args.putString("template_category_id", previewCategoryId);
        args.putString("template_category_name", previewCategoryName);
        args.putString("template_album_from", templateSource);
        args.putString("template_from", templateFrom);
        args.putInt("template_album_from_pos", fromPosition);
        args.putBoolean("is_ai_vvc", useVvc);
        args.putBoolean("has_expensive_template", isExpensive);
        intent.putExtras(args);
        activity.startActivity(intent);
    }

    /**
     * Raw status from the composite manager; isCloudCompositing below reduces it to a boolean.
     */
    public int getValmeVikStatus() {
        return CloudLoadingCompositeMgr.INSTANCE.getStatus();
    }

    @Override
    public boolean isCloudCompositing() {
        // status 0 means a cloud composite is running
        return CloudLoadingCompositeMgr.INSTANCE.getStatus() == 0;
    }

    @Override
    public void openTemplateWheelPage(FragmentActivity activity) {
        CloudLoadingCompositeMgr.INSTANCE.openTemplateWheel(activity);
    }

    @Override
    public void showCloudDialog(@NonNull FragmentActivity activity, UploadTemplateParams uploadTemplateParams, VidTemplate template, GalleryOutParams galleryOutParams, ArrayList<String> textList, ArrayList<ImageFacePoint> pointList, int hdType, String duration, int fromPosition, ArrayList<String> defaultImageList, List<String> paths, SecondTabRecordBean recordBean) {
        // Nothing is shown when the activity is finishing or destroyed, or when a dialog with this
        // tag is already added.
        final FragmentManager fm = activity.getSupportFragmentManager();
        if (activity.isFinishing() || activity.isDestroyed() || fm.findFragmentByTag(TAG_CLOUD_UPLOADING_DIALOG) != null) {
            return;
        }
        // initData runs before any show, so the postponed path below shows a dialog that is
        // already filled.
        final CloudComposeDialogFragment dialog = CloudComposeDialogFragment.Companion.newInstance();
        dialog.initData(uploadTemplateParams, template, galleryOutParams, textList, pointList, hdType, duration, fromPosition, paths, defaultImageList, recordBean);
        // Showing a DialogFragment after the state is saved throws IllegalStateException, so the
        // show waits for the next onResume.
        if (fm.isStateSaved()) {
            activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onResume(@NonNull LifecycleOwner owner) {
                    // The observer removes itself first, so it runs at most once even when the
                    // checks below return early.
                    owner.getLifecycle().removeObserver(this);
                    // The checks are repeated because the activity may have finished, or a dialog
                    // with this tag may have been added, while waiting.
                    if (activity.isFinishing() || activity.isDestroyed() || fm.isStateSaved()) {
                        return;
                    }
                    if (fm.findFragmentByTag(TAG_CLOUD_UPLOADING_DIALOG) == null) {
                        dialog.show(fm, TAG_CLOUD_UPLOADING_DIALOG);
                    }
                }
            });
        } else if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            dialog.show(fm, TAG_CLOUD_UPLOADING_DIALOG);
        }
    }

    @Override
    public void openCloudEditFromHomeCloudTip(@NonNull @NotNull FragmentActivity activity) {
        CloudLoadingCompositeMgr.INSTANCE.openEditor(activity);
    }

    @Override
    public void logValmeVikLoading(FragmentActivity activity, String action, HashMap<String, String> map) {
        CloudLoadingCompositeMgr.INSTANCE.trackEvent(activity, action, map);
    }

    @Override
    public void updateShowHomeTipStep(int step) {
        CloudLoadingCompositeMgr.INSTANCE.showHomeTip(step);
    }

    @Override
    public void releaseValmeVik() {
        CloudLoadingCompositeMgr.INSTANCE.reset();
    }

    public void onStop() {

    }

    @Override
    public void openCloudLoadingPage(@NonNull FragmentActivity activity, UploadTemplateParams uploadTemplateParams, VidTemplate template, GalleryOutParams galleryOutParams, ArrayList<String> textList, ArrayList<ImageFacePoint> pointList, int hdType, ArrayList<String> defaultImageList, List<String> paths, SecondTabRecordBean recordBean) {
        Intent intent = new Intent(activity, CloudLoadingActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("upload_template_params", uploadTemplateParams);
        args.putParcelable(VidTemplate.class.getName(), template);
        args.putParcelable(GalleryOutParams.class.getName(), galleryOutParams);
        args.putStringArrayList("cloud_template_text_list", textList);
        args.putParcelableArrayList("face_point_list", pointList);
        args.putInt("BUNDLE_KEY_EXPORT_HD_TYPE", hdType);
        args.putStringArrayList("ext_default_image_list_key", defaultImageList);
        // The List is copied into a new ArrayList because putStringArrayList takes an ArrayList;
        // paths must not be null, since the copy constructor reads it.
        args.putStringArrayList("ext_paths_key", new ArrayList<>(paths));
        args.putSerializable(SecondTabRecordBean.class.getName(), recordBean);
        intent.putExtras(args);
        activity.startActivity(intent);
    }

    @Override
    public void openCloudLoadingPageFromHomeTip(@NonNull FragmentActivity activity) {
        Intent intent = new Intent(activity, CloudLoadingActivity.class);
        // Only the source marker 1 is sent; no template data is attached, unlike
        // openCloudLoadingPage.
        intent.putExtra("ext_from_type", 1);
        activity.startActivity(intent);
    }
}
