package database;

import android.app.Application;

/**
 * Database set-up at process start. The app's databases (Room) open themselves on first use, so
 * there is nothing to prepare here.
 */
public class DatabaseOpenHelper {

    public static void init(Application application) {
    }
}
