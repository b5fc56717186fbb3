package com.quararex.woa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
  /**
   * The name of the connected network: "wifi", or the APN name of a mobile network (its extra
   * info; "mobile" without one); "" when nothing is connected.
   */
  public static String getNetworkName(final Context context) {
    try {
      final ConnectivityManager manager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      final NetworkInfo info = manager.getActiveNetworkInfo();
      if (info == null || !info.isConnected()) return "";
      if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
      final String apn = info.getExtraInfo();
      return apn != null && !"".equals(apn.trim()) ? apn : "mobile";
    } catch (Exception ex) {
      Logger.logErrorWithCause("NetworkUtil", "getNetworkName", ex);
      return "";
    }
  }
}
