package com.eltator.gamesdk.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.eltator.gamesdk.core";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "eltator_dev";
  public static final int VERSION_CODE = 502;
  public static final String VERSION_NAME = "5.0.2";
  public static final String FLAVOR_NAME = "tanwandev";
}
