/*
 * Contract for a presenter that drives a wheel of VidTemplate items. It is set up with initWheel
 * on a FragmentActivity, tracks a current position and template id, and controls playback on a
 * TextureView, including playing state, mute, pause and stop. It also exposes the template list,
 * emptiness, per-position selection and lifecycle hooks.
 */
package com.selterel.garvotia.module.tool.editor.misc.preview;

import android.view.TextureView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.lorlavia.mobile.tools.service.template.VidTemplate;

import java.util.List;

public interface TemplateWheelPresenter {
    void initWheel(FragmentActivity fragmentActivity, boolean fromRelaunch, boolean disableAutoPlay);

    int getCurrentPosition();

    String getCurrentTemplateId();

    void setCurrentPosition(int position);

    void onResume();

    boolean isPlaying();

    void setMuted(boolean muted);

    void onPause();

    void stop();

    void onDestroy();

    void setPreviewView(TextureView textureView);

    boolean isEmpty();

    boolean isItemSelected(int position);

    void bindActivity(AppCompatActivity appCompatActivity);

    void bindFragmentActivity(FragmentActivity fragmentActivity);

    void setPlayerView(TextureView textureView);

    void setCategoryId(String categoryId);

    void setCategoryPosition(int categoryPosition);

    List<VidTemplate> getTemplates();

    void release();
}
