/*
 * Abstract base for upload tasks. It holds the listener and a caller tag that subclasses pass back
 * in callbacks. It also holds shared constants for error codes, limits, configuration keys and
 * status values. Subclasses supply upload and cancel.
 */
package app.upload;

public abstract class UploadTask {

    /**
     * Stays null until setListener is called, so callbacks must be null-checked before use.
     */
    public UploadListener listener = null;
    /**
     * A value chosen by the caller and handed to every listener call, letting one listener tell
     * several tasks apart.
     */
    public Object tag = null;

    public final static int ERR_UNKNOWN = -1;
    public final static int ERR_NETWORK = 30;
    public final static int ERR_TIMEOUT = 40;
    public final static int ERR_AUTH = 50;
    public final static int ERR_SERVER = 100;
    public final static int ERR_CANCELED = 101;
    public final static int ERR_LIMIT = 200;

    public final static int MAX_PARALLEL = 4;
    public final static int RETRY_COUNT = 5;

    public final static int DEFAULT_RETRY = 5;


    public final static String UPLOAD_KEY = "UploadKey";
    public final static String UPLOAD_TOKEN = "UploadToken";
    public final static String UPLOAD_BUCKET = "UploadBucket";

    public final static String ACCESS_ID = "AccessID";
    public final static String ACCESS_SECRET = "AccessSecret";
    public final static String ACCESS_TIME = "AccessTime";

    public final static String UP_HOST = "UpHost";
    public final static String CONFIG_ID = "ConfigID";
    public final static String REGION = "Region";
    public final static String DIR_SCENE_TYPE = "DirSceneType";
    public final static String NOTIFY_URL = "NotifyURL";
    public final static String SERVER_TYPE = "ServerType";
    public final static String PERSISTANCE_PATH = "PersistancePath";
    public final static String DEST_URL = "DestURL";
    public final static String AUID = "AUID";
    public final static String APP_CONTEXT = "AppContext";

    public final static int STATUS_IDLE = 0;
    public final static int STATUS_RUNNING = 1;
    public final static int STATUS_DONE = 2;
    public final static int STATUS_FAILED = 3;

    /**
     * Upper bound for the progress percentages reported through onProgress.
     */
    public final static int MAX_PERCENT = 100;

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public abstract void upload(String fileName, int retryCount);

    public abstract void cancel();
}
