package com.quararex.cloudary.singlebook;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable chapter record; pages starts empty and chapters start enabled with no note.
 */
public final class Chapter
    implements Serializable
{

    public int order;
    public String url;
    public String fileName;
    public String title;
    public int pageCount;
    public int wordCount;
    public long updatedAt;
    public int position;
    public boolean isOnline;
    public boolean isEnabled;
    public ArrayList<Long> pages;
    public boolean isDownloaded;
    public boolean hasNote;
    public String note;

    public Chapter()
    {
        pages = new ArrayList<Long>();
        isEnabled = true;
        note = null;
    }
}
