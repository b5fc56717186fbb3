/*
 * Mutable download status record; status and lastUpdated start at zero, text at null.
 */
package com.quararex.cloudary.singlebook;

public final class DownloadState
{

    public int status;
    public long lastUpdated;
    public String text;

    public DownloadState()
    {
        status = 0;
        lastUpdated = 0L;
    }
}
