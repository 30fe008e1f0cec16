package com.brareza.status.video.edit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, its host (not part of the test run; see README):
 * creates App, launches SplashActivity as the launcher does, runs the main looper, prints each
 * screen that opens, presses the privacy dialog's agree button, and saves a PNG of the last screen.
 */
@RunWith(AppHostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static final int AGREE = com.dordeno.vivashow.home.R.id.btn_privacy_agree;

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        StartDriver driver = new StartDriver();
        Activity last = driver.launch();
        for (int step = 0; step < 40; step++) {
            Activity next = driver.runFor(Duration.ofMillis(500));
            if (next != null) {
                last = next;
                print(last);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(AGREE) != null) {
                System.out.println("[start] pressing the privacy dialog's agree button");
                dialog.findViewById(AGREE).performClick();
            }
            driver.chooseCommunity();
        }
        print(last);
        File png = new File(System.getProperty("start.png", "target/start-last-screen.png"));
        View decor = last.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] last screen saved to " + png.getAbsolutePath());
    }

    static void print(Activity activity) {
        System.out.println("[screen] activity " + activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                System.out.println("[screen]   fragment " + f.getClass().getName());
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                System.out.println("[screen]   dialog " + d.getClass().getName() + " " + texts(d.getWindow().getDecorView()));
            }
        }
        System.out.println("[screen]   texts " + texts(activity.getWindow().getDecorView()));
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Starts SplashActivity as the launcher does, and follows the activities it starts. */
    public static class StartDriver {
        static final String SPLASH = "com.brareza.status.video.edit.page.SplashActivity";
        static final String MAIN = "com.dordeno.vivashow.home.page.MainActivity";
        public Activity current;
        public ActivityController<? extends Activity> controller;

        public Activity launch() {
            return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        }

        /** Starts SplashActivity with the given launcher intent (and its extras). */
        public Activity launch(Intent intent) {
            // The app's backend is the replacement in stubs/server, on a loopback port.
            server.AppServer.start(org.robolectric.RuntimeEnvironment.getApplication());
            // Named, not linked: the runner compiles while the start's classes are still joining the build.
            intent.setClassName("com.brareza.status.video.edit", SPLASH);
            controller = Robolectric.buildActivity(activityClass(SPLASH), intent).setup();
            current = controller.get();
            print(current);
            return current;
        }

        /** Presses the privacy dialog's agree button and runs the splash (and its community guide) until home opens. */
        public Activity agreeToHome() {
            ShadowDialog.getLatestDialog().findViewById(AGREE).performClick();
            for (int i = 0; i < 40 && !current.getClass().getName().equals(MAIN); i++) {
                chooseCommunity();
                runFor(Duration.ofMillis(500));
            }
            return current;
        }

        /** On the splash's community guide: picks the first community and presses Next. */
        public boolean chooseCommunity() {
            androidx.recyclerview.widget.RecyclerView list = current.findViewById(R.id.rv_community);
            if (list == null || !list.isShown() || list.getChildCount() == 0) return false;
            System.out.println("[start] choosing the first community and pressing Next");
            list.getChildAt(0).performClick();
            current.findViewById(R.id.tv_next).performClick();
            return true;
        }

        /**
         * Runs the main looper for the given time, in step with the real clock as on a device (the app's
         * requests are answered in real time); returns a newly started activity, if any.
         */
        public Activity runFor(Duration duration) {
            for (long left = duration.toMillis(); left >= 0; left -= 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
                try {
                    Thread.sleep(Math.min(100, left));
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            Intent next = shadowOf(current.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) return null;
            ActivityController<? extends Activity> previous = controller;
            controller = Robolectric.buildActivity(activityClass(next.getComponent().getClassName()), next).setup();
            // As on Android, a page that finished as it started the next one goes on to be stopped and destroyed.
            if (current.isFinishing()) previous.pause().stop().destroy();
            current = controller.get();
            return current;
        }

        @SuppressWarnings("unchecked")
        public static Class<? extends Activity> activityClass(String name) {
            try {
                return (Class<? extends Activity>) Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(name + " is not in the build yet", e);
            }
        }
    }
}
