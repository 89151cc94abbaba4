package com.game.gamesdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.game.gamesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tr";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String MAIN_URL = "https://www.sdk.example/";
  public static final boolean HIDE_SERVICE = false;
  public static final boolean HIDE_PROTOCOL = false;
}
