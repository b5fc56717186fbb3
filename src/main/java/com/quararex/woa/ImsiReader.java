package com.quararex.woa;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class ImsiReader {
  /** The SIM's IMSI, or null with no SIM or no permission to read it. */
  public static String getImsi(final Context context) {
    try {
      final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      return tm == null ? null : tm.getSubscriberId();
    } catch (Exception ex) {
      Logger.logError("ImsiReader", "getImsi " + ex);
      return null;
    }
  }
}
