package com.example.sdtz.smapull;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.sdtz.smapull";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "7.2";
  public static final boolean FEATURE_ENABLED = true;
}
