package com.quararex.woa;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipUtils {
  public static String compress(String s) {
    String compressed;
    if (s == null || s.length() == 0) compressed = s;
    else {
      try {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        final GZIPOutputStream gzip = new GZIPOutputStream(os);
        gzip.write(s.getBytes());
        gzip.close();
        compressed = os.toString("ISO-8859-1");
      } catch (Exception ex) {
        Logger.logInfoWithCause("ZipUtils", "IOException,Failed to compress1 message.", ex);
        compressed = null;
      }
    }
    return compressed;
  }
}
