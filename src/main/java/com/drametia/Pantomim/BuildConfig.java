package com.drametia.Pantomim;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drametia.Pantomim";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.8.1000";
  public static final int VERSION_CODE = 42;
  public static final String IAB_PUBLIC_KEY = "YOUR_IAB_PUBLIC_KEY";
}
