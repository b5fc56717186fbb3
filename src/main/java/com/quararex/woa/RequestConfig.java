package com.quararex.woa;

/**
 * How the agent's requests go to its server: the parameters are POSTed.
 */
final class RequestConfig {
  static String requestMethod = "POST";
}
