/*
 * Compile-time constants describing a release, non-debug build with version code 1 and name 1.0.
 */
package app.config;

public final class AppConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.dynamic.project_template";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
