/*
 * Process-wide static flags: enabled starts true, first run and loading start false.
 */
package com.quararex.cloudary.singlebook;

public final class AppFlags
{

    public static boolean isEnabled = true;
    public static boolean isFirstRun = false;
    public static boolean isLoading = false;

}
