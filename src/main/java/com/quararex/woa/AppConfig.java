package com.quararex.woa;

import android.content.Context;

public final class AppConfig {
  private static String appId;
  private static String channelId;
  private static String productId;
  private static String versionCode;
  private static String versionName;
  static String sessionId = null;
  private static String areaId = "1";

  public static String getVersionCode() {
    return versionCode;
  }

  public static String loadVersionCode(final Context context) {
    boolean isValid = false;
    if (versionCode == null || "".equals(versionCode.trim())) isValid = true;

    if (isValid) {
      versionCode = AppInfo.getVersionCode(context);
    }
    return versionCode;
  }

  public static String getVersionName() {
    return versionName;
  }

  public static String loadVersionName(final Context ctx) {
    boolean isValid = false;

    if (versionName == null || "".equals(versionName.trim())) isValid = true;

    if (isValid) {
      versionName = AppInfo.getVersionName(ctx);
    }
    return versionName;
  }

  public static String getAreaId() {
    return areaId;
  }

  public static String loadAppId(final Context ctx) {
    boolean isValid = false;
    if (appId == null || "".equals(appId.trim())) isValid = true;

    if (isValid) {
      appId = AppInfo.getMetaData(ctx, "woa_key_appid");
    }
    return appId;
  }

  public static String loadChannelId(final Context ctx) {
    boolean isValid = false;
    if (channelId == null || "".equals(channelId.trim())) isValid = true;
    if (isValid) {
      channelId = AppInfo.getMetaData(ctx, "woa_key_channelid");
    }
    return channelId;
  }

  public static String loadProductId(final Context ctx) {
    boolean isValid = false;
    if (productId == null || "".equals(productId.trim())) isValid = true;

    if (isValid) {
      productId = AppInfo.getMetaData(ctx, "woa_key_productid");
    }
    return productId;
  }

  public static void initLogSwitch(final Context ctx) {
    final String showLog = AppInfo.getMetaData(ctx, "woa_key_showlog");
    boolean isShow = true;
    if (showLog == null || "0".equals(showLog)) isShow = false;

    Logger.enabled = isShow;
  }
}
