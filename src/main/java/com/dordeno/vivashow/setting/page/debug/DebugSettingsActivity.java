/*
 * Builds a debug settings screen out of three DebugPanel objects. onCreate makes the content
 * panel's view the activity's content, then appends the secondary panel's view and then the
 * tertiary panel's view to it as children. Every panel's createView receives the same two
 * MastConfig objects: one read from MastConfigStore and one freshly constructed.
 */
package com.dordeno.vivashow.setting.page.debug;

import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dordeno.vivashow.setting.R;
import com.brareza.vivashow.library.commonutils.debugconfig.MastConfig;

import debugpanel.ContentPanel;
import debugpanel.DebugPanel;
import debugpanel.TertiaryPanel;

public class DebugSettingsActivity extends AppCompatActivity {

    /**
     * Panel whose view becomes the activity's root; the other two panels are attached to it
     * through addChildView.
     */
    public DebugPanel contentProvider;
    public DebugPanel tertiaryProvider;

    public DebugPanel secondaryProvider;

    /**
     * Taken from MastConfigStore.getConfig() and passed to every panel as createView's second
     * argument, while mastConfig, a newly constructed MastConfig, goes third.
     */
    public MastConfig appConfig;

    public MastConfig mastConfig;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 手势区适配
        EdgeToEdge.enable(this);

        contentProvider = new ContentPanel(0);
        secondaryProvider = new debugextra.SecondaryPanel(0);
        appConfig = mastconfig.MastConfigStore.getConfig();
        mastConfig = new MastConfig();
        //界面
        View contentView = contentProvider.createView(this, appConfig, mastConfig);
        setContentView(contentView);

        // Must run after setContentView because R.id.mainView has to exist in the content panel's
        // view; before that, findViewById would return null here.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainView), new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // EdgeToEdge lets content draw under the system bars and display cutout, so their
                // combined insets become padding that keeps the panels clear of them.
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            }
        });

        contentProvider.addChildView(secondaryProvider.createView(this, appConfig, mastConfig));

        tertiaryProvider = new TertiaryPanel(0);
        contentProvider.addChildView(tertiaryProvider.createView(this, appConfig, mastConfig));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        app.util.StatusBarUtil.setLightMode(this, true);
    }
}
