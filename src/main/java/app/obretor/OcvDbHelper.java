/*
 * SQLiteOpenHelper for the composite_ocv.db database at version 1, holding the table defined by
 * OcvInfoDao. init must run with a non-null context before getInstance, which otherwise returns
 * null. The first context given is kept as its application context, and later ones are ignored.
 */
package app.obretor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OcvDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "composite_ocv.db";
    public static final int DB_VERSION = 1;

    /**
     * The application context lives as long as the process, so keeping it in a static field does
     * not hold an Activity.
     */
    public static Context appContext = null;

    public static volatile OcvDbHelper instance = null;

    public OcvDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static OcvDbHelper getInstance() {
        if (instance == null) {
            synchronized (OcvDbHelper.class) {
                if (instance == null && appContext != null) {
                    instance = new OcvDbHelper(appContext);
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        if (appContext != null) {
            return;
        }
        synchronized (OcvDbHelper.class) {
            if (appContext == null && context != null) {
                appContext = context.getApplicationContext();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        OcvInfoDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Opening a file written with a higher version drops and recreates the table, discarding
     * cached rows instead of failing as the default SQLiteOpenHelper downgrade does.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        OcvInfoDao.dropTable(db);
        OcvInfoDao.createTable(db);
    }
}
