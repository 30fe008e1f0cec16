/*
 * Adapts RouterMapVideo.runTask to the VideoTaskHelper.TaskRunner interface, so a helper holding
 * this runner hands each Runnable straight to it.
 */
package app.video.route;

import com.dordeno.vivashow.video.RouterMapVideo;
import com.dordeno.vivashow.video.VideoTaskHelper;

public final class VideoRouteRunnable implements VideoTaskHelper.TaskRunner {
    public VideoRouteRunnable() {
    }

    @Override
    public final void runTask(Runnable runnable) {
        RouterMapVideo.runTask(runnable);
    }

    public VideoRouteRunnable(int i) {
    }
}
