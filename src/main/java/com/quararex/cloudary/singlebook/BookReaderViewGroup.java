/*
 * Hosts the reading screen: a chapter view and one page-turn widget chosen by the stored page
 * mode, plus two shared off-screen bitmaps. The PageRenderer draws the current page into bitmap A
 * and its neighbour into bitmap B. Touches on the widget pass through dispatchPageTouch, which on
 * each press renders both pages, sets the widget's next and previous flags and then hands the
 * event to the widget. Theme, night mode, font size and line spacing changes recolour the widget
 * and call redrawPage or refreshPage to repaint bitmap A. Bookmarks are written through
 * DatabaseManager and mirrored in the current chapter's in-memory bookmark list.
 */
package com.quararex.cloudary.singlebook;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;
import com.quararex.cloudary.singlebook.widget.Workspace;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import unnamed.Bookmark;
import unnamed.DatabaseManager;

public class BookReaderViewGroup extends Workspace {

	private BookReaderPageDecorator scrollPage;
	private BookReaderPageDecorator horizontalPage;
	private BookReaderPageDecorator simplePage;
	private BookReaderPageDecorator verticalPage;
	Bitmap bitmapA;
	Bitmap bitmapB;
	Canvas canvasA;
	Canvas canvasB;
	BookReaderActivity activity;
	PageRenderer pageRenderer;
	public PageBookReadChapter chapterPage;

	final int pageSpacing = 5;
	public int pageMode = 0;
	/**
	 * A single listener instance is shared by every widget that setupPages builds, and
	 * setTouchEnabled reattaches the same one.
	 */
	View.OnTouchListener touchListener = new ViewGroupTouchListener(this);
	SharedPreferences prefs;
	int viewWidth;
	int viewHeight;
	private int hour;
	private int minute;
	private String[] headerTexts;
	/**
	 * Holds the last group constructed; resetColors, being static, reaches the widget through it
	 * and does nothing while it is null.
	 */
	private static BookReaderViewGroup shown;

	public BookReaderViewGroup(BookReaderActivity reader, int w, int h, PageRenderer renderer) {
		super(reader);

		this.viewWidth = w;
		this.viewHeight = h;
		activity = reader;
		this.pageRenderer = renderer;
		shown = this;
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.prefs = SingleBookApplication.getPrefs();
		// Must run after pageRenderer is assigned, because it calls setTime on it. The mode read
		// next defaults to 0 when none is stored and selects the widget that setupPages builds.
		this.updateClock();
		this.pageMode = prefs.getInt("pagemode", 0);
		this.setupPages(this.activity, this.viewWidth, this.viewHeight, this.pageMode);
	}

	public static void setPageBackground(BookReaderPageDecorator decorator) {
		// Opaque light grey (alpha ff).
		decorator.setBackgroundColor(0xfff7f7f7);
	}

	public static boolean handleMenuItem(MenuItem item) {

		// Only item id 2 is acted on, by posting message 1008 to the activity's handler; every
		// item returns true.
		switch (item.getItemId()) {
		case 2:
			Message m = new Message();
			m.what = 1008;
			BookReaderActivity.handler.sendMessage(m);
			break;
		default:
			return true;
		}
		return true;
	}

	static boolean dispatchPageTouch(BookReaderViewGroup group, BookReaderPageDecorator decorator, MotionEvent event) {
		group.activity.touchFlag = false;
		boolean handled;
		// Until the reader is ready, every touch is consumed and nothing else happens.
		if (!group.activity.readerReady) {
			handled = true;
		} else if (group.activity.viewGroup.getCurrentScreen() != 1) {
			if (group.activity.wasPaused) {
				group.activity.bottomBar.showAd(group.activity.viewGroup, true);
			}
			group.activity.viewGroup.setCurrentScreen(1);
			decorator.reset();
			handled = true;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				BookReaderPageDecorator.touchInProgress = true;
				// The corner hit area is one twelfth of the width wide and one sixteenth of the
				// height tall. It starts 100 pixels from the right edge on views wider than 320,
				// else 50; for 480×800 it spans x 380–420 and y 0–50.
				RectF cornerRect = group.viewWidth > 320
						? new RectF(group.viewWidth - 100, 0.0f, group.viewWidth - 100 + group.viewWidth / 12, group.viewHeight / 16)
						: new RectF(group.viewWidth - 50, 0.0f, group.viewWidth - 50 + group.viewWidth / 12, group.viewHeight / 16);
				// A tap in the top-right corner removes the bookmarks of the current page
				if (cornerRect.contains(event.getX(), event.getY()) && group.activity.getReadState().chapterIndex >= 0
						&& group.activity.getReadState().chapters != null
						&& group.activity.getReadState().chapters.size() > group.activity.getReadState().chapterIndex
						&& group.activity.getReadState().chapters.get(group.activity.getReadState().chapterIndex).hasBookmarks) {
					group.removeBookmark(group.activity.getReadState().pageStart, true);
					// Returning false here means the widget's handleTouch is never called for this
					// press.
					return false;
				}
				if (group.activity.getReadState().chapterIndex == -999 && event.getX() > ButtonBounds.left
						&& event.getX() < ButtonBounds.right && event.getY() > ButtonBounds.top
						&& event.getY() < ButtonBounds.bottom) {
					BookReaderPageDecorator.tapHandled = true;
				} else {
					BookReaderPageDecorator.tapHandled = false;
				}
				// The direction is fixed from the press point before rendering, because it decides
				// which neighbour is drawn into bitmap B.
				decorator.updateDirection(event.getX(), event.getY());
				decorator.endScroll();
				group.pageRenderer.drawPage(group.canvasA, group.activity.getReadState(), group.activity.isFirstPage);
				if (decorator.isForward) {
					// This condition reduces to: not the first page, on the last page, and either
					// no forward turn possible or at a chapter end. In that case no next page is
					// drawn, and reachedEnd records whether the chapter ended.
					if (!group.activity.isFirstPage && group.activity.getReadState().isLastPage()
							&& (!group.activity.getReadState().isLastPage()
									|| !group.activity.getReadState().canTurnPage(true)
									|| group.activity.getReadState().isChapterEnd)) {
						if (group.activity.getReadState().isChapterEnd) {
							decorator.reachedEnd = true;
						} else {
							decorator.reachedEnd = false;
						}
						decorator.hasNextPage = false;
					} else {
						if (group.pageRenderer.drawNextPage(group.canvasB)) {
							decorator.hasNextPage = true;
						} else {
							decorator.hasNextPage = false;
						}
					}
				} else if (group.activity.getReadState().isFirstPage()
						&& (!group.activity.getReadState().isFirstPage()
								|| !group.activity.getReadState().canTurnPage(false)
								|| group.activity.getReadState().isHeadPage)) {
					// The backward branch was taken because the page is the first one and either
					// no backward turn is possible or it is the head page; reachedStart records
					// the head-page case.
					if (group.activity.getReadState().isHeadPage) {
						decorator.reachedStart = true;
					} else {
						decorator.reachedStart = false;
					}
					decorator.hasPrevPage = false;
				} else {
					// hasPrevPage follows whether the renderer could draw the previous page into
					// bitmap B.
					if (group.pageRenderer.drawPreviousPage(group.canvasB)) {
						decorator.hasPrevPage = true;
					} else {
						decorator.hasPrevPage = false;
					}
				}
				decorator.setPages(group.bitmapA, group.bitmapB);
				break;
			default:
				break;
			}
			// Every action, including moves and releases, reaches the widget; only the press does
			// the rendering above.
			handled = decorator.handleTouch(event, group.pageRenderer, group.canvasA, group.canvasB);
		}
		return handled;
	}

	/**
	 * Repaints bitmap A without reflowing the text and passes it as both pages, so no neighbour is
	 * shown until the next press renders one. Unlike redrawPage, it does not invalidate the
	 * widget. It returns silently when the bitmap is missing or recycled.
	 */
	private synchronized void refreshPage(int type) {
		if (this.bitmapA == null || this.bitmapA.isRecycled())
			return;
		this.pageRenderer.drawPage(this.canvasA, this.activity.getReadState(), activity.isFirstPage);
		BookReaderPageDecorator gtvNew = getDecorator(type);
		if (gtvNew != null) {
			gtvNew.pageAnimation = ThemeManager.isPageAnimation();
			gtvNew.setPages(this.bitmapA, this.bitmapA);
			gtvNew.endScroll();
		}
	}

	private void applyTheme(int themeId) {
		// The night flag is cleared first because applyBackground reads it and would otherwise
		// replace the theme colour with the night colour.
		if (1 == BookReaderActivity.getInt("read_isnight", 0)) {
			BookReaderActivity.saveInt("read_isnight", 0);
			activity.menuWindow.nightChangeIcon.setBackgroundResource(R.drawable.menu_night_theme);
			activity.menuWindow.nightText.setText(activity.getString(R.string.menu_night));
		}
		switch (themeId) {
		case 0:
			applyBackground(getResources().getColor(R.color.font_text_read_soft_background), null, getDecorator(this.pageMode));
			break;
		case 1:
			applyBackground(getResources().getColor(R.color.font_text_read_kraft_background),
					getResources().getDrawable(R.drawable.theme_kraft_big), getDecorator(this.pageMode));
			break;
		case 2:
			applyBackground(getResources().getColor(R.color.font_text_read_chinese_background),
					getResources().getDrawable(R.drawable.theme_chinese_big), getDecorator(this.pageMode));
			break;
		case 3:
			applyBackground(getResources().getColor(R.color.font_text_read_pink_background),
					getResources().getDrawable(R.drawable.theme_pink_big), getDecorator(this.pageMode));
			break;
		case 4:
			applyBackground(getResources().getColor(R.color.font_text_read_daylight_background), null, getDecorator(this.pageMode));
			break;
		case 999:
			// -111 means no pending custom colour, so the custom theme colour at index 1 is used
			// instead.
			if (activity.pendingBackgroundColor != -111) {
				applyBackground(activity.pendingBackgroundColor, null, getDecorator(this.pageMode));
			} else {
				applyBackground(ThemeManager.getThemeColors()[1], null, getDecorator(this.pageMode));
			}
			break;
		default:
			break;
		}
		// Gives the renderer the chosen theme in day mode (0), matching the cleared flag.
		this.pageRenderer.applyTheme(0, themeId);
		this.refreshPage(pageMode);
	}

	/**
	 * Unknown modes give null, as does a mode whose widget setupPages has never built; the callers
	 * here check for null.
	 */
	public final BookReaderPageDecorator getDecorator(int i) {

		BookReaderPageDecorator gtvNew = null;
		switch (i) {
		case 0:
			gtvNew = this.scrollPage;
			break;
		case 1:
			gtvNew = this.horizontalPage;
			break;
		case 2:
			gtvNew = this.simplePage;
			break;
		case 888:// 竖排
			gtvNew = this.verticalPage;
			break;
		default:
			gtvNew = null;
			break;
		}
		return gtvNew;
	}

	public final void updateClock() {

		// The hour is 0–23 in the default time zone that Calendar.getInstance uses.
		final long now = System.currentTimeMillis();
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		this.pageRenderer.setTime(hour, minute);
	}

	/**
	 * 为新的Page设置背景色
	 * 
	 * @param r
	 *            背景颜色
	 * @param drawable
	 *            背景图片
	 * @param g
	 *            目标Page
	 */
	public final void applyBackground(int r, Drawable drawable, BookReaderPageDecorator g) {
		// A null widget is ignored. When the stored night flag is set, r and drawable are ignored,
		// and the night colour is used with no overlay.
		if (g != null) {
			if (0 == BookReaderActivity.getInt("read_isnight", 0)) {
				g.setBackgroundColor(r);
				g.setOverlay(drawable);
				activity.bottomBar.setNightMode(false);
			} else {
				g.setBackgroundColor(getResources().getColor(R.color.font_text_read_night_background));
				g.setOverlay(null);
				activity.bottomBar.setNightMode(true);
			}
		}
	}

	/**
	 * 移除书签
	 * 
	 * @param position
	 *            书签的位置
	 */
	public final void removeBookmark(long position, boolean isDeleteModel) {
		BookPageFactory factory = activity.getReadState();
		// The database deletion covers marks in [pageStart, readPos) of the current chapter, which
		// is the page on show, whatever position is. The in-memory removal below uses [position,
		// readPos).
		if (isDeleteModel) {
			DatabaseManager store = DatabaseManager.getInstance();
			ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
			for (int i = 0; i < factory.chapters.get(factory.chapterIndex).bookmarks.size(); i++) {
				if (factory.chapters.get(factory.chapterIndex).bookmarks.get(i) >= factory.pageStart
						&& factory.chapters.get(factory.chapterIndex).bookmarks.get(i) < factory.readPos) {
					Bookmark bookmark = new Bookmark();
					bookmark.rpidBookId = factory.bookId;
					bookmark.chapterId = factory.chapters.get(factory.chapterIndex).position;
					bookmark.markPoint = factory.chapters.get(factory.chapterIndex).bookmarks.get(i);
					bookmarks.add(bookmark);
				}
			}
			store.deleteBookmarks(bookmarks);
		}
		if (factory.chapterIndex < factory.chapters.size()) {
			Chapter chapter = factory.chapters.get(factory.chapterIndex);
			int max = chapter.bookmarks.size();
			// Walks backwards so that removing an entry does not shift entries not yet checked.
			for (int i = max - 1; i >= 0; i--) {
				if (chapter.bookmarks.get(i) >= position && chapter.bookmarks.get(i) < factory.readPos) {
					factory.chapters.get(factory.chapterIndex).bookmarks.remove(i);
				}
			}
			// hasBookmarks turns false once the last mark is gone, which turns off the corner tap
			// in dispatchPageTouch.
			chapter.hasBookmarks = !chapter.bookmarks.isEmpty();
		} else {
			return;
		}
		this.redrawPage(this.pageMode);
	}

	public final void setupPages(BookReaderActivity activity, int w, int h, int pageMode) {

		this.removeAllViews();
		// With zero width or height, no widget or bitmap is created, and the group stays empty
		// after removeAllViews.
		if (w * h != 0) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			int currentTheme = BookReaderActivity.getInt("read_theme", 0);
			// The chapter view is added before the widget, so the widget is screen 1 in every
			// known mode.
			if (pageMode == 0 || 1 == pageMode || 2 == pageMode || 888 == pageMode) {
				chapterPage = new PageBookReadChapter(this.activity);
				this.addView(chapterPage, params);
			}
			switch (pageMode) {
			case 0:
				this.scrollPage = new BookReaderScrollPageWidget(activity, w, h);
				this.scrollPage.setOnTouchListener(touchListener);
				applyBackground(getThemeColor(currentTheme), getThemeDrawable(currentTheme), this.scrollPage);
				this.addView(this.scrollPage, params);
				break;
			case 1:
				this.horizontalPage = new BookReaderHorizontalPageWidgetEx(activity, w, h);
				this.horizontalPage.setOnTouchListener(touchListener);
				applyBackground(getThemeColor(currentTheme), getThemeDrawable(currentTheme), this.horizontalPage);
				this.addView(this.horizontalPage, params);
				break;
			case 2:
				this.simplePage = new BookReaderSimplePageWidgetEx(activity, w, h);
				this.simplePage.setOnTouchListener(touchListener);
				applyBackground(getThemeColor(currentTheme), getThemeDrawable(currentTheme), this.simplePage);
				this.addView(this.simplePage, params);
				break;
			// 竖排
			case 888:
				this.verticalPage = new BookReaderVerticalPageWidgetEx(activity, w, h);
				this.verticalPage.setOnTouchListener(touchListener);
				applyBackground(getThemeColor(currentTheme), getThemeDrawable(currentTheme), this.verticalPage);
				this.addView(this.verticalPage, params);
				break;
			default:
				break;
			}
			this.bitmapA = null;
			this.bitmapB = null;
			// Two bitmaps are kept in ThemeManager's cache at indices 0 and 1 and reused across
			// calls. New ones are RGB_565 at two bytes per pixel, so at 480×800 each takes 768,000
			// bytes.
			if (ThemeManager.cachedDrawables.size() > 0)
				this.bitmapA = ((BitmapDrawable) ThemeManager.cachedDrawables.get(0)).getBitmap();
			else {
				this.bitmapA = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				ThemeManager.cacheDrawable(new BitmapDrawable(this.bitmapA));
			}
			if (ThemeManager.cachedDrawables.size() > 1)
				this.bitmapB = ((BitmapDrawable) ThemeManager.cachedDrawables.get(1)).getBitmap();
			else {
				this.bitmapB = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				ThemeManager.cacheDrawable(new BitmapDrawable(this.bitmapB));
			}
			// The canvases are rebuilt on each call so they draw into whichever bitmaps were just
			// picked.
			this.canvasA = new Canvas(this.bitmapA);
			this.canvasB = new Canvas(this.bitmapB);
		}

	}

	public final void setTouchEnabled(boolean enabled) {

		BookReaderPageDecorator gtvNew = this.getDecorator(pageMode);
		if (gtvNew != null) {
			// Passing true detaches touchListener; passing false attaches it again.
			if (enabled) {
				/* 禁用触摸监听 */
				gtvNew.setOnTouchListener(null);
			} else {
				gtvNew.setOnTouchListener(touchListener);
			}
		}
	}

	// 保存书签
	public final void saveBookmark() {
		BookPageFactory factory = this.activity.getReadState();
		Bookmark mark = new Bookmark();
		mark.rpidBookId = factory.bookId;
		Vector<DownloadState> lineBuf = this.pageRenderer.getLines();
		String bookmarkcontent = null;
		// The preview takes the first line, adds the second when the first is under 25 characters,
		// and adds the third while the total is still under 25. It then keeps at most 25
		// characters; for example, lines of 10, 8 and 20 characters join to 38 and are cut to 25.
		if (lineBuf.size() > 1 && lineBuf.get(0).text.length() < 25) {
			bookmarkcontent = lineBuf.get(0).text + lineBuf.get(1).text;
			if (lineBuf.size() > 2 && bookmarkcontent.length() < 25) {
				bookmarkcontent = lineBuf.get(0).text + lineBuf.get(1).text + lineBuf.get(2).text;
			}
		} else if (lineBuf.size() > 0) {
			bookmarkcontent = lineBuf.get(0).text;
		}
		if (bookmarkcontent == null) {
			mark.content = null;
		} else if (bookmarkcontent.length() >= 25) {
			mark.content = bookmarkcontent.substring(0, 25);
		} else {
			mark.content = bookmarkcontent;
		}
		mark.chapterId = factory.getCurrentChapterId();
		// A page that starts at position 0 is stored with mark point 1.
		if (0 == factory.pageStart) {
			mark.markPoint = 1L;
		} else {
			mark.markPoint = factory.pageStart;
		}
		mark.chapterName = factory.chapters.get(factory.chapterIndex).title;
		mark.columnId = DatabaseManager.getInstance().getChapterId(mark.rpidBookId, mark.chapterId);
		// The date pattern comes from a string resource, and in the formatted date one resource
		// string is replaced by another.
		mark.date = new SimpleDateFormat(getResources().getString(R.string.year_month_day)).format(new Date()).replace(getResources().getString(R.string.zhou),
				getResources().getString(R.string.xinqi));
		String[] texts = { mark.date, mark.content };
		// Kept for getHeaderTexts even when no bookmark is saved below.
		headerTexts = texts;
		// When the page has no lines, nothing is stored and message 1017 is posted instead of
		// 1018.
		if (mark.content == null) {
			Message m = new Message();
			m.what = 1017;
			BookReaderActivity.handler.sendMessage(m);
		} else {
			DatabaseManager.getInstance();
			DatabaseManager.insertBookmark(mark);
			factory.chapters.get(activity.getReadState().chapterIndex).hasBookmarks = true;
			// The bookmark's mark point is added to the chapter's bookmark list only once, so the corner
			// indicator appears on redraw.
			if (!factory.chapters.get(factory.chapterIndex).bookmarks.contains(mark.markPoint)) {
				factory.chapters.get(factory.chapterIndex).bookmarks.add(Long.valueOf(mark.markPoint));
			}
			this.redrawPage(pageMode);
			Message m = new Message();
			m.what = 1018;
			BookReaderActivity.handler.sendMessage(m);
		}
	}

	public final void invalidatePage(int mode) {
		final BookReaderPageDecorator page = getDecorator(mode);
		if (page != null)
			page.invalidate();
	}

	public final int getPageCount() {
		// Returns the number of chapters, not pages.
		return this.activity.getReadState().chapters.size();
	}

	public final synchronized void redrawPage(int mode) {
		BookPageFactory cd = this.activity.getReadState();

		// 重绘排版页数
		cd.readPos = cd.pageStart;
		// Because readPos was rewound to pageStart, refreshPage lays out the current page again
		// from its start. An IOException is only printed, and drawing goes on with the factory's
		// current state.
		try {
			this.activity.getReadState().refreshPage();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (this.bitmapA == null || this.bitmapA.isRecycled()) {
			return;
		}
		this.pageRenderer.drawPage(this.canvasA, this.activity.getReadState(), this.activity.isFirstPage);
		BookReaderPageDecorator gtvNew = this.getDecorator(mode);
		if (gtvNew != null) {
			gtvNew.pageAnimation = ThemeManager.isPageAnimation();
			gtvNew.setPages(this.bitmapA, this.bitmapA);
			gtvNew.endScroll();
			gtvNew.invalidate();
		}
	}

	public final void clearMark(int mark) {
		// Applies the new line interval, then seeks back to the page start so the reflow begins at
		// the same position.
		pageRenderer.setLineInterval(mark);
		this.activity.getReadState().seekToBytePosition(this.activity.getReadState().pageStart);
		this.redrawPage(this.pageMode);
	}

	/**
	 * Colours a text page is drawn in: the theme's text and title colours as PageRenderer.applyTheme
	 * sets them (night mode and the custom colours included), and the page widget's colour.
	 */
	public final int getTextColor(int theme) {
		// Leaves the renderer in the requested theme, so reading a colour also changes the paints
		// used for later drawing.
		this.pageRenderer.applyTheme(BookReaderActivity.getInt("read_isnight", 0), theme);
		return this.pageRenderer.textPaint.getColor();
	}

	public final int getTitleColor(int theme) {
		this.pageRenderer.applyTheme(BookReaderActivity.getInt("read_isnight", 0), theme);
		return this.pageRenderer.infoPaint.getColor();
	}

	public final int getPageColor(int mode) {
		BookReaderPageDecorator page = getDecorator(mode);
		// Returns 0 when no widget exists for the mode.
		return page == null ? 0 : page.backgroundColor;
	}

	public final void setColors(int textColor, int titleColor, int pageColor) {
		// Neither redrawPage nor refreshPage is called here.
		this.pageRenderer.textPaint.setColor(textColor);
		this.pageRenderer.setInfoColor(titleColor);
		resetColors(pageColor);
	}

	/** Gives the page widget on show this colour under its page. */
	public static void resetColors(int pageColor) {
		BookReaderPageDecorator page = shown == null ? null : shown.getDecorator(shown.pageMode);
		if (page != null) {
			page.setPageBackgroundColor(pageColor);
		}
	}

	public final String[] getHeaderTexts() {
		return headerTexts;
	}

	public final void setTheme(int theme) {
		applyTheme(theme);
	}

	public final void setDayNight(int mode) {
		int currentTheme = BookReaderActivity.getInt("read_theme", 0);

		// Mode 0 reapplies the stored theme, which also clears the night flag. Mode 1 switches the
		// renderer and the widget to night colours without storing the flag. Any other value does
		// nothing.
		switch (mode) {
		case 0:
			applyTheme(currentTheme);
			break;
		case 1:
			this.pageRenderer.applyTheme(mode, currentTheme);
			applyBackground(getResources().getColor(R.color.font_text_read_night_background), null, getDecorator(this.pageMode));
			refreshPage(pageMode);
			break;
		}

	}

	/*
	 * 设置行间距
	 */
	public final void setLineSpacing(int padding) {
		// Higher padding gives a smaller interval: padding 3 gives 70 and padding 10 gives 0. The
		// raw padding is the value that is saved.
		pageRenderer.setLineInterval((10 - padding) * 10);
		BookReaderActivity.saveInt("line_interval", padding);
		this.redrawPage(this.pageMode);
	}

	/**
	 * 获取主题图片
	 * 
	 * @param theme
	 * @return
	 */
	public final Drawable getThemeDrawable(int theme) {
		// Only themes 1–3 have a background image; the others return null, which applyBackground
		// passes on as no overlay.
		switch (theme) {
		case 1:
			return getResources().getDrawable(R.drawable.theme_kraft_big);
		case 2:
			return getResources().getDrawable(R.drawable.theme_chinese_big);
		case 3:
			return getResources().getDrawable(R.drawable.theme_pink_big);
		default:
			return null;
		}
	}

	/**
	 * 获取主题颜色
	 * 
	 * @param theme
	 * @return
	 */
	public final int getThemeColor(int theme) {
		// 999 is the custom theme colour from ThemeManager; unknown themes return 0.
		switch (theme) {
		case 0:
			return getResources().getColor(R.color.font_text_read_soft_background);
		case 1:
			return getResources().getColor(R.color.font_text_read_kraft_background);
		case 2:
			return getResources().getColor(R.color.font_text_read_chinese_background);
		case 3:
			return getResources().getColor(R.color.font_text_read_pink_background);
		case 4:
			return getResources().getColor(R.color.font_text_read_daylight_background);
		case 999:
			return ThemeManager.getThemeColors()[1];
		default:
			return 0;
		}
	}

	/**
	 * 设置字号大小
	 * 
	 * @param size
	 *            字号
	 */
	public final void setTextSize(int size) {
		this.pageRenderer.setTextSize(size);
		// Seeks to the current page start before reflowing, so the first text on screen stays the
		// same after the size change.
		long pos = activity.getReadState().pageStart;
		activity.getReadState().seekToBytePosition(pos);
		this.redrawPage(pageMode);
	}
}
