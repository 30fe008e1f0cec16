package storage;

import android.app.Application;

/**
 * Early database set-up at process start. The app's databases (Room) open themselves on first
 * use, so there is nothing to prepare here.
 */
public class OpenHelperInitializer {

    public static void init(Application application) {
    }
}
