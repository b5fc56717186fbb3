package com.quararex.woa;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

public final class DeviceInfo {

  public static String getCpuHardware() {
    String cpuHardware = "";
    try {
      final FileReader fileReader = new FileReader("/proc/cpuinfo");
      final BufferedReader bufferedReader = new BufferedReader(fileReader, 1024);
      cpuHardware += bufferedReader.readLine();
      bufferedReader.close();
      fileReader.close();
    } catch (Exception ex) {
    }
    if (!TextUtils.isEmpty(cpuHardware)) {
      final String s[] = cpuHardware.split(":");
      if (s.length >= 2) return s[1].trim();
    }
    return null;
  }

  public static String getNetworkType(final Context context) {
    String net = "Unknown";
    try {
      PackageManager pm = context.getPackageManager();
      boolean permission =
          (PackageManager.PERMISSION_GRANTED
              == pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", //$NON-NLS-1$
                  context.getPackageName()));
      if (permission) {
        final ConnectivityManager manager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) net = Constants.NETWORK_UNKNOWN;
        else {
          boolean isWifi =
              (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
                  == NetworkInfo.State.CONNECTED);
          if (isWifi) net = "Wi-Fi";
          else {
            boolean isMobile =
                (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                    == NetworkInfo.State.CONNECTED);
            if (isMobile) net = "2G/3G";
          }
        }
      }
    } catch (Exception ex) {
    }
    return net;
  }

  /* HashMap entry is orientation, and value is the mapping result*/
  private static HashMap orientationCodes = new HashMap();

  static {
    orientationCodes.put("2", "0");
    orientationCodes.put("1", "1");
    orientationCodes.put("1", "2");
    orientationCodes.put("2", "3");
  }

  public static int getOrientationCode(final Context context) {
    int code = -1;
    try {
      final Configuration configure = context.getResources().getConfiguration();
      if (orientationCodes.containsKey(String.valueOf(configure.orientation)))
        code =
            Integer.parseInt((String) orientationCodes.get(String.valueOf(configure.orientation)));
    } catch (Exception ex) {
    }
    return code;
  }

  public static Location getLastKnownLocation(final Context context) {
    Location location = null;
    try {
      LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_FINE);
      criteria.setAltitudeRequired(false);
      criteria.setBearingRequired(false);
      criteria.setCostAllowed(true);
      criteria.setPowerRequirement(Criteria.POWER_LOW);
      String provider = locationManager.getBestProvider(criteria, true);
      location = locationManager.getLastKnownLocation(provider);
      locationManager.setTestProviderEnabled("gps", false);
    } catch (Exception ex) {
    }
    return location;
  }

  /** 是否连接网络。 */
  public static boolean isNetworkConnected(final Context context) {
    final ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (manager == null) return false;
    boolean isMobile =
        (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
            == NetworkInfo.State.CONNECTED);
    if (isMobile) return true;
    boolean isWifi =
        (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
            == NetworkInfo.State.CONNECTED);
    if (isWifi) return true;
    return false;
  }
}
