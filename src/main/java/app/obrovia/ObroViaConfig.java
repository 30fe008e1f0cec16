/*
 * Build constants: release build, debugging off, and the component package name.
 */
package app.obrovia;

public final class ObroViaConfig {
  public static final boolean DEBUG = false;

  public static final String PACKAGE_NAME = "com.example.mobile.component.ai.faceattrdt";

  public static final String BUILD_TYPE = "release";
}
