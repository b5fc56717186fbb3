package com.quararex.woa;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class HeaderAgent extends AnalyzeAgent {

  private long cacheTimeMillis = 60L * 1000L;

  @Override
  public final JSONObject collectData(final Context context) {
    boolean isHeaderValid;
    final SharedPreferences preferences =
        context.getSharedPreferences("SDO_agent_header_" + context.getPackageName(), Context.MODE_PRIVATE);
    final long saveTime = preferences.getLong(Constants.KEY_HEADER_SAVE_TIME, -1L);
    final long currentTime = System.currentTimeMillis();
    if (!preferences.contains(Constants.KEY_HEADER) || currentTime - saveTime >= cacheTimeMillis)
      isHeaderValid = false;
    else isHeaderValid = true;

    if (isHeaderValid) {
      final String headerJson = preferences.getString(Constants.KEY_HEADER, null);
      if (headerJson != null) {
        try {
          return new JSONObject(headerJson);
        } catch (Exception ex) {
          Logger.logError("SDOAnalyzeAgent", ex.getMessage());
        }
      }
    }
    final JSONObject header = new JSONObject();
    try {
      try {
        // Add IMEI
        final TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phone == null) {
          Logger.logWarn("SDOAnalyzeAgent", "No IMEI.");
          return null;
        } else {
          String imei = phone.getDeviceId();
          if (TextUtils.isEmpty(imei)) {
            Logger.logWarn("SDOAnalyzeAgent", "No IMEI.");
            return null;
          } else header.put(Constants.KEY_IMEI, imei);
        }

        // Add OS model
        String val = Build.MODEL;
        if ((val != null) && !TextUtils.isEmpty(val)) {
          try {
            header.put(Constants.KEY_MODEL, val);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add SIM serial number, or IMSI when there is none
        val = Constants.KEY_SIM_SERIAL;
        String iccid = null;
        if (phone.getSimSerialNumber() == null) iccid = phone.getSubscriberId();
        else iccid = phone.getSimSerialNumber();
        if (iccid != null && !TextUtils.isEmpty(iccid)) {
          try {
            header.put(val, iccid);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add Line number
        val = Constants.KEY_LINE_NUMBER;
        final String number = phone.getLine1Number();
        if ((number != null) && !TextUtils.isEmpty(number)) {
          try {
            header.put(val, number);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add AppKey
        val = Constants.KEY_APP_KEY;
        if ((this.appKey != null) && !TextUtils.isEmpty(this.appKey)) {
          try {
            header.put(val, this.appKey);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add UserId
        val = Constants.KEY_USER_ID;
        if ((this.userId != null) && !TextUtils.isEmpty(this.userId)) {
          try {
            header.put(val, this.userId);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add Result
        val = Constants.KEY_RESULT;
        if ((this.result != null) && !TextUtils.isEmpty(this.result)) {
          try {
            header.put(val, this.result);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add SDK Version
        val = Constants.KEY_SDK_VERSION;
        if ((this.sdkVersion != null) && !TextUtils.isEmpty(this.sdkVersion)) {
          try {
            header.put(val, this.sdkVersion);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add API Version
        val = "1.1";
        if (!TextUtils.isEmpty(val)) {
          try {
            header.put(Constants.KEY_API_VERSION, val);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add token
        val = Constants.KEY_TOKEN;
        if ((this.token != null) && !TextUtils.isEmpty(this.token)) {
          try {
            header.put(val, this.token);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add app version name
        String packageVersion = "";
        try {
          packageVersion =
              context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        val = Constants.KEY_PACKAGE_VERSION;
        if ((packageVersion != null) && !TextUtils.isEmpty(packageVersion)) {
          try {
            header.put(val, packageVersion);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }
        // Add MAC
        String mac = "";
        try {
          WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
          if (wifiManager != null) {
            WifiInfo tmpInfo = wifiManager.getConnectionInfo();
            if (tmpInfo != null) mac = tmpInfo.getMacAddress();
          }
        } catch (Exception ex) {
        }
        val = Constants.KEY_MAC;
        if ((mac != null) && !TextUtils.isEmpty(mac)) {
          try {
            header.put(val, mac);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add revision
        val = Constants.KEY_REVISION;
        final String revision = Constants.REVISION;
        if ((revision != null) && !TextUtils.isEmpty(revision)) {
          try {
            header.put(val, revision);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add SDKVer
        val = Constants.KEY_SDK_LEVEL;
        final String sdkLevel = Build.VERSION.SDK;
        if ((sdkLevel != null) && !TextUtils.isEmpty(sdkLevel)) {
          try {
            header.put(val, sdkLevel);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add OSVer
        val = Constants.KEY_OS_VERSION;
        final String osVersion = Build.VERSION.RELEASE;
        if ((osVersion != null) && !TextUtils.isEmpty(osVersion)) {
          try {
            header.put(val, osVersion);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add Loc(语言信息)
        String language = null;
        String country = null;
        int timeZone = 8;
        final Configuration config = new Configuration();
        config.setToDefaults();
        Settings.System.getConfiguration(context.getContentResolver(), config);
        if (config.locale != null) {
          country = config.locale.getCountry();
          val = Constants.KEY_COUNTRY;
          if ((country != null) && !TextUtils.isEmpty(country)) {
            try {
              header.put(val, country);
            } catch (JSONException ex) {
              Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
            }
          }
          language = config.locale.toString();
          val = Constants.KEY_LOCALE;
          if ((language != null) && !TextUtils.isEmpty(language)) {
            try {
              header.put(val, language);
            } catch (JSONException ex) {
              Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
            }
          }
          final Calendar calendar = Calendar.getInstance(config.locale);
          if (calendar != null) {
            final TimeZone tz = calendar.getTimeZone();
            if (tz != null) timeZone = tz.getRawOffset() / (60 * 60 * 1000);
          }
        }
        val = Constants.KEY_TIME_ZONE;
        try {
          header.put(val, timeZone);
        } catch (JSONException ex) {
          Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
        }

        // Add Screen
        try {
          final DisplayMetrics displayMetrics = new DisplayMetrics();
          final WindowManager windowManager =
              (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
          windowManager.getDefaultDisplay().getMetrics(displayMetrics);
          int screenWidthInt = displayMetrics.widthPixels;
          int screenHeightInt = displayMetrics.heightPixels;
          String screen = String.valueOf(screenHeightInt) + "*" + String.valueOf(screenWidthInt);
          val = Constants.KEY_SCREEN;
          if ((screen != null) && !TextUtils.isEmpty(screen)) {
            try {
              header.put(val, screen);
            } catch (JSONException ex) {
              Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
            }
          }
        } catch (Exception ex) {
        }

        // Add Net
        final String net = DeviceInfo.getNetworkType(context);
        val = Constants.KEY_NETWORK;
        if ((net != null) && !TextUtils.isEmpty(net)) {
          try {
            header.put(val, net);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }
        // Add Ip
        if ("Wi-Fi".equals(net)) {
          try {
            final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo info = wifi.getConnectionInfo();
            final int ipNumber = info.getIpAddress();
            val = Constants.KEY_IP;
            try {
              header.put(val, ipNumber);
            } catch (JSONException ex) {
              Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
            }
          } catch (Exception ex) {
          }
        }
        // Add SIM operator
        val = Constants.KEY_SIM_OPERATOR;
        final String simOperator = phone.getSimOperator();
        if ((simOperator != null) && !TextUtils.isEmpty(simOperator)) {
          try {
            header.put(val, simOperator);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add GPS
        try {
          Location location = DeviceInfo.getLastKnownLocation(context);
          if (location != null) {
            double lat = location.getLatitude();
            val = Constants.KEY_LATITUDE;
            try {
              header.put(val, lat);
            } catch (JSONException ex) {
              Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
            }

            double lon = location.getLongitude();
            val = Constants.KEY_LONGITUDE;
            try {
              header.put(val, lon);
            } catch (JSONException ex) {
              Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
            }
          }
        } catch (Exception ex) {
        }
        // Add CPU
        val = Constants.KEY_CPU;
        final String cpu = DeviceInfo.getCpuHardware();
        if ((cpu != null) && !TextUtils.isEmpty(cpu)) {
          try {
            header.put(val, cpu);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

        // Add Orientation
        val = Constants.KEY_ORIENTATION;
        final int orient = DeviceInfo.getOrientationCode(context);
        try {
          header.put(val, orient);
        } catch (JSONException ex) {
          Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
        }

        /* Add Location cid lac mcc mnc. */
        try {
          final GsmCellLocation location = (GsmCellLocation) phone.getCellLocation();
          final int cid = location.getCid();
          final int lac = location.getLac();
          if ((cid != -1) && (lac != -1)) {
            int mcc;
            int mnc;
            final String networkOperator = phone.getNetworkOperator();
            mcc = Integer.valueOf(networkOperator.substring(0, 3));
            mnc = Integer.valueOf(networkOperator.substring(3, networkOperator.length()));

            /* Add CID */
            val = Constants.KEY_CID;
            try {
              header.put(val, cid);
            } catch (JSONException ex) {
              Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
            }

            /* Add LAC */
            val = Constants.KEY_LAC;
            try {
              header.put(val, lac);
            } catch (JSONException ex) {
              Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
            }
            /* Add MCC */
            val = Constants.KEY_MCC;
            try {
              header.put(val, mcc);
            } catch (JSONException ex) {
              Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
            }
            /* Add MNC */
            val = Constants.KEY_MNC;
            try {
              header.put(val, mnc);
            } catch (JSONException ex) {
              Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
            }
          }
        } catch (Exception ex) {
        }
        // Add Country
        val = Constants.KEY_SIM_COUNTRY;
        final String simCountry = phone.getSimCountryIso();
        if ((simCountry != null) && !TextUtils.isEmpty(simCountry)) {
          try {
            header.put(val, simCountry);
          } catch (JSONException ex) {
            Logger.logWarn("SDOAnalyzeAgent", ex.getMessage());
          }
        }

      } catch (JSONException e) {
        return null;
      }
    } catch (SecurityException e) {
      Logger.logErrorWithCause(
          "SDOAnalyzeAgent",
          "Failed to get IMEI. Forget to add permission READ_PHONE_STATE? ",
          e);
      return null;
    }
    final SharedPreferences.Editor editor = preferences.edit();
    // Update header JSON data.
    editor.putString(Constants.KEY_HEADER, header.toString());
    editor.putLong(Constants.KEY_HEADER_SAVE_TIME, System.currentTimeMillis());
    editor.commit();

    return header;
  }
}
