package com.quararex.woa;

/**
 * Tracks the user's activity: a reset after more than TimeoutConfig.sessionTimeout of idleness
 * (or the first one) starts a new session, whose id (AppConfig.sessionId) the reports carry.
 */
final class IdleTimer {
  private static long lastReset;

  static synchronized void reset() {
    final long now = System.currentTimeMillis();
    if (AppConfig.sessionId == null || now - lastReset > TimeoutConfig.sessionTimeout) {
      AppConfig.sessionId = Long.toString(now, 36);
    }
    lastReset = now;
  }
}
