package com.quararex.cloudary.singlebook;

import static com.quararex.cloudary.singlebook.ReaderTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingTest {
    static final File BOOK_DIR = new File(Environment.getExternalStorageDirectory(), "snda/cloudary/singlebook/book/30278_6381843");

    @Before
    public void device() throws Exception {
        freshDevice();
    }

    private static void forward(BookReaderActivity activity) {
        BookReaderPageDecorator page = pageView(activity);
        tap(page, page.getWidth() * 0.9f, page.getHeight() * 0.9f);
    }

    @Test
    public void firstStartInstallsTheBookAndOpensOnTheCoverThenLaterStartsSkipThat() throws Exception {
        BookReaderActivity activity = startReader().get();
        assertTrue(new File(DATA_DIR, "databases/singlebook_db.db").isFile());
        assertTrue(new File(BOOK_DIR, "1001.snb").isFile());
        assertEquals(-2, activity.getReadState().chapterIndex);
        assertTrue(activity.isFirstPage);
        assertFalse(SingleBookApplication.getPrefs().getBoolean("first_start_app", true));

        new File(BOOK_DIR, "1004.snb").delete();
        newProcess();
        BookReaderActivity again = startReader().get();
        assertNotNull(again.viewGroup);
        assertFalse("no install step the second time", new File(BOOK_DIR, "1004.snb").exists());
    }

    @Test
    public void withoutStorageTheReaderSaysSoAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        BookReaderActivity activity = startReader().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.toast_no_sdcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesRunCoverCopyrightTextInnerCoverThenTheNextChapter() throws Exception {
        BookReaderActivity activity = startReader().get();
        BookPageFactory book = activity.getReadState();
        forward(activity);
        assertEquals(-1, book.chapterIndex);
        forward(activity);
        assertEquals(0, book.chapterIndex);
        assertTrue("the chapter is paginated for the screen", book.pageCount > 1);
        assertFalse(book.pageLines.isEmpty());
        int pages = book.pageCount;
        for (int i = 1; i < pages; i++) {
            forward(activity);
        }
        assertEquals(0, book.chapterIndex);
        forward(activity);
        assertEquals(-999, book.chapterIndex);
        forward(activity);
        assertEquals(1, book.chapterIndex);
        assertEquals("第二章 溪边", book.chapters.get(1).title);
    }

    @Test
    public void theHeaderShowsBatteryAndClockFromTheActivity() throws Exception {
        BookReaderActivity activity = startReader().get();
        assertTrue("the clock ticks from the first start", BookReaderActivity.handler.hasMessages(1038));
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 45);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        activity.sendBroadcast(battery);
        runFor(100);
        assertEquals(10, field(activity.pageProvider, "batteryWidth"));
        assertNotNull(field(activity.pageProvider, "timeText"));
    }

    @Test
    public void tapsDragsAndVolumeKeysTurnPagesInEveryMode() {
        BookReaderActivity activity = startReader().get();
        BookPageFactory book = activity.getReadState();
        forward(activity);
        forward(activity);
        assertEquals(0, book.chapterIndex);
        for (int mode : new int[] {888, 0, 1, 2}) {
            activity.viewGroup.pageMode = mode;
            BookReaderActivity.handler.obtainMessage(1027, mode, 0).sendToTarget();
            runFor(500);
            BookReaderPageDecorator page = pageView(activity);
            assertNotNull(page);
            int at = book.currentPage;
            tap(page, page.getWidth() * 0.9f, page.getHeight() * 0.9f);
            assertEquals("tap right in mode " + mode, at + 1, book.currentPage);
            tap(page, page.getWidth() * 0.1f, page.getHeight() * 0.1f);
            assertEquals("tap left in mode " + mode, at, book.currentPage);
            float w = page.getWidth(), h = page.getHeight();
            if (mode == 888) {
                drag(page, w / 2, h * 0.8f, h * 0.2f);
            } else {
                drag(page, w * 0.9f, h / 2, w * 0.1f);
            }
            assertEquals("drag forward in mode " + mode, at + 1, book.currentPage);
            if (mode == 888) {
                drag(page, w / 2, h * 0.2f, h * 0.8f);
            } else {
                drag(page, w * 0.1f, h / 2, w * 0.9f);
            }
            assertEquals("drag back in mode " + mode, at, book.currentPage);
        }
        dismissTips(activity);
        int at = book.currentPage;
        press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(at + 1, book.currentPage);
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(at, book.currentPage);
    }

    @Test
    public void goingBackFromTheCoverSaysItIsTheFirstPage() {
        BookReaderActivity activity = startReader().get();
        forward(activity);
        BookReaderPageDecorator page = pageView(activity);
        tap(page, page.getWidth() * 0.1f, page.getHeight() * 0.5f);
        assertEquals(-2, activity.getReadState().chapterIndex);
        tap(page, page.getWidth() * 0.1f, page.getHeight() * 0.5f);
        assertEquals(activity.getString(R.string.toast_book_read_reach_start), ShadowToast.getTextOfLatestToast());
        assertEquals(-2, activity.getReadState().chapterIndex);
    }

    @Test
    public void turningIntoAChapterThatIsNotFreeOpensTheRecommendScreen() {
        BookReaderActivity activity = startReader().get();
        BookPageFactory book = activity.getReadState();
        while (book.chapterIndex != 1 || !book.isLastPage()) {
            forward(activity);
        }
        forward(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommondActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, book.chapterIndex);
    }

    @Test
    public void pausingKeepsThePlaceAndTheNextStartOpensThere() throws Exception {
        ActivityController<BookReaderActivity> controller = startReader();
        BookReaderActivity activity = controller.get();
        for (int i = 0; i < 4; i++) {
            forward(activity);
        }
        int chapter = activity.getReadState().chapterIndex;
        int pageStart = activity.getReadState().pageStart;
        assertEquals(0, chapter);
        controller.pause();
        assertNotNull(DatabaseManager.getInstance().getBookmark("30278_6381843"));
        activity.bottomBar.hideAd();
        controller.resume();
        runFor(500);
        assertEquals(60000, Settings.System.getInt(activity.getContentResolver(), "screen_off_timeout"));
        assertTrue("the clock ticks", BookReaderActivity.handler.hasMessages(1038));
        assertTrue("the ad bar is back", activity.bottomBar.isAdShowing());

        controller.pause().stop().destroy();
        newProcess();
        BookReaderActivity again = startReader().get();
        runFor(3000);
        waitUntil(() -> again.getReadState().chapterIndex == chapter, 20000);
        assertEquals(pageStart, again.getReadState().pageStart);
        forward(again);
        assertEquals(pageStart, again.getReadState().pageStart);
        Bitmap shown = shown(pageView(again));
        again.viewGroup.redrawPage(again.viewGroup.pageMode);
        assertTrue("the first tap off the cover shows the saved page", shown.sameAs(shown(pageView(again))));
    }

    /** The view as a frame shows it once its page turn has run. */
    private static Bitmap shown(View view) {
        view.computeScroll();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void leavingOnTheInnerCoverReopensAtTheStartOfTheNextChapter() throws Exception {
        ActivityController<BookReaderActivity> controller = startReader();
        BookPageFactory book = controller.get().getReadState();
        while (book.chapterIndex != -999) {
            forward(controller.get());
        }
        controller.pause().stop().destroy();
        newProcess();
        BookReaderActivity again = startReader().get();
        waitUntil(() -> again.getReadState().chapterIndex == 1, 20000);
        assertEquals(0, again.getReadState().pageStart);
    }

    @Test
    public void theReadingTipsShowOnTheFirstTextPagesUntilTouchedAway() throws Exception {
        BookReaderActivity activity = startReader().get();
        forward(activity);
        forward(activity);
        assertEquals(0, activity.popupDialog.mode);
        tap(activity.popupDialog.container, 10, 10);
        assertEquals("a touch outside the middle leaves it", 0, activity.popupDialog.mode);
        float x = SingleBookApplication.screenWidth / 2f, y = SingleBookApplication.screenHeight / 2f;
        tap(activity.popupDialog.container, x, y);
        assertEquals(1, activity.popupDialog.mode);
        press(activity, KeyEvent.KEYCODE_BACK);
        assertNull("Back takes the tip away first", activity.popupDialog);
        assertFalse(activity.isFinishing());

        newProcess();
        BookReaderActivity again = startReader().get();
        forward(again);
        forward(again);
        assertEquals(0, again.getReadState().chapterIndex);
        assertNull("not shown again", again.popupDialog);
    }
}
