package com.quararex.woa;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Uploads report messages to the agent's server, one path per message type, beside the guid and
 * config services: the message's report line goes as the "content" parameter.
 */
final class MessageReporter {
  static final MessageReporter INSTANCE = new MessageReporter();

  final void reportLaunch(final Context context, final JSONObject message) {
    send(context, "/report/launch.shtm", message);
  }

  final void reportEvent(final Context context, final JSONObject message) {
    send(context, "/report/event.shtm", message);
  }

  final void reportOther(final Context context, final JSONObject message) {
    send(context, "/report/other.shtm", message);
  }

  private void send(final Context context, final String path, final JSONObject message) {
    final String content = "content=" + Uri.encode(message.optString("content"));
    final ServerResponse response =
        HttpRequestHelper.sendRequest(context, WoaConfig.defaultHosts[WoaConfig.primaryIndex],
            WoaConfig.basePath + path, content, RequestConfig.requestMethod);
    Logger.logInfo("MessageReporter", path + " " + response);
  }
}
