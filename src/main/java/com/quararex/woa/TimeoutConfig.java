/*
 * Holds timeout defaults and a few global settings, and exposes a GUID timeout that a stored
 * config value can override. readLongConfig reads a string from storage and parses it as a long,
 * falling back to the caller's default. A static initialiser fills a list pairing dialling codes
 * with country names.
 */
package com.quararex.woa;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TimeoutConfig
{
  private static long DEFAULT_CONNECT_TIMEOUT = 30000;

  private static long DEFAULT_READ_TIMEOUT = 20000;

  private static long DEFAULT_SHORT_TIMEOUT = 4000;

  private static long DEFAULT_RETRY_DELAY = 2000;

  private static long DEFAULT_RETRY_DELAY_MAX = 2000;
  
  /**
   * 获取guid的超时时间
   */
  private static long DEFAULT_GUID_TIMEOUT = 7 * 60 * 60 * 1000;

  private static long DEFAULT_INTERVAL = 60000;

  private static int DEFAULT_RETRY_COUNT = 3;
  
  public static int sdkType = 1;

  /**
   * 10 × 60 × 1000 = 600,000 ms, which is ten minutes.
   */
  public static long sessionTimeout = 10 * 60 * 1000;

  /**
   * The default is 7 × 60 × 60 × 1000 = 25,200,000 ms, which is seven hours, used unless
   * conf_timeoutGuid holds a parsable number.
   */
  public static long getGuidTimeout(Context context)
  {
    return readLongConfig(context, "conf_timeoutGuid", DEFAULT_GUID_TIMEOUT);
  }

  private static List countryCodes = new ArrayList(0);
  static
  {
    countryCodes.add(new CountryCode("86", "中国"));
    // Code "1" appears twice, so entries are not unique by code.
    countryCodes.add(new CountryCode("1", "美国"));
    countryCodes.add(new CountryCode("1", "加拿大"));
    countryCodes.add(new CountryCode("886", "台湾"));
    countryCodes.add(new CountryCode("852", "香港"));
    countryCodes.add(new CountryCode("61", "澳大利亚"));
    countryCodes.add(new CountryCode("49", "德国"));
    countryCodes.add(new CountryCode("33", "法国"));
    countryCodes.add(new CountryCode("44", "英国"));
    countryCodes.add(new CountryCode("62", "印尼"));
    countryCodes.add(new CountryCode("60", "马来西亚"));
    countryCodes.add(new CountryCode("13", "新西兰"));
    countryCodes.add(new CountryCode("63", "菲律宾"));
    countryCodes.add(new CountryCode("91", "印度"));
    countryCodes.add(new CountryCode("82", "韩国"));
  }

  /**
   * A missing key returns def. A stored "5000" yields 5000, while "abc" throws
   * NumberFormatException, which is logged before def is returned.
   */
  private static long readLongConfig(Context context, String storageConfKey,
      long def)
  {
    long value = def;
    try
    {
      String os = StorageUtil.getStoredValue(context, storageConfKey, false);
      if (os != null)
      {
        value = Long.parseLong(os);
      }
    } catch (Exception e)
    {
      Logger.logErrorWithCause("E", "e", e);
    }
    return value;
  }
}
