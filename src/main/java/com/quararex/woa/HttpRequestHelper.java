package com.quararex.woa;

import android.content.Context;
import android.provider.Settings;

public final class HttpRequestHelper {

  /**
   * 发起http请求获取服务端内容。
   *
   * @param path 访问的网址
   * @param content 内容
   */
  public static ServerResponse sendRequest(
      Context context, String host, String path, String content, String method) {

    final String networkName = NetworkUtil.getNetworkName(context);
    if ((networkName == null) || "".equals(networkName.trim())) {

      boolean isSystemAirplane =
          Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
      if (isSystemAirplane) return new ServerResponse(-10801309);
      else return new ServerResponse(-10801303);
    }

    content += "&appid=";
    content += AppConfig.loadAppId(context);
    content += "&areaid=";
    content += AppConfig.getAreaId();
    content += "&clientversion=";
    content += "2.3.13";
    content += "&endpointos=";
    content += "android";

    final HttpRequester http = new HttpRequester(host, method);
    ServerResponse response = http.send(context, path, content);
    if (response == null) response = new ServerResponse(-10801307, "resp null");
    else
      Logger.logInfo(
          "HttpClientUtil",
          "HOST["
              + host
              + "]PATH["
              + path
              + "]"
              + "REQ["
              + content
              + "]"
              + " return["
              + response
              + "]");
    return response;
  }
}
