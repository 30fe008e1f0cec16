/*
 * Build constants for the oss component: release build, debugging off, version code 1 and version
 * name 1.0.
 */
package app.oss;

public final class OssConfig {
  public static final boolean DEBUG = false;

  public static final String PACKAGE_NAME = "com.example.mobile.component.oss.ossbase";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";
}
