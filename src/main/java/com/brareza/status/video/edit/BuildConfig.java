package com.brareza.status.video.edit;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brareza.status.video.edit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplay";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.1.1";
  public static final boolean IS_DEBUG_CATCH_ENABLED = false;
  public static final String EXTRA_TEXT = "";
  public static final boolean IS_TEST_ENABLED = false;
  public static final String EXTRA_TEXT_2 = "";
}
