package com.quararex.cloudary.singlebook;

import static com.quararex.cloudary.singlebook.ReaderTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;
import com.quararex.cloudary.singlebook.widget.ColorPopupWindow;
import com.quararex.cloudary.singlebook.widget.MySeekBar;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    BookReaderActivity activity;
    ReaderMenuView menu;

    @Before
    public void reader() throws Exception {
        freshDevice();
        activity = startOnText().get();
        menu = activity.menuWindow;
    }

    private void tapMiddle() {
        BookReaderPageDecorator page = pageView(activity);
        tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
    }

    @Test
    public void theMenuOpensAndClosesAndBackFollowsItsOrder() {
        tapMiddle();
        assertTrue(menu.isShowing());
        click(menu.getContentView().findViewById(R.id.touchview));
        assertFalse(menu.isShowing());
        press(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(menu.isShowing());
        press(activity, KeyEvent.KEYCODE_MENU);
        assertFalse(menu.isShowing());
        tapMiddle();
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(menu.isShowing());
        assertFalse(activity.isFinishing());

        activity.viewGroup.setCurrentScreen(0);
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(1, activity.viewGroup.getCurrentScreen());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(activity.getString(R.string.quit_notification),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    private View view(int id) {
        return menu.getContentView().findViewById(id);
    }

    private static void slide(MySeekBar bar, float fraction) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = bar.getWidth() * fraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        runFor(500);
    }

    @Test
    public void theProgressPanelJumpsAndTheChapterButtonsWorkAgainAndAgain() throws Exception {
        tapMiddle();
        click(view(R.id.setting_progress));
        assertTrue(menu.progressSettingView.isShown());
        BookPageFactory book = activity.getReadState();
        slide(menu.progressSeekBar, 0.6f);
        android.content.Intent locked = shadowOf(activity).getNextStartedActivity();
        assertEquals("60% lies in the chapter that is not free", 2, locked.getIntExtra("type_recommand", -1));
        assertEquals(0, book.chapterIndex);
        slide(menu.progressSeekBar, 0.45f);
        assertEquals(1, book.chapterIndex);
        assertTrue(menu.progressText.getText().toString().startsWith(activity.getString(R.string.menu_read_progress_left)));
        for (int i = 0; i < 2; i++) {
            click(view(R.id.prechapter));
            assertEquals(0, book.chapterIndex);
            click(view(R.id.nextchapter));
            assertEquals(1, book.chapterIndex);
        }
        float progress = activity.pageProvider.getProgressPercent();
        assertEquals(Math.round(progress * 10), menu.progressSeekBar.getProgress());
        click(view(R.id.nextchapter));
        android.content.Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals("第三章 is not downloaded", 1, offer.getIntExtra("type_recommand", -1));
        assertEquals(1, book.chapterIndex);

        book.chapters = new java.util.ArrayList<>(book.chapters.subList(1, 2));
        book.jumpToProgress(100);
        assertEquals("a one-chapter book jumps within its chapter", 0, book.chapterIndex);
        assertTrue(book.pageStart > 0);
    }

    @Test
    public void fontSizeChangesRepaginateShowTheSizeAndAreKept() {
        tapMiddle();
        click(view(R.id.setting_font));
        assertTrue(menu.threeLayout.isShown());
        int size = BookReaderActivity.getFontSize();
        int pages = activity.getReadState().pageCount;
        click(menu.fontLarger);
        assertEquals(size + menu.zoomLevel, BookReaderActivity.getFontSize());
        assertEquals(View.VISIBLE, menu.firstLetterView.getVisibility());
        assertEquals(String.valueOf(size + menu.zoomLevel), menu.firstLetterView.getText().toString());
        assertTrue(activity.getReadState().pageCount > pages);
        runFor(3000);
        assertEquals(View.INVISIBLE, menu.firstLetterView.getVisibility());
        while (BookReaderActivity.getFontSize() > menu.minFontSize) {
            click(menu.fontSmaller);
        }
        assertEquals(R.drawable.ic_font_less_press, shadowOf(menu.fontSmaller.getDrawable()).getCreatedFromResId());
        assertTrue(activity.getReadState().pageCount < pages);
    }

    @Test
    public void thePageTurnModesSwitchTheWidgetAndAreKept() {
        tapMiddle();
        click(view(R.id.setting_font));
        int[] modes = {0, 1, 888, 2};
        for (int child = 0; child < 4; child++) {
            click(menu.pageModeContainer.getChildAt(child));
            assertEquals(modes[child], activity.viewGroup.pageMode);
            assertEquals(modes[child], BookReaderActivity.getInt("pagemode", 0));
            assertSame(activity.viewGroup.getChildAt(1), pageView(activity));
        }
    }

    @Test
    public void themesAndTheCustomColoursChangeThePageAndAreKept() throws Exception {
        tapMiddle();
        click(view(R.id.setting_font));
        int[] texts = {R.color.font_text_read_soft_text, R.color.font_text_read_kraft_text, R.color.font_text_read_chinese_text,
                R.color.font_text_read_pink_text, R.color.font_text_read_daylight_text};
        for (int theme = 4; theme >= 0; theme--) {
            click(menu.themeContainer.getChildAt(theme));
            assertEquals(theme, BookReaderActivity.getInt("read_theme", -1));
            assertEquals(activity.getResources().getColor(texts[theme]), activity.pageProvider.textPaint.getColor());
        }
        assertNull(field(activity.pageProvider, "background"));
        click(menu.themeContainer.getChildAt(1));
        assertNotNull("kraft draws its texture", field(activity.pageProvider, "background"));

        menu.themeContainer.getChildAt(5).performLongClick();
        runFor(500);
        ColorPopupWindow colors = (ColorPopupWindow) menu.sharedPopup;
        assertTrue(colors.isShowing());
        View picker = ((android.view.ViewGroup) colors.getContentView().findViewById(R.id.mColorView)).getChildAt(0);
        click(colors.getContentView().findViewById(R.id.mTextColorBtn));
        tap(picker, picker.getWidth() * 0.3f, picker.getHeight() * 0.2f);
        int picked = activity.pendingTextColor;
        assertNotEquals(-111, picked);
        assertEquals("the page previews the colour", picked, activity.pageProvider.textPaint.getColor());
        assertEquals(999, BookReaderActivity.getInt("read_theme", -1));
        click(colors.getContentView().findViewById(R.id.mCancleBtn));
        assertEquals(-111, activity.pendingTextColor);
        assertEquals(ThemeManager.getThemeColors()[0], activity.pageProvider.textPaint.getColor());

        click(colors.getContentView().findViewById(R.id.mBackColorBtn));
        tap(picker, picker.getWidth() * 0.5f, picker.getHeight() * 0.5f);
        int background = activity.pendingBackgroundColor;
        assertEquals("the page previews the background", background, field(activity.pageProvider, "backgroundColor"));
        click(colors.getContentView().findViewById(R.id.mSureBtn));
        assertFalse(colors.isShowing());
        assertEquals("OK keeps it", background, ThemeManager.getThemeColors()[1]);

        tapMiddle();
        click(view(R.id.setting_font));
        menu.themeContainer.getChildAt(5).performLongClick();
        runFor(500);
        assertTrue(menu.sharedPopup.isShowing());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse("Back closes the colour popup first", menu.sharedPopup.isShowing());
    }

    @Test
    public void nightModeSwitchesOnAndOffAndTheNightHintShowsOnceAfterTen() {
        TimeZone zone = TimeZone.getDefault();
        try {
            int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (22 - hour + 36) % 24 - 12)));
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22) {
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (23 - hour + 36) % 24 - 12)));
            }
            tapMiddle();
            assertNotNull("the night hint shows", activity.popupDialog);
            assertEquals(2, activity.popupDialog.mode);
            press(activity, KeyEvent.KEYCODE_BACK);
            press(activity, KeyEvent.KEYCODE_BACK);
            tapMiddle();
            assertNull("only once", activity.popupDialog);
        } finally {
            TimeZone.setDefault(zone);
        }
        click(view(R.id.setting_theme));
        assertEquals(1, BookReaderActivity.getInt("read_isnight", -1));
        assertEquals(activity.getResources().getColor(R.color.font_text_read_night_text), activity.pageProvider.textPaint.getColor());
        assertEquals(activity.getString(R.string.read_setting_normal_mode), menu.nightText.getText().toString());
        click(view(R.id.setting_theme));
        assertEquals(0, BookReaderActivity.getInt("read_isnight", -1));
        assertEquals(activity.getResources().getColor(R.color.font_text_read_soft_text), activity.pageProvider.textPaint.getColor());
    }

    @Test
    public void brightnessFollowsTheSliderTheButtonsAndTheAutomaticToggle() {
        tapMiddle();
        click(view(R.id.setting_font));
        assertTrue("automatic at first", ThemeManager.isAutoBrightness());
        click(view(R.id.sysbright_layout));
        assertFalse(ThemeManager.isAutoBrightness());
        assertTrue(menu.brightSeekBar.isEnabled());
        slide(menu.brightSeekBar, 0.5f);
        int level = menu.brightSeekBar.getProgress() + 30;
        assertEquals(level / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(level, BookReaderActivity.getBrightnessStrength());
        click(view(R.id.brightmore));
        assertEquals(level + 10, BookReaderActivity.getBrightnessStrength());
        click(view(R.id.brightless));
        click(view(R.id.brightless));
        assertEquals(level - 10, BookReaderActivity.getBrightnessStrength());
        assertEquals((level - 10) / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        click(view(R.id.sysbright_layout));
        assertTrue(ThemeManager.isAutoBrightness());
        assertFalse(menu.brightSeekBar.isEnabled());
        click(view(R.id.sysbright_layout));
        assertFalse(ThemeManager.isAutoBrightness());
        assertEquals((level - 10) / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
