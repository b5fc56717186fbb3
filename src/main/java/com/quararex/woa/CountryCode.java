package com.quararex.woa;

/**
 * A dialling code and the country it belongs to.
 */
public final class CountryCode {
  private final String code;
  private final String name;

  public CountryCode(final String code, final String name) {
    this.code = code;
    this.name = name;
  }

  @Override
  public final String toString() {
    return name + "(+" + code + ")";
  }
}
