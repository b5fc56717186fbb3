/*
 * Plain data record for one chapter, shared by the reader classes and read and written directly
 * through its public fields.
 */
package com.quararex.cloudary.singlebook;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable chapter record; bookmarks start empty and chapters start downloaded with no key.
 */
public final class Chapter
    implements Serializable
{

    public int order;
    public String volume;
    public String updateDate;
    public String title;
    public int wordCount;
    public int index;
    public long failCount;
    /**
     * ReaderMessageHandler passes this value to seekToChapter to return to the chapter when a jump
     * fails.
     */
    public int position;
    public boolean isFree;
    public boolean isDownloaded;
    public ArrayList<Long> bookmarks;
    public boolean hasBookmarks;
    /**
     * Kept in step with cryptKey by ReaderMessageHandler when a key message arrives.
     */
    public boolean hasCryptKey;
    public String cryptKey;

    public Chapter()
    {
        bookmarks = new ArrayList<Long>();
        isDownloaded = true;
        cryptKey = null;
    }
}
