package com.dorvivio.android.font.theme;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvivio.android.font.theme.emoji7";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "emoji7";
  public static final int VERSION_CODE = 911;
  public static final String VERSION_NAME = "9.11.0";
}
