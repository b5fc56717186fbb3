package com.quararex.woa;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import unnamed.ServerHttpClient;

/**
 * Sends one request to the agent's server through the app's shared HTTP client: with method
 * "POST" the parameters are the form body, otherwise they follow the path as a query.
 */
final class HttpRequester {
  private final String host;
  private final String method;

  HttpRequester(final String host, final String method) {
    this.host = host;
    this.method = method;
  }

  final ServerResponse send(final Context context, final String path, final String content) {
    final String url = "http://" + host + path;
    HttpRequestBase request;
    try {
      if ("POST".equals(method)) {
        final HttpPost post = new HttpPost(url);
        final StringEntity body = new StringEntity(content, "UTF-8");
        body.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        post.setEntity(body);
        request = post;
      } else {
        request = new HttpGet(url + "?" + content);
      }
      final HttpResponse response = ServerHttpClient.getInstance().execute(request);
      if (response == null) return new ServerResponse(-10801304, "no response");
      final int status = response.getStatusLine().getStatusCode();
      final String body = EntityUtils.toString(response.getEntity(), "UTF-8");
      if (status != 200) return new ServerResponse(-10801305, "http " + status);
      return new ServerResponse(0, body);
    } catch (Exception ex) {
      Logger.logErrorWithCause("HttpRequester", "HOST[" + host + "]PATH[" + path + "]", ex);
      return new ServerResponse(-10801304, String.valueOf(ex));
    }
  }
}
