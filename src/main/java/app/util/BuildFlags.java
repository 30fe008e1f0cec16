package app.util;

import android.app.Activity;

/**
 * Build-type switches and build constants. This is a release build: every debug, test, QA and
 * internal switch is off unless the Application sets it at start. The switches are read under
 * several names; each name below is one of them.
 */
public class BuildFlags {

    public static boolean isDebug = false;
    public static boolean isTestBuild = false;
    public static boolean isDebugBuild = false;
    public static boolean isTestEnv = false;
    public static boolean isTest = false;
    public static boolean DEBUG = false;
    public static boolean IS_DEBUG = false;
    public static boolean isTestMode = false;
    public static boolean isQA = false;
    public static boolean testMode = false;
    public static boolean isInternal = false;
    public static boolean debugMode = false;
    public static boolean IS_TEST = false;
    public static boolean TEST = false;
    public static boolean isInternalBuild = false;
    public static boolean isQa = false;
    public static boolean isDebugEnv = false;
    public static boolean isBeta = false;
    public static boolean TEST_MODE = false;
    public static boolean PRE_RELEASE = false;
    public static boolean qaSwitchEnabled = false;
    public static boolean isTestServer = false;
    public static boolean isTestAd = false;
    public static boolean isQaBuild = false;
    public static boolean isMockExportFailEnabled = false;
    public static boolean isMockExportEnabled = false;
    public static boolean isLogEnabled = false;
    public static boolean isLibrary = false;
    public static boolean isInternalTest = false;
    public static boolean isDebugMode = false;
    public static boolean XY_ADS_FLAG = false;
    public static boolean TEST_BUILD = false;
    public static boolean LOG_ENABLED = false;
    public static boolean IS_TEST_BUILD = false;
    public static boolean IS_INTERNAL = false;
    public static boolean DEBUG_MODE = false;
    public static boolean DEBUG_BUILD = false;
    public static boolean BETA = false;

    public static String channel = "googleplay";
    public static String CHANNEL = "googleplay";
    public static String productCode = "";

    /** How often a crash has restarted the app, as passed to the splash page. */
    public static int appCrashCauseRestartTimes = 0;

    /** Result code of the crop page on success. */
    public static final int CROP_RESULT_CODE = Activity.RESULT_OK;

    /** Result code by which a page asks the editor to load its ad again. */
    public static final int RESULT_RELOAD_AD = 2001;
    public static final int resultCodeRefreshAd = RESULT_RELOAD_AD;
    public static final int RESULT_CODE_EXPORT_AD = RESULT_RELOAD_AD;
}
