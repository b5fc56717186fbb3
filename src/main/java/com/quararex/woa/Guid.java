package com.quararex.woa;

/**
 * A guid and its key as the server gave them, stamped with the time they were made.
 */
public final class Guid {
  private final String guid;
  private final String key;
  private final long timestamp;

  public Guid(final String guid, final String key) {
    this.guid = guid;
    this.key = key;
    this.timestamp = System.currentTimeMillis();
  }

  public final String getGuid() {
    return guid;
  }

  public final String getKey() {
    return key;
  }

  public final long getTimestamp() {
    return timestamp;
  }
}
