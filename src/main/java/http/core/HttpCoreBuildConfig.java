/*
 * Build constants for this module's release build; DEBUG is fixed to false and the version code is
 * 1.
 */
package http.core;

public final class HttpCoreBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.dordeno.mobile.platform.httpcore";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
