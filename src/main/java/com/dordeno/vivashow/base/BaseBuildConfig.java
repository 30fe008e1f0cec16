/*
 * Compile-time constants for this library's build: a release build with debugging turned off.
 */
package com.dordeno.vivashow.base;

public final class BaseBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dordeno.vivashow.base";
  public static final String BUILD_TYPE = "release";
}
