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
    boolean needsLoad = false;
    if (versionCode == null || "".equals(versionCode.trim())) needsLoad = true;

    if (needsLoad) {
      versionCode = AppInfo.getVersionCode(context);
    }
    return versionCode;
  }

  public static String getVersionName() {
    return versionName;
  }

  public static String loadVersionName(final Context ctx) {
    boolean needsLoad = false;

    if (versionName == null || "".equals(versionName.trim())) needsLoad = true;

    if (needsLoad) {
      versionName = AppInfo.getVersionName(ctx);
    }
    return versionName;
  }

  public static String getAreaId() {
    return areaId;
  }

  public static String loadAppId(final Context ctx) {
    boolean needsLoad = false;
    if (appId == null || "".equals(appId.trim())) needsLoad = true;

    if (needsLoad) {
      appId = AppInfo.getMetaData(ctx, "woa_key_appid");
    }
    return appId;
  }

  public static String loadChannelId(final Context ctx) {
    boolean needsLoad = false;
    if (channelId == null || "".equals(channelId.trim())) needsLoad = true;
    if (needsLoad) {
      channelId = AppInfo.getMetaData(ctx, "woa_key_channelid");
    }
    return channelId;
  }

  public static String loadProductId(final Context ctx) {
    boolean needsLoad = false;
    if (productId == null || "".equals(productId.trim())) needsLoad = true;

    if (needsLoad) {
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
