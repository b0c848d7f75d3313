package com.lanlevan.quanjingpai;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanlevan.quanjingpai";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "3.0.7";
  public static final boolean LOG_ENABLED = true;
}
