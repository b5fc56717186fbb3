package com.quararex.cloudary.singlebook;

import static com.quararex.cloudary.singlebook.ReaderTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import unnamed.Bookmark;
import unnamed.BookmarkListAdapter;
import unnamed.ChapterListAdapter;
import unnamed.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarkTest {
    BookReaderActivity activity;
    BookPageFactory book;

    @Before
    public void reader() throws Exception {
        freshDevice();
        activity = startOnText().get();
        book = activity.getReadState();
    }

    private void openMenu() {
        BookReaderPageDecorator page = pageView(activity);
        tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        assertTrue(activity.menuWindow.isShowing());
    }

    private View menuView(int id) {
        return activity.menuWindow.getContentView().findViewById(id);
    }

    private ArrayList<Bookmark> stored() {
        return DatabaseManager.getInstance().getBookmarks("30278_6381843");
    }

    private boolean ribbonShown() {
        int pixel = activity.viewGroup.bitmapA.getPixel(SingleBookApplication.screenWidth - 45, 5);
        return Color.red(pixel) > 180 && Color.green(pixel) < 90;
    }

    private void addBookmark() {
        openMenu();
        click(menuView(R.id.addbookmark));
    }

    private void openList() {
        openMenu();
        click(menuView(R.id.book_read_chapter_btn));
        waitUntil(() -> activity.viewGroup.chapterPage.loadingLayout.getVisibility() == View.GONE, 5000);
        runFor(1000);
        assertEquals(0, activity.viewGroup.getCurrentScreen());
    }

    @Test
    public void aBookmarkIsStoredShownInTheMenuAndDrawnOnThePage() {
        assertFalse(ribbonShown());
        addBookmark();
        ArrayList<Bookmark> marks = stored();
        assertEquals(1, marks.size());
        assertEquals(1001, marks.get(0).chapterId);
        assertEquals("第一章 入山", marks.get(0).chapterName);
        assertTrue(activity.menuWindow.bookmarkView.isShown());
        assertEquals(marks.get(0).date, text(menuView(R.id.bookmarktext)));
        assertEquals(marks.get(0).content + "...", text(menuView(R.id.bookmarkcontent)));
        assertTrue(ribbonShown());

        book.pageLines.clear();
        click(menuView(R.id.addbookmark));
        click(menuView(R.id.addbookmark));
        assertEquals(activity.getString(R.string.addbookmark_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored().size());

        android.content.ContentValues lost = new android.content.ContentValues();
        lost.put("chapter_id", 9999);
        lost.put("column_id", 0);
        lost.put("rpid_bookid", "other");
        DatabaseManager.getInstance().insert("t_bookmark", lost);
        lost.put("rpid_bookid", "30278_6381843");
        DatabaseManager.getInstance().insert("t_bookmark", lost);
        assertEquals("a mark in a chapter the book lacks is dropped", 1, stored().size());
        assertEquals("another book's mark stays", 1, DatabaseManager.getInstance().query("t_bookmark", null, "chapter_id = 9999").getCount());
    }

    @Test
    public void theChapterListGroupsByVolumeMarksAndOpensChapters() {
        openList();
        ChapterListAdapter chapters = activity.viewGroup.chapterPage.chapterAdapter;
        assertSame(chapters, activity.viewGroup.chapterPage.listView.getAdapter());
        assertEquals(6, chapters.getCount());
        assertEquals("第一卷 春", ((Chapter) chapters.getItem(0)).title);
        assertEquals(0, chapters.getItemViewType(0));
        assertEquals("第二卷 夏", ((Chapter) chapters.getItem(3)).title);
        SingleBookApplication.displayScale = 2;
        assertEquals("第一章 入山", text(chapters.getView(1, null, activity.viewGroup.chapterPage.listView).findViewById(R.id.item_chapter_chaptername)));
        SingleBookApplication.displayScale = 1;
        View locked = chapters.getView(4, null, activity.viewGroup.chapterPage.listView);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.item_list_chapter_lock).getVisibility());
        View free = chapters.getView(2, null, activity.viewGroup.chapterPage.listView);
        assertEquals(View.INVISIBLE, free.findViewById(R.id.item_list_chapter_lock).getVisibility());
        assertEquals(R.drawable.selector_bookread_last_read_chapter_item, org.robolectric.Shadows.shadowOf(
                chapters.getView(1, null, activity.viewGroup.chapterPage.listView).getBackground()).getCreatedFromResId());

        free.performClick();
        runFor(1000);
        assertEquals(1, activity.viewGroup.getCurrentScreen());
        assertEquals(1, book.chapterIndex);
        assertEquals(0, book.pageStart);

        openMenu();
        View root = activity.menuWindow.getContentView().getRootView();
        drag(root, 20, SingleBookApplication.screenHeight / 3f, 250);
        assertEquals("a swipe on the menu opens the list", 0, activity.viewGroup.getCurrentScreen());
        drag(activity.viewGroup.chapterPage, 280, SingleBookApplication.screenHeight / 2f, 60);
        assertEquals("a swipe back returns to the page", 1, activity.viewGroup.getCurrentScreen());
    }

    @Test
    public void theBookmarkTabListsBookmarksAndOpensTheirPage() {
        openList();
        click(activity.viewGroup.chapterPage.findViewById(R.id.book_reader_chapter_list_tab_bookmark));
        assertEquals(View.VISIBLE, activity.viewGroup.chapterPage.findViewById(R.id.bookread_chapterlist_tips_layout).getVisibility());
        press(activity, android.view.KeyEvent.KEYCODE_BACK);

        BookReaderPageDecorator page = pageView(activity);
        tap(page, page.getWidth() * 0.9f, page.getHeight() * 0.9f);
        int pageStart = book.pageStart;
        addBookmark();
        click(menuView(R.id.bookmarkbutton));
        assertEquals(0, activity.viewGroup.getCurrentScreen());
        ListAdapter list = activity.viewGroup.chapterPage.listView.getAdapter();
        assertTrue(list instanceof BookmarkListAdapter);
        assertEquals(1, list.getCount());
        for (int i = 0; i < 3; i++) {
            tap(page, page.getWidth() * 0.9f, page.getHeight() * 0.9f);
        }
        list.getView(0, null, activity.viewGroup.chapterPage.listView).performClick();
        runFor(1000);
        assertEquals(1, activity.viewGroup.getCurrentScreen());
        assertEquals(0, book.chapterIndex);
        assertEquals(pageStart, book.pageStart);
    }

    @Test
    public void aTapOnTheRibbonRemovesThePagesBookmarks() {
        addBookmark();
        activity.menuWindow.dismiss();
        assertTrue(ribbonShown());
        BookReaderPageDecorator page = pageView(activity);
        tap(page, SingleBookApplication.screenWidth - 40, 5);
        assertTrue(stored().isEmpty());
        assertTrue(book.chapters.get(0).bookmarks.isEmpty());
        assertFalse(ribbonShown());
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
