package jp.co.galmemex.biz.util.poweruptool;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zebraEMDKv11";
  public static final int VERSION_CODE = 25071001;
  public static final String VERSION_NAME = "1.3.0_r25071001_EMDKv11";
  // Field from product flavor: zebra
  public static final String FLAVOR_vendor = "zebra";
  // Field from product flavor: EMDKv11
  public static final String FLAVOR_variation = "EMDKv11";
}
