/*
 * Works out, once per process, what kind of launch this is by comparing the current version and
 * time with a JSON snapshot saved by the previous launch in shared preferences. init reads and
 * parses that snapshot with Gson, writes a fresh one, then sets the static fields that the getters
 * and isState read. Call init before reading them, since until then state is STATE_NORMAL and both
 * times are zero.
 */
package runtime.info;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.component.utils.AppVersionUtils;
import com.dordeno.mobile.component.utils.runtime.AppRuntimeModel;
import com.elnerex.mobile.component.sharedpref.IVivaSharedPref;
import com.elnerex.mobile.component.sharedpref.VivaSharedPref;

public class AppRuntime {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_FIRST_OPEN = 1;
    public static final int STATE_UPGRADE = 2;

    public @interface StartState {}

    public static final String PREF_NAME = "App_RuntimeSp";
    @StartState
    public static int state = STATE_NORMAL;
    public static long lastStartTime;
    public static long firstOpenTime;
    public static boolean initialized;

    /**
     * The first time to open the APP
     */
    public static long getFirstOpenTime() {
        return firstOpenTime;
    }

    /**
     * Start time recorded by the previous launch.
     */
    public static long getLastStartTime() {
        return lastStartTime;
    }

    public static void init(Context context) {
        // Later calls return at once, so the snapshot is rewritten only once per process.
        if (initialized) {
            return;
        }
        initialized = true;
        IVivaSharedPref sharedPref = VivaSharedPref.newInstance(context, PREF_NAME);
        String appSpStr = sharedPref.getString(PREF_NAME, null);
        // Gson returns null when no snapshot string is stored, and isInvalid then treats the
        // launch as a first open.
        AppRuntimeModel runtimeModel = new Gson().fromJson(appSpStr, AppRuntimeModel.class);
        AppRuntimeModel newModel = new AppRuntimeModel();
        newModel.versionName = AppVersionUtils.getVersionName();
        newModel.versionCode = AppVersionUtils.getVersionCode();
        newModel.startTime = System.currentTimeMillis();

        boolean isEmpty = isInvalid(runtimeModel);
        // The first open time is copied forward from the saved snapshot, so it keeps the time of
        // the first valid launch.
        newModel.firstOpenTime = isEmpty ? System.currentTimeMillis() : runtimeModel.firstOpenTime;
        firstOpenTime = newModel.firstOpenTime;

        String newAppSpStr = new Gson().toJson(newModel);
        sharedPref.setString(PREF_NAME, newAppSpStr);

        if (isEmpty) {
            state = STATE_FIRST_OPEN;
        } else {
            lastStartTime = runtimeModel.startTime;
            // An upgrade is detected by version name only, so a new version code under the same
            // name leaves state at STATE_NORMAL.
            if (!runtimeModel.versionName.equals(newModel.versionName)) {
                state = STATE_UPGRADE;
            }
        }
    }

    public static boolean isState(@StartState int checkState) {
        return state == checkState;
    }

    /**
     * A snapshot counts as missing if it is null, has a start time of zero, a version code of zero
     * or less, or an empty version name.
     */
    public static boolean isInvalid(AppRuntimeModel runtimeModel) {
        return runtimeModel == null
                || runtimeModel.startTime == 0
                || runtimeModel.versionCode <= 0
                || TextUtils.isEmpty(runtimeModel.versionName);
    }
}
