package com.quararex.woa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
  /**
   * The name of the connected network: the APN name of a mobile network (its extra info), else
   * the type name ("WIFI", "MOBILE"); "" when nothing is connected.
   */
  public static String getNetworkName(final Context context) {
    try {
      final ConnectivityManager manager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      final NetworkInfo info = manager.getActiveNetworkInfo();
      if (info == null || !info.isConnected()) return "";
      final String extra = info.getExtraInfo();
      if (info.getType() == ConnectivityManager.TYPE_MOBILE && extra != null && !"".equals(extra.trim())) {
        return extra;
      }
      return info.getTypeName();
    } catch (Exception ex) {
      Logger.logErrorWithCause("NetworkUtil", "getNetworkName", ex);
      return "";
    }
  }
}
