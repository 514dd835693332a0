package com.zalriro.NormalAdventure;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalriro.NormalAdventure3";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.7.5";
  public static final int VERSION_CODE = 75;
}
