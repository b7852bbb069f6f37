package com.brasavia.PianoWhiteLittle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brasavia.PianoWhiteLittle";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.79";
  public static final int VERSION_CODE = 79;
}
