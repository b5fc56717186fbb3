package com.quararex.woa;

/**
 * How the agent's requests go to its server: the parameters are POSTed.
 */
final class ThemeManager {
  static String requestMethod = "POST";
}
