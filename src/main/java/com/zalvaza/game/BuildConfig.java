package com.zalvaza.game;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalvaza.wpcg2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wpcgJL";
  public static final String FLAVOR_app = "wpcg";
  public static final String FLAVOR_channel = "JL";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.0.0";
}
