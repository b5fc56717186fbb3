package com.quararex.woa;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfo {
  public static String getVersionCode(final Context context) {
    String s = "0";
    try {
      s = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
      return s;
    } catch (Exception ex) {
      Logger.logErrorWithCause("E", "e", ex);
    }
    return s;
  }

  public static String getMetaData(final Context context, String name) {
    String s = null;
    try {
      final Object value =
          context
              .getPackageManager()
              .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
              .metaData
              .get(name);
      if (value != null) s = value.toString();
    } catch (Exception ex) {
      Logger.logErrorWithCause("E", "e", ex);
    }
    return s;
  }

  public static String getVersionName(final Context context) {
    String s = "0";
    try {
      s = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      return s;
    } catch (Exception ex) {
      Logger.logErrorWithCause("E", "e", ex);
    }
    return s;
  }
}
