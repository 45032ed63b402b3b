package com.galvimex.andwec;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvimex.andwec";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wecProduction";
  public static final String FLAVOR_app = "wec";
  public static final String FLAVOR_env = "production";
  public static final int VERSION_CODE = 980;
  public static final String VERSION_NAME = "2.7.42";
  public static final boolean ENABLE_LOGS = false;
  public static final boolean IS_INTEGRATION = false;
}
