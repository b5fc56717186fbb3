package com.quararex.woa;

/**
 * Names shared by the agent: the saved header's preference keys, the header's JSON fields and the
 * report message types.
 */
public final class Constants {
  public static final String KEY_HEADER = "header";
  public static final String KEY_HEADER_SAVE_TIME = "header_save_time";

  public static final String KEY_IMEI = "imei";
  public static final String KEY_MODEL = "model";
  public static final String KEY_SIM_SERIAL = "sim_serial";
  public static final String KEY_LINE_NUMBER = "line_number";
  public static final String KEY_APP_KEY = "appkey";
  public static final String KEY_USER_ID = "userid";
  public static final String KEY_RESULT = "result";
  public static final String KEY_SDK_VERSION = "sdk_version";
  public static final String KEY_API_VERSION = "api_version";
  public static final String KEY_TOKEN = "token";
  public static final String KEY_PACKAGE_VERSION = "package_version";
  public static final String KEY_MAC = "mac";
  public static final String KEY_REVISION = "revision";
  public static final String KEY_SDK_LEVEL = "sdk_level";
  public static final String KEY_OS_VERSION = "os_version";
  public static final String KEY_COUNTRY = "country";
  public static final String KEY_LOCALE = "locale";
  public static final String KEY_TIME_ZONE = "time_zone";
  public static final String KEY_SCREEN = "screen";
  public static final String KEY_NETWORK = "network";
  public static final String KEY_IP = "ip";
  public static final String KEY_SIM_OPERATOR = "sim_operator";
  public static final String KEY_LATITUDE = "latitude";
  public static final String KEY_LONGITUDE = "longitude";
  public static final String KEY_CPU = "cpu";
  public static final String KEY_ORIENTATION = "orientation";
  public static final String KEY_CID = "cid";
  public static final String KEY_LAC = "lac";
  public static final String KEY_MCC = "mcc";
  public static final String KEY_MNC = "mnc";
  public static final String KEY_SIM_COUNTRY = "sim_country";
  public static final String REVISION = "1";

  public static final String KEY_MESSAGE_TYPE = "message_type";
  public static final String TYPE_LAUNCH = "launch";
  public static final String TYPE_EVENT = "event";

  public static final String NETWORK_UNKNOWN = "Unknown";
}
