package com.quararex.woa;

/**
 * Tracks the user's activity: a reset after more than TimeoutConfig.sessionTimeout of idleness
 * (or the first one) starts a new session, whose id the reports carry.
 */
final class IdleTimer {
  static String sessionId;
  private static long lastReset;

  static synchronized void reset() {
    final long now = System.currentTimeMillis();
    if (sessionId == null || now - lastReset > TimeoutConfig.sessionTimeout) {
      sessionId = Long.toString(now, 36);
    }
    lastReset = now;
  }
}
