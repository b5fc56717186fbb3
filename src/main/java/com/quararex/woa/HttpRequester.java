package com.quararex.woa;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to the agent's server over HTTP: with method "POST" the parameters are the
 * form body, otherwise they follow the path as a query.
 */
final class HttpRequester {
  private final String host;
  private final String method;

  HttpRequester(final String host, final String method) {
    this.host = host;
    this.method = method;
  }

  final ServerResponse send(final Context context, final String path, final String content) {
    HttpURLConnection conn = null;
    try {
      final boolean post = "POST".equals(method);
      final URL url = new URL("http://" + host + path + (post ? "" : "?" + content));
      conn = (HttpURLConnection) url.openConnection();
      conn.setConnectTimeout(15000);
      conn.setReadTimeout(30000);
      if (post) {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        final OutputStream out = conn.getOutputStream();
        out.write(content.getBytes("UTF-8"));
        out.close();
      }
      final int status = conn.getResponseCode();
      if (status != HttpURLConnection.HTTP_OK) return new ServerResponse(-10801305, "http " + status);
      final InputStream in = conn.getInputStream();
      final ByteArrayOutputStream body = new ByteArrayOutputStream();
      final byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
      in.close();
      return new ServerResponse(0, body.toString("UTF-8"));
    } catch (Exception ex) {
      Logger.logErrorWithCause("HttpRequester", "HOST[" + host + "]PATH[" + path + "]", ex);
      return new ServerResponse(-10801304, String.valueOf(ex));
    } finally {
      if (conn != null) conn.disconnect();
    }
  }
}
