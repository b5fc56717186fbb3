/*
 * Reads one chapter of a book container through the NSAPI natives and turns it into plain text.
 * loadChapter opens the file, applies the key when one is given, unpacks "snbc/<name>.snbc" into a
 * one-element array, closes the handle and SAX-parses the XML with a ChapterXmlHandler, which
 * writes the collected text back into content. getContent returns whatever the last loadChapter
 * left in the shared singleton.
 */
package com.prilaria.core;

import android.util.Xml;

import com.quararex.cloudary.singlebook.SingleBookApplication;
import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xml.sax.SAXException;

import unnamed.AppLogger;

public final class ChapterLoader {

    private static ChapterLoader instance = null;
    String content;

    public static ChapterLoader getInstance() {
        if (instance == null) {
            instance = new ChapterLoader();
        }
        return instance;
    }

    public final void loadChapter(String path, String key, String name) {
        try {
            String chapterPath = "snbc/" + name + ".snbc";
            int handle = NSAPI.NSAPI_OpenSnbFile(path);
            String[] output = new String[1];
            output[0] = "";
            if (key != null) {
                NSAPI.NSAPI_SetExternalKey(handle, chapterPath, key);
            }
            int result = NSAPI.NSAPI_UnpackSnbInternalFileToMemAll(handle, chapterPath, output);
            NSAPI.NSAPI_CloseSnbFile(handle);
            // The placeholder is set before the result is checked, so a zero result or a parse
            // that never reaches endDocument leaves it as the chapter text.
            this.content = SingleBookApplication.getAppContext().getString(R.string.one_chapter_no_content);
            if (result == 0) {
                return;
            }
            // strip control characters that are not allowed in XML
            output[0] = output[0].replaceAll("[\\x00-\\x08\\x0b-\\x0c\\x0e-\\x1f]", "");
            // Tab, line feed and carriage return (0x09, 0x0a, 0x0d) lie outside the stripped
            // ranges and are kept.
            String xml = output[0];
            try {
                Xml.parse(new ByteArrayInputStream(xml.getBytes("utf-8")), Xml.Encoding.UTF_8, new ChapterXmlHandler(this));
            } catch (SAXException e) {
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception exception) {
            AppLogger.getInstance().error("SnbUtil", "dir = " + path + ", chapterId = " + name + ", cryptkey = ***, e = " + exception);
        }
    }

    public final String getContent() {
        return this.content;
    }
}
