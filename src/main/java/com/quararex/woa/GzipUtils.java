package com.quararex.woa;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {
  public static String compress(String s) {
    String s2;
    if (s == null || s.length() == 0) s2 = s;
    else {
      try {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        final GZIPOutputStream os2 = new GZIPOutputStream(os);
        os2.write(s.getBytes());
        os2.close();
        s2 = os.toString("ISO-8859-1");
      } catch (Exception ex) {
        Logger.logInfoWithCause("ZipUtils", "IOException,Failed to compress1 message.", ex);
        s2 = null;
      }
    }
    return s2;
  }
}
