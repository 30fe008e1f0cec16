/*
 * Converts recorded clip timing data: one method renders a millisecond count as a whole-second
 * label, and the other copies each clip's duration from a clip list into a float array in list
 * order.
 */
package app.clip;

import android.support.v4.media.session.e_2;

import com.lorlavia.mobile.tools.service.camera.bean.RecordClip;

import bo.ClipList;

public class DurationUtils {

    /**
     * Formats a duration in milliseconds as whole seconds, e.g. 120000 becomes "120s".
     */
    public static String formatDuration(long duration) {
        // Long division truncates toward zero, so 1999 ms becomes 1 before it is appended.
        return e_2.a(new StringBuilder(), duration / 1000L, "s");
    }

    /**
     * Returns null when the list or its clips are null. Every element must be a RecordClip, or the
     * cast throws.
     */
    public static float[] getClipDurations(ClipList clipList) {
        if (clipList == null || clipList.getClips() == null) {
            return null;
        }
        float[] clipDurations = new float[clipList.getClips().size()];
        for (int i = 0; i < clipList.getClips().size(); i++) {
            clipDurations[i] = ((RecordClip) clipList.getClips().get(i)).getDuration();
        }
        return clipDurations;
    }
}
