/*
 * Lists the live activities from AppLifecycleManager's stack of weak references, in the stack's
 * iteration order, for other modules through IAppLifeCycleService.
 */
package lifecycle;

import android.app.Activity;

import com.lorlavia.lib.annotation.LeafType;
import com.selterel.garvotia.module.service.app.IAppLifeCycleService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import router.Branch;
import router.Leaf;

/**
 * The activities that AppLifecycleManager (registered by App) keeps on its stack: those created
 * and not yet destroyed, oldest first.
 */
@Leaf(branch = @Branch(name = "com.brareza.status.video.edit.RouterMapApp"), leafType = LeafType.SERVICE)
public class AppLifeCycleServiceImpl implements IAppLifeCycleService {

    @Override
    public List<Activity> getAllActivities() {
        List<Activity> activities = new ArrayList<>();
        for (WeakReference<Activity> reference : AppLifecycleManager.getInstance().getActivityStack()) {
            Activity activity = reference.get();
            // A reference whose activity has been garbage collected yields null and is skipped, so
            // the result holds only activities still reachable.
            if (activity != null) {
                activities.add(activity);
            }
        }
        // A new list on each call, so callers can change it without touching the stack.
        return activities;
    }

    @Override
    public void onRelease() {
    }
}
