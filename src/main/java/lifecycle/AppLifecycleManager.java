/*
 * Keeps weak references to every created activity, plus counts of created and started activities,
 * and turns the started count's edges into app-wide events. When the started count rises from 0 to
 * 1 it posts a foreground event, may show an open-screen ad and may log an ad trigger. When it
 * falls back to 0 it posts background and status events, schedules a delayed local notification,
 * may show an ad, and queues a CacheCleanTask that runs clearDiskCacheIfDue off the main thread. A
 * NeedBackToHomeEvent finishes every live activity except MainActivity. The single shared instance
 * comes from getInstance, and its constructor subscribes it to the global module bus.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import diskcleanup.DirectoryTrimmer;
import diskcleanup.LogCleaner;

import com.facebook.FacebookActivity;
import com.google.android.gms.ads.AdActivity;
import com.dordeno.vivashow.ad.AppOpenAdManager;
import com.dordeno.vivashow.base.BaseActivity;
import com.dordeno.vivashow.eventbus.AppLifeCycleEvent;
import com.dordeno.vivashow.eventbus.AppEventBus;
import com.dordeno.vivashow.eventbus.LocalPushEvent;
import com.dordeno.vivashow.eventbus.NeedBackToHomeEvent;
import com.dordeno.vivashow.home.page.MainActivity;
import com.dordeno.vivashow.home.utils.NotificationHelper;
import com.dordeno.vivashow.task.TaskExecutors;
import com.dordeno.vivashow.utils.UserBehaviorServiceHolder;
import com.selterel.hybrid.biz.CommonWebPage;
import com.selterel.vidbox.page.ToolBoxActivity;
import com.brareza.status.video.edit.page.SplashActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.Subscribe;

import app.util.ThreadWatchdog;
import app.util.PreferenceUtils;

import logging.Logger;
import logging.DebugLogger;

import storage.StoragePaths;

import appcontext.AppContextHolder;

import config.ConfigCenter;

import status.StatusEventFactory;

import maputil.HashMapBuilder;

import monitor.ActivityMonitor;

import tracking.ActivityTracker;

/**
 * Tracks created and started activities, posts foreground and background events
 * and runs background work when the last started activity stops.
 */
public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "AppActivityLifecycleManage";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile AppLifecycleManager instance = null;
    /**
     * Static and shared: entries are added in onActivityCreated and removed in
     * onActivityDestroyed. Weak references let activities be collected while listed, so every loop
     * over this list skips references whose activity is gone.
     */
    public static List<WeakReference<Activity>> activityStack = new ArrayList<>();
    /**
     * Points at the most recently started activity and is replaced on every onActivityStarted.
     */
    public WeakReference<Activity> currentActivity;
    // number of started activities
    public int startedCount = 0;
    // number of created activities
    public int createdCount = 0;
    /**
     * Identity hash of the activity that resumed last, refreshed in onActivityResumed.
     */
    public int lastResumedActivityId = 0;

    /**
     * Set once MainActivity starts and never cleared in this class; isAdAllowed requires it, so no
     * ad is shown before MainActivity has started.
     */
    public boolean mainActivityStarted = false;

    public AppLifecycleManager() {
        if (!AppEventBus.getDefault().isRegistered(this)) {
            // Subscribing to the global module bus is what delivers NeedBackToHomeEvent to
            // backToMainActivity.
            AppEventBus.getModuleBus("EVENT_BUS_MODULE_GLOBAL").register(this);
        }
    }

    /**
     * Cleans the log and template download folders, at most once every ten minutes.
     */
    public static void clearDiskCacheIfDue() {
        // 10 × 60 × 1000 = 600000 ms; a cleanup runs only if more than this has passed since the
        // stored timestamp.
        int TASK_INTERVAL = 10 * 60 * 1000;
        // The timestamp defaults to 0 when none was ever stored, so the first call always passes
        // the interval check.
        long lastTime = PreferenceUtils.getSharedPreferences("sp_last_cache_time_v1118").getLong("sp_last_cache_time_v1118", 0);
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastTime > TASK_INTERVAL) {
            // The new timestamp is saved before any cleanup, so the next ten minutes are skipped
            // even if a later cleanup step throws.
            PreferenceUtils.getSharedPreferences("sp_last_cache_time_v1118").putLong("sp_last_cache_time_v1118", System.currentTimeMillis());
            // The log and template-download folders are cleaned twice: first under external
            // storage, then under StoragePaths.BASE_DIR.
            LogCleaner.clean(Environment.getExternalStorageDirectory().toString()
                            + File.separator + "Waho" + File.separator + "log",
                    3);
            DirectoryTrimmer.trim(Environment.getExternalStorageDirectory().toString()
                    + File.separator + "Waho"
                    + File.separator + "Templates" + File.separator + "dl",
                    209715200L);
            LogCleaner.clean(StoragePaths.BASE_DIR + "Waho" + File.separator + "log",
                    3);
            StringBuilder templatesPath = new StringBuilder();
            templatesPath.append(StoragePaths.BASE_DIR).append("Waho").append(File.separator).append("Templates");
            DirectoryTrimmer.trim(templatesPath.append(File.separator).append("dl").toString(),
                    209715200L);
        } else {
            // Reports a skipped run; the interval is printed in seconds, here 600.
            Logger.warn("DiskUtil", "-- 未执行清理任务，距离上次执行间隔未超过 " + TASK_INTERVAL / 1000 + " 秒 ------");
        }
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test stops two racing threads from each creating an instance.
     */
    public static AppLifecycleManager getInstance() {
        if (null == instance) {
            synchronized (AppLifecycleManager.class) {
                if (null == instance) {
                    instance = new AppLifecycleManager();
                }
            }
        }

        return instance;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where finish() is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backToMainActivity(NeedBackToHomeEvent event) {
        if (activityStack != null && activityStack.size() > 0) {
            Iterator<WeakReference<Activity>> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> item = iterator.next();
                // Skips collected references, MainActivity and activities already finishing.
                // Entries stay in the list until onActivityDestroyed removes them.
                if (item.get() != null && !(item.get() instanceof MainActivity) && !item.get().isFinishing())
                    item.get().finish();
            }
        }
    }

    /**
     * Ads are refused for SplashActivity and until MainActivity has started at least once.
     */
    public final boolean isAdAllowed(Activity activity) {
        return !(activity instanceof SplashActivity) && mainActivityStarted;
    }

    /**
     * Unlike backToMainActivity, this also finishes MainActivity; the list itself is not changed
     * here.
     */
    public void finishAllActivities() {
        for (WeakReference<Activity> reference : activityStack) {
            Activity activity = reference.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Nothing is scheduled while the double-back flag is set, or unless the remote config sets a
     * non-zero isForeground. Example: {"delayTime":6,"isForeground":2} waits 6000 ms and then
     * shows a foreground push, while isForeground 1 sends a local notification instead. A missing
     * or zero delayTime gives 20000 ms. If the JSON fails to parse, isForeground stays 0 and
     * nothing is scheduled.
     */
    public final void scheduleBackgroundNotification(Activity activity) {
        if (!PreferenceUtils.getBoolean("sp_key_double_back_flag", false)) {
            String config = ConfigCenter.getInstance().getString("RELEASE_LOCAL_NOTIFICATION_3_3_6");
            int delayTime = 20;
            int isForeground = 0;
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject object = new JSONObject(config);
                    delayTime = object.optInt("delayTime");
                    isForeground = object.optInt("isForeground");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (isForeground != 0) {
                final int foregroundMode = isForeground;
                // Posted on the stopping activity's decor view. The runnable rechecks the started
                // count when it fires, so returning to the foreground within the delay suppresses
                // the notification.
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "app background 6s");
                        if (startedCountOf(AppLifecycleManager.this) != 0) {
                            Logger.info(TAG, "app is running");
                        } else {
                            if (foregroundMode == 2) {
                                NotificationHelper.showForegroundPush(activity);
                            } else {
                                NotificationHelper.sendLocalNotification(activity);
                            }
                        }
                    }
                }, delayTime != 0 ? delayTime * 1000 : 20 * 1000);
            }
        }
    }

    public List<WeakReference<Activity>> getActivityStack() {
        return activityStack;
    }

    public int getStartedCount() {
        return startedCount;
    }

    public int getCreatedCount() {
        return createdCount;
    }

    /**
     * Returns the most recently created activity still listed; on an empty list get throws
     * IndexOutOfBoundsException.
     */
    public WeakReference<Activity> getPreviousActivityRef() {
        return activityStack.get(activityStack.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ThreadWatchdog.dumpThreads(activity.toString() + "#onActivityCreated");
        Logger.info("App onActivityCreated:", activity.toString());
        // Counted before the portrait lock, so an exception there cannot skip the count; the
        // counter goes back to zero only when every created activity is destroyed.
        createdCount++;
        DebugLogger.setEnabled(AppContextHolder.getContext(), false);
        ActivityTracker.track(activity);

        // lock regular screens to portrait
        if (!(activity instanceof BaseActivity && ((BaseActivity) activity).ready)
                && !(activity instanceof FacebookActivity) && !(activity instanceof ToolBoxActivity)
                && !(activity instanceof CommonWebPage) && !(activity instanceof SplashActivity)
                && !(activity instanceof AdActivity))
            try {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
                // A failing orientation request is only logged, so the activity is still added to
                // the stack below.
                Logger.error(e + "");
            }
        activityStack.add(new WeakReference<>(activity));
        ActivityMonitor.getInstance().tracker.onCreate(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ThreadWatchdog.dumpThreads(activity.toString() + "#onActivityDestroyed");
        Logger.info(TAG, "App onActivityDestroyed: " + activity.toString());
        // Pre-decrement: the status event is posted only when the last created activity is
        // destroyed, with its first flag true.
        if (--createdCount == 0) {
            AppEventBus.getDefault().post(StatusEventFactory.INSTANCE.create(createdCount <= 0, startedCount <= 0));
        }
        if (activity instanceof MainActivity) {
            DebugLogger.flush();
        }
        // Removes the first entry that refers to this activity. The break is required, because
        // continuing a for-each after removing from the ArrayList would throw
        // ConcurrentModificationException.
        for (WeakReference<Activity> weakReference : activityStack) {
            if (weakReference.get() != null) {
                if (activity == weakReference.get()) {
                    activityStack.remove(weakReference);
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ThreadWatchdog.dumpThreads(activity.toString() + "#onActivityPaused");
        Logger.info(TAG, "App onActivityPaused: " + activity.toString());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ThreadWatchdog.dumpThreads(activity.toString() + "#onActivityResumed");
        Logger.info(TAG, "App onActivityResumed: " + activity.toString());
        // The hash code serves as a lightweight identity; no reference to the activity is kept.
        lastResumedActivityId = activity.hashCode();
        ActivityMonitor.getInstance().tracker.onResume(activity);
        // Every resume posts a status event with both flags false and a "type_close" push event.
        AppEventBus.getDefault().post(StatusEventFactory.INSTANCE.create(false, false));
        AppEventBus.getModuleBus("EVENT_BUS_MODULE_GLOBAL").post(new LocalPushEvent("type_close"));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ThreadWatchdog.dumpThreads(activity.toString() + "#onActivityStarted");
        Logger.info("App onActivityStarted:", activity.toString());
        // Set before the count check below, so isAdAllowed already sees it when MainActivity is
        // itself the first activity started.
        if (activity instanceof MainActivity) {
            mainActivityStarted = true;
        }
        startedCount += 1;
        currentActivity = new WeakReference<>(activity);
        ActivityMonitor.getInstance().tracker.onStart(activity);
        // A count of 1 means the app has just come to the foreground. On Android the next activity
        // starts before the previous one stops, so switching screens inside the app never brings
        // the count to 1 from 0.
        if (startedCount == 1) {
            AppEventBus.getDefault().post(AppLifeCycleEvent.newMoveToforegroundInstance());
            if (isAdAllowed(activity)) {
                AppOpenAdManager.showOnFront(activity);
            }

            // A non-zero last background time marks a return from the background, which is
            // reported as an open-screen ad trigger.
            if (AppOpenAdManager.lastBackgroundTime != 0L) {
                HashMap<String, String> map = HashMapBuilder.of("from", "back_app", "ad_format", "openscreen");
                UserBehaviorServiceHolder.getUserBehaviorService().onKVEvent(activity, "Ad_Trigger_V122", map);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ThreadWatchdog.dumpThreads(activity.toString() + "#onActivityStopped");
        Logger.info("App onActivityStopped:", activity.toString());
        Logger.info("App System language :", Locale.getDefault().getLanguage());

        startedCount -= 1;
        Logger.info("App onActivityStopped:", "count = " + startedCount);
        // Zero means no activity is visible any more, so the background work below runs once per
        // trip to the background.
        if (startedCount == 0) {
            AppEventBus.getDefault().post(AppLifeCycleEvent.newMoveToBackgroundInstance());
            // Unlike the other status events in this class, this one goes to the global module
            // bus; created count and started count decide its two flags.
            AppEventBus.getModuleBus("EVENT_BUS_MODULE_GLOBAL").post(StatusEventFactory.INSTANCE.create(createdCount <= 0, startedCount <= 0));
            scheduleBackgroundNotification(activity);
            if (isAdAllowed(activity)) {
                AppOpenAdManager.showOnBack(activity);
            }
            // The disk cleanup runs on the task executor so file deletion stays off the main
            // thread; clearDiskCacheIfDue itself limits it to once per ten minutes.
            TaskExecutors.getExecutor().execute(new CacheCleanTask(0));
        }
    }

    /**
     * Static accessor that the delayed notification runnable uses to read the live started count.
     */
    public static int startedCountOf(AppLifecycleManager appActivityLifecycleManager) {
        return appActivityLifecycleManager.startedCount;
    }

}
