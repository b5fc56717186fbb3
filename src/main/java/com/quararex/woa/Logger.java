package com.quararex.woa;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public final class Logger {
  public static boolean enabled = true;

  public static int logVerbose(final String tag, final String content) {
    int ret = 0;
    if (enabled) {
      Log.v("Total", tag + " -- " + content);
      Logger.writeToFile(tag + " -- " + content);
      ret = Log.v(tag, content);
    }
    return ret;
  }

  public static int logInfoWithCause(final String tag, final String content, final Throwable tr) {
    int ret = 0;
    if (enabled) {
      Log.i("Total", tag + " -- " + content, tr);
      Logger.writeToFile(tag + " -- " + content + " " + tr.getMessage());
      ret = Log.i(tag, content, tr);
    }
    return ret;
  }

  private static void writeToFile(final String content) {
    if (Environment.getExternalStorageDirectory() != null) {
      final String dirFullPath =
          Environment.getExternalStorageDirectory().getAbsolutePath()
              + File.separator
              + "snda"
              + File.separator
              + "log";
      final File dir = new File(dirFullPath);
      if (!dir.isDirectory()) {
        final boolean res = dir.mkdirs();
        if (!res) dir.mkdirs();
      }
      final String fileFullPath = dirFullPath + File.separator + "woa.log";
      FileWriter fw;
      try {
        fw = new FileWriter(fileFullPath, true);
        fw.write(new Date() + "\n");
        fw.write(content + "\n");
        fw.close();
      } catch (IOException ioex) {
        Log.e("crash handler", "load file failed...", ioex.getCause());
      }
    }
  }

  public static int logDebug(final String tag, final String content) {
    int ret = 0;
    if (enabled) {
      Log.d("Total", tag + " -- " + content);
      Logger.writeToFile(tag + " -- " + content);
      ret = Log.d(tag, content);
    }
    return ret;
  }

  public static int logDebug(final String tag, final String content, final Throwable tr) {
    int ret = 0;
    if (enabled) {
      Log.d("Total", tag + " -- " + content, tr);
      Logger.writeToFile(tag + " -- " + content + " " + tr.getMessage());
      ret = Log.d(tag, content, tr);
    }
    return ret;
  }

  public static int logVerbose(final String tag, final String content, final Throwable tr) {
    int ret = 0;
    if (enabled) {
      Log.v("Total", tag + " -- " + content, tr);
      Logger.writeToFile(tag + " -- " + content + " " + tr.getMessage());
      ret = Log.v(tag, content, tr);
    }
    return ret;
  }

  public static int logErrorWithCause(final String tag, final String content, final Throwable tr) {
    int ret = 0;
    if (enabled) {
      Log.e("Total", tag + " -- " + content, tr);
      Logger.writeToFile(tag + " -- " + content + " " + tr.getMessage());
      ret = Log.e(tag, content, tr);
    }
    return ret;
  }

  public static int logInfo(final String tag, final String content) {
    int ret = 0;
    if (enabled) {
      Log.i("Total", tag + " -- " + content);
      Logger.writeToFile(tag + " -- " + content);
      ret = Log.i(tag, content);
    }
    return ret;
  }

  public static int logWarn(final String tag, final String content) {
    int ret = 0;
    if (enabled) {
      Log.w("Total", tag + " -- " + content);
      Logger.writeToFile(tag + " -- " + content);
      ret = Log.w(tag, content);
    }
    return ret;
  }

  public static int logError(final String tag, final String content) {
    int ret = 0;
    if (enabled) {
      Log.e("Total", tag + " -- " + content);
      Logger.writeToFile(tag + " -- " + content);
      ret = Log.e(tag, content);
    }
    return ret;
  }
}
