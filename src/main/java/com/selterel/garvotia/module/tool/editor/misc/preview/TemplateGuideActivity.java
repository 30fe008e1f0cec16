/*
 * Shows a template's guide image and, when the user continues, opens the editor or gallery flow
 * that fits the template. onCreate lays the screen out edge to edge and pads the root by the
 * system bar and cutout insets. It reads the template and its launch parameters from the intent
 * extras into fields, and shows a loading overlay until Glide delivers the guide bitmap.
 * gotoGallery passes those fields to openEditorByTemplate and then finishes; onBack only finishes.
 * The static methods are the targets of the Mast and VVC step callbacks given to the launchers.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.dordeno.mobile.cloud.template.page.CloudTemplatePreviewActivity;
import com.dordeno.vivashow.router.ModuleServiceMgr;
import com.lorlavia.mobile.tools.service.gallery.IGalleryService;
import com.lorlavia.mobile.tools.service.template.SecondTabRecordBean;
import com.lorlavia.mobile.tools.service.template.VidTemplate;
import com.lorlavia.mobile.tools.service.tool.gallery.GalleryOutParams;
import com.lorlavia.mobile.tools.service.tool.music.MusicOutParams;
import com.selterel.garvotia.module.tool.editor.R;

import launcher.LyricEditorLauncher;
import launcher.MastEditorLauncher;
import launcher.VvcEditorLauncher;
import session.EditSession;
import app.util.ClickGuard;

import java.util.ArrayList;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class TemplateGuideActivity extends AppCompatActivity {
    /**
     * Starts empty but is overwritten by the guideImgUrl extra, which is null when that extra is
     * absent.
     */
    public String guideImgUrl = "";
    public VidTemplate template;
    public String categoryId;
    public String categoryName;
    /**
     * Comes from the temPos extra and is -1 when that extra is absent. It is passed to every
     * launch path except the cloud-text preview.
     */
    public int position;
    public String fromTag;

    /**
     * Only the cloud gallery branch passes this on.
     */
    public SecondTabRecordBean recordBean;
    public MusicOutParams musicParams;
    public GalleryOutParams galleryParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.module_too_editor_guide_activity);
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(false);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainView), new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
                // Because EdgeToEdge lets content draw under the bars, the root is padded by the
                // combined system bar and cutout insets. The insets are returned unconsumed so
                // child views still receive them.
                final Insets inset = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                view.setPadding(inset.left,inset.top,inset.right,inset.bottom);
                return insets;
            }
        });
        // The launching intent must carry extras; getExtras returns null otherwise and the reads
        // below throw NullPointerException.
        Bundle data = getIntent().getExtras();
        guideImgUrl = data.getString("guideImgUrl");
        categoryId = data.getString("temCategoryId");
        categoryName = data.getString("temCategoryName");
        position = data.getInt("temPos", -1);
        template = data.getParcelable(VidTemplate.class.getName());
        musicParams = data.getParcelable(MusicOutParams.class.getName());
        galleryParams = data.getParcelable(GalleryOutParams.class.getName());
        fromTag = data.getString("ARG_TAG_FROM");
        recordBean = (SecondTabRecordBean) data.getSerializable(SecondTabRecordBean.class.getName());

        ImageView guideImage = (ImageView) findViewById(R.id.iv_guide);
        RelativeLayout loadingView = (RelativeLayout) findViewById(R.id.progress_video_loading);
        loadingView.setVisibility(View.VISIBLE);
        // The overlay shown above is hidden only in onResourceReady; a failed load is not handled
        // here, so the overlay then stays visible.
        Glide.with(this).asBitmap().load(guideImgUrl)
                .into(new BitmapImageViewTarget(guideImage) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });

    }

    public void gotoGallery(View view) {
        // Clicks that the guard reports as fast, with 500 as its argument, are dropped, so a
        // double tap cannot launch twice.
        if (ClickGuard.isFastClick(500)) {
            return;
        }
        openEditorByTemplate(this, template, musicParams, galleryParams);
        // Finishing after the launch takes the guide screen off the back stack.
        finish();
    }

    public void onBack(View view) {
        finish();
    }

    public final void openEditorByTemplate(Activity activity
            , VidTemplate template, MusicOutParams musicParams
            , GalleryOutParams galleryParams) {
        // Branches are tested in order and the first match wins. A template matching none launches
        // nothing, but gotoGallery still finishes the activity. The template extra must be
        // present, or this call throws.
        if (template.isLyric()) {
            LyricEditorLauncher launcher = new LyricEditorLauncher(activity);
            launcher.galleryParams = galleryParams;
            launcher.musicParams = musicParams;
            launcher.template = template;
            launcher.categoryId = categoryId;
            launcher.categoryName = categoryName;
            launcher.position = position;
            launcher.fromTag = fromTag;
            // The launcher gets its own copy of the file list; a null galleryParams gives null
            // files.
            launcher.selectedFiles = galleryParams != null ? new ArrayList<>(galleryParams.files) : null;
            launcher.launch();
        } else if (template.isMast()) {
            // Unlike the lyric branch, no music parameters are set; GuideStepCallback reports
            // steps back to handleIndexSelected.
            MastEditorLauncher launcher = new MastEditorLauncher();
            launcher.galleryParams = galleryParams;
            launcher.template = template;
            launcher.categoryId = categoryId;
            launcher.categoryName = categoryName;
            launcher.position = position;
            launcher.fromTag = fromTag;
            launcher.selectedFiles = galleryParams != null ? new ArrayList<>(galleryParams.files) : null;
            launcher.launch(activity, new GuideStepCallback());
        } else if (template.isCloud() || template.isCloudPictureOrGif() || template.isAiFace()) {
            IGalleryService galleryService = ModuleServiceMgr.getService(IGalleryService.class);
            // The type starts as Cloud and is refined. A picture template gives CloudPicture and a
            // GIF template gives CloudPictureGif. A picture-or-GIF template matching neither stays
            // Cloud, and AiFace applies only when the template is not picture or GIF.
            IGalleryService.TemplateType type = IGalleryService.TemplateType.Cloud;
            if (template.isCloudPictureOrGif()) {
                if (template.isCloudPicture()) {
                    type = IGalleryService.TemplateType.CloudPicture;
                } else if (template.isCloudPictureGif()) {
                    type = IGalleryService.TemplateType.CloudPictureGif;
                }
            } else if (template.isAiFace()) {
                type = IGalleryService.TemplateType.AiFace;
            }
            // Here a null galleryParams becomes an empty file list rather than null, unlike the
            // launcher branches.
            galleryService.openGalleryForTemplate(activity, null, null
                    , galleryParams == null ? new ArrayList() : new ArrayList(galleryParams.files), template.getTemplateImgLength()
                    , type, template, 0, categoryId, categoryName, "preview_page", position, null, fromTag, true, recordBean);
        } else if (template.isCloudText()) {
            // Cloud-text templates skip the gallery and open the cloud preview screen with only
            // the template, category and source tag.
            Intent intent = new Intent(activity, CloudTemplatePreviewActivity.class);
            intent.putExtra("vidTemplate", template);
            intent.putExtra("template_category_id", categoryId);
            intent.putExtra("template_category_name", categoryName);
            intent.putExtra("template_from", fromTag);
            activity.startActivity(intent);
        } else if (template.isVvc()) {
            // GuideDismissCallback resets EditSession for each step the VVC launcher reports.
            VvcEditorLauncher launcher = new VvcEditorLauncher(0);
            launcher.categoryId = categoryId;
            launcher.categoryName = categoryName;
            launcher.fromTag = fromTag;
            launcher.position = position;
            launcher.template = template;
            launcher.launch(activity, new GuideDismissCallback());
        }
    }

    public static void handleIndexSelected(int index) {
    }

    /**
     * Ignores the index and resets the shared EditSession.
     */
    public static void resetSessionOnCallback(int index) {
        EditSession.reset();
    }

    public static void ignoreStep(int index) {
    }
}
