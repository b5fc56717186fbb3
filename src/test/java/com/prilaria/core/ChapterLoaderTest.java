package com.prilaria.core;

import static org.junit.Assert.*;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterLoaderTest {
    private static String chapterFile(String asset) throws Exception {
        File file = File.createTempFile("chapter", ".snb");
        file.deleteOnExit();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset);
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file.getPath();
    }

    @Test
    public void aChapterEntryUnpacksToTheTextOfItsTextElements() throws Exception {
        ChapterLoader loader = ChapterLoader.getInstance();
        loader.loadChapter(chapterFile("30278_6381843/1002.snb"), "0", "1002");
        String text = loader.getContent();
        assertTrue(text.startsWith("住下的第二天"));
        assertFalse("the title element is not text", text.contains("第二章"));
        assertEquals(8, text.split("\n").length);
    }

    @Test
    public void aMissingEntryOrFileLeavesThePlaceholder() throws Exception {
        String placeholder = RuntimeEnvironment.getApplication().getString(R.string.one_chapter_no_content);
        ChapterLoader loader = ChapterLoader.getInstance();
        loader.loadChapter(chapterFile("30278_6381843/1002.snb"), null, "1001");
        assertEquals(placeholder, loader.getContent());
        loader.loadChapter("/nonexistent/1001.snb", "0", "1001");
        assertEquals(placeholder, loader.getContent());
    }
}
