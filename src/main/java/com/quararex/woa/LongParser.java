package com.quararex.woa;

public final class LongParser {
    public static long parseLong(final String longString) {
        long parsed = -1;
        if (!(longString == null || "".equals(longString.trim()))) {
            try {
                parsed = Long.parseLong(longString);
            } catch (Exception e) {
            }
        }
        return parsed;
    }
}
