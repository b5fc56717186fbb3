package com.quararex.cloudary.singlebook;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Vector;


public final class PageRenderer {
	/**
	 * Left text inset. setViewSize first sets it to an eighth of the width to size contentWidth,
	 * then halves it, so text starts a sixteenth of the width in; at 720 wide that is 90, then 45.
	 */
	private int marginLeft;
	private BookReaderActivity activity;
	/**
	 * Copy of the page source that exists only while drawNextPage runs; its finally block clears
	 * it.
	 */
	private BookPageFactory nextPageInfo;
	/**
	 * Number of text lines that fit in contentHeight. setTextSize and setLineInterval recompute it
	 * and store it in the page source, so pages break where drawing runs out of room.
	 */
	private int linesPerPage;
	/**
	 * Room for one line: the screen width minus an eighth. It is also passed to the page source,
	 * and it is the target width for justified lines.
	 */
	private float contentWidth;
	/**
	 * Copy of the page source that exists only while drawPreviousPage runs; its finally block
	 * clears it.
	 */
	private BookPageFactory currentPageInfo;
	private int lineSpacing;
	private int indent;
	private int screenWidth;
	/**
	 * Holds the last level passed to setBatteryLevel; drawing reads only the batteryWidth derived
	 * from it.
	 */
	private int brightness;
	private int footerOffset;
	private SharedPreferences prefs;
	private Drawable background;
	private BookPageFactory pageSource;
	private int backgroundColor;
	/**
	 * Battery fill width, from 0 to 20 in steps of 2. The two narrow screen bands draw two fifths
	 * of it.
	 */
	private int batteryWidth;
	private Paint fillPaint;
	private Paint accentPaint;
	private int rowHeight;
	private int statusY;
	/**
	 * Clock text built by setTime; drawPage draws it whenever the time and battery preference is
	 * on.
	 */
	private String timeText;
	private float progress;
	private Bitmap bookmarkBitmap;
	private int reserved;
	private int screenHeight;
	public Paint textPaint;
	Paint infoPaint;
	private Paint timePaint;
	private Paint titlePaint;
	private Paint outlinePaint;
	private Paint batteryFillPaint;
	private Paint batteryTipPaint;
	/**
	 * Half of the vertical space left after fitting linesPerPage lines, used to center the text
	 * block.
	 */
	private float topOffset;
	/**
	 * Top of the text area, just below the status row; its distance below statusY depends on the
	 * screen width band.
	 */
	int contentStartY;
	/**
	 * Baseline of the last line drawn by drawSpacedLine, kept public so it can be read after a
	 * page draw.
	 */
	public float lastBaseline;
	private int marginBottom;
	/**
	 * Screen height minus an eighth; linesPerPage is computed against this height.
	 */
	private float contentHeight;
	private int textSize;
	private int titleSize;

	public PageRenderer(BookReaderActivity activity, int width, int height, BookPageFactory pageSource) {
		this.textSize = 18;
		this.titleSize = 11;
		this.backgroundColor = 0;
		this.marginLeft = 15;
		this.marginBottom = 20;
		this.lineSpacing = 0;
		this.indent = 10;
		this.brightness = 0;
		this.footerOffset = 50;
		this.rowHeight = 30;
		this.statusY = 20;
		this.progress = 0.0f;
		this.bookmarkBitmap = null;
		this.reserved = 0;
		this.lastBaseline = 0.0f;
		this.contentStartY = 0;
		this.activity = activity;
		this.prefs = SingleBookApplication.getPrefs();
		this.pageSource = pageSource;
		this.bookmarkBitmap = BitmapFactory.decodeResource(this.activity.getResources(),
				R.drawable.ic_bookmark_draw);
		// The icon is scaled to a twelfth of the width by a sixteenth of the height, for example
		// 60 by 80 on 720 by 1280. scaleBitmap recycles the decoded bitmap when it makes a copy,
		// so only the returned one is kept.
		this.bookmarkBitmap = scaleBitmap(
				this.bookmarkBitmap, width / 12, height / 16);
		// Layout must exist before setTextSize runs at the end, because that call divides
		// contentHeight using the lineSpacing set here.
		this.setViewSize(width, height);
		(this.textPaint = new Paint(1)).setSubpixelText(true);;
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextAlign(Paint.Align.LEFT);
		this.textPaint.setTextSize((float) this.textSize);
		// The font is a file path held in a string resource. When the file is absent, the default
		// typeface stays.
		final String string = this.activity.getString(R.string.cloudary_font_lth_ttf);
		if (string != null && new File(string).exists()) {
			this.textPaint.setTypeface(Typeface.createFromFile(string));
		}
		(this.infoPaint = new Paint(1)).setTextAlign(Paint.Align.RIGHT);
		this.infoPaint.setSubpixelText(true);;
		this.infoPaint.setAntiAlias(true);
		// Status text sizes are scaled by screen density, while body text size is set in raw
		// pixels.
		this.infoPaint.setTextSize(this.titleSize * SingleBookApplication.screenDensity);
		(this.timePaint = new Paint(257)).setTextAlign(Paint.Align.RIGHT);
		this.timePaint.setSubpixelText(true);
		this.timePaint.setAntiAlias(true);
		this.timePaint.setTextSize(11.0f * SingleBookApplication.screenDensity);
		this.timePaint.setStrokeWidth(0.0f);
		(this.titlePaint = new Paint(257)).setTextAlign(Paint.Align.LEFT);
		this.titlePaint.setSubpixelText(true);;
		this.titlePaint.setAntiAlias(true);
		this.titlePaint.setTextSize(11.0f * SingleBookApplication.screenDensity);
		this.titlePaint.setStrokeWidth(0.0f);
		(this.outlinePaint = new Paint()).setStyle(Paint.Style.STROKE);
		(this.batteryFillPaint = new Paint()).setStyle(Paint.Style.FILL);
		(this.batteryTipPaint = new Paint()).setStyle(Paint.Style.FILL);
		this.fillPaint = new Paint(1);
		this.accentPaint = new Paint(1);
		this.fillPaint.setAntiAlias(true);
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.accentPaint.setAntiAlias(true);
		// The theme is applied only once textPaint exists, because applyTheme colors it and passes
		// it to the page source.
		this.applyTheme(BookReaderActivity.getInt("read_isnight", 0),
				BookReaderActivity.getInt("read_theme", 0));
		// The stored font size replaces the default 18 and recomputes linesPerPage and topOffset
		// against the layout set above.
		this.setTextSize(BookReaderActivity.getFontSize());
	}

	/**
	 * Computes the fraction read as half of pageStart plus the chapter's start offset, over
	 * totalBytes; pageStart 4000, chapterStartPos 10000 and totalBytes 24000 give 12000/24000 =
	 * 0.5. Until a chapter end is flagged the value is held at 0.999, so 100% appears only at the
	 * end, and a flagged end forces 1.0. Zero over zero is NaN and returns 0. A non-zero numerator
	 * over zero is infinity, which the cap turns into 0.999.
	 */
	private static float computeProgress(final BookPageFactory bookPageFactory) {
		float n = (float) ((bookPageFactory.pageStart / 2 + bookPageFactory.chapterStartPos) * 1.0 / bookPageFactory.totalBytes);
		if (n >= 0.999f && !bookPageFactory.isChapterEnd) {
			n = 0.999f;
		}
		if (bookPageFactory.isChapterEnd) {
			n = 1.0f;
		}
		if (Float.isNaN(n)) {
			return 0.0f;
		}
		return n;
	}

	/**
	 * Draws text in lines no wider than maxWidth pixels, starting at the given top edge, and returns the number
	 * of lines drawn. An empty or null string draws nothing and returns 0. Callers multiply the
	 * count by 1.2 times the line height to find where the next block starts, so that factor must
	 * match the step below.
	 */
	private static int drawWrappedText(Canvas canvas, String text, int x, int top, int maxWidth, Paint paint,
			Paint.FontMetrics fontMetrics) {
		int i = 0;
		float lineHeight = fontMetrics.bottom - fontMetrics.top;
		while (!TextUtils.isEmpty(text)) {
			++i;
			// breakText counts how many leading characters fit within maxWidth, measuring forward.
			// That prefix is drawn and then cut off, so the loop ends once the text is used up.
			final String substring = text.substring(0, paint.breakText(text, true, maxWidth, null));
			// top is the line's top edge. Adding the full font height and subtracting bottom turns
			// it into the baseline drawText expects.
			canvas.drawText(substring, x, top + lineHeight - fontMetrics.bottom, paint);
			text = text.substring(substring.length());
			top = (int) (top + 1.2f * lineHeight);
		}
		return i;
	}

	/**
	 * Scales bitmap to toScaleX by toScaleY pixels and returns the scaled copy, or the original if it
	 * already has that size. Returns null for a null bitmap or a zero target width. When a new
	 * bitmap is made, the input is recycled, so callers must only use the returned one.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, float toScaleX, float toScaleY) {
		if (bitmap == null) {
			bitmap = null;
		} else {
			float width = bitmap.getWidth();
			float height = bitmap.getHeight();
			// The targets are truncated to int before the comparison, so a bitmap already at the
			// requested whole-pixel size is returned untouched. A 48 by 48 source with a 60 by 80
			// target gives scale factors 1.25 and about 1.67.
			if ((int) toScaleX / width != 1.0f || (int) toScaleY / height != 1.0f) {
				toScaleX /= width;
				toScaleY /= height;
				if (toScaleX == 0.0f) {
					bitmap = null;
				} else {
					final Matrix matrix = new Matrix();
					matrix.postScale(toScaleX, toScaleY);
					try {
						final Bitmap bitmap2 = Bitmap.createBitmap(
								bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
						// createBitmap can hand back the same object when no change is needed.
						// Recycling it then would leave the caller holding a freed bitmap, so only
						// a distinct result replaces the input and frees it.
						if (bitmap != bitmap2) {
							bitmap.recycle();
							bitmap = bitmap2;
						}
					} catch (OutOfMemoryError outOfMemoryError) {
						// scaling failed, keep the original bitmap
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Draws the chapter title at the left of the status row, only when the time and battery
	 * preference is on. The title gets the screen width minus the status block and marginLeft; at
	 * 720 wide with marginLeft 45 the block is 130, leaving 545 px.
	 */
	private void drawChapterTitle(final Canvas canvas, final BookPageFactory page) {
		if (this.prefs.getBoolean("timeandbuttery", true)) {
			// space kept free on the right for the clock and battery
			int statusWidth;
			if (this.screenWidth < 320) {
				statusWidth = 60;
			} else if (this.screenWidth >= 720) {
				statusWidth = 130;
			} else {
				statusWidth = 100;
			}
			// The chapter title is used only when the index is in range and page lines are loaded.
			// Otherwise the book name is drawn, if there is one.
			if (page.chapterIndex >= 0 && page.chapterIndex < page.chapters.size() && page.pageLines != null) {
				if (page.chapters.get(page.chapterIndex).title != null) {
					if ((int) this.titlePaint.measureText(page.chapters.get(page.chapterIndex).title)
							> this.screenWidth - statusWidth - this.marginLeft) {
						// Grows a prefix one character at a time until it first exceeds the room,
						// then drops two more characters and appends "..." so the ellipsis has
						// space. If ten characters fit, the 11-character prefix overflows, end
						// becomes 9, and nine characters plus "..." are drawn. If no prefix
						// overflows, the method returns without drawing.
						for (int end = 0; end <= page.chapters.get(page.chapterIndex).title.length(); end++) {
							final String part = page.chapters.get(page.chapterIndex).title.substring(0, end);
							if ((int) this.titlePaint.measureText(part) > this.screenWidth - statusWidth - this.marginLeft) {
								final String title = page.chapters.get(page.chapterIndex).title;
								end -= 2;
								// Tabs and form feeds become spaces. A title equal to the
								// first-page string is replaced by the book name.
								final String shortened = (title.substring(0, end) + "...").replaceAll("[\t\f]", " ");
								canvas.drawText(shortened.equals(this.activity.getString(R.string.first_page_of_the_book))
										? page.bookName : shortened, this.marginLeft, this.statusY + 6, this.titlePaint);
								return;
							}
						}
						return;
					}
					final String title = page.chapters.get(page.chapterIndex).title.replaceAll("[\t\f]", " ");
					canvas.drawText(title.equals(this.activity.getString(R.string.first_page_of_the_book))
							? page.bookName : title, this.marginLeft, this.statusY + 6, this.titlePaint);
				}
			} else if (page.bookName != null) {
				canvas.drawText(page.bookName, this.marginLeft, this.statusY + 6, this.titlePaint);
			}
		}
	}

	/**
	 * Places each glyph by hand at one baseline. x starts at marginLeft and advances by the
	 * glyph's measured width plus letterSpacing, so zero spacing matches plain drawing and
	 * positive spacing widens every gap evenly. getTextWidths returns how many widths it filled,
	 * which sizes the array of x,y pairs.
	 */
	private void drawSpacedLine(final String text, final float baseline, final Paint paint, final float letterSpacing,
			final Canvas canvas) {
		final float[] widths = new float[text.length()];
		final int count = paint.getTextWidths(text, widths);
		final float[] positions = new float[count * 2];
		float x = this.marginLeft;
		for (int i = 0; i < count; i++) {
			positions[i * 2 + 0] = x;
			positions[i * 2 + 1] = baseline;
			x += widths[i] + letterSpacing;
		}
		this.lastBaseline = baseline;
		canvas.drawPosText(text, positions, paint);
	}

	/**
	 * Shows the bookmark icon at the top right when a bookmark offset of the current chapter lies
	 * from pageStart inclusive to readPos exclusive. Each match draws the same bitmap at the same
	 * spot. The icon's left edge is 100 px from the right edge on screens wider than 320,
	 * otherwise 50 px.
	 */
	private void drawBookmark(final Canvas canvas, final BookPageFactory page) {
		if (page.chapterIndex >= 0 && page.chapterIndex < page.chapters.size()
				&& page.chapters.get(page.chapterIndex).hasBookmarks) {
			for (int i = 0; i < page.chapters.get(page.chapterIndex).bookmarks.size(); i++) {
				if (page.pageStart <= page.chapters.get(page.chapterIndex).bookmarks.get(i)
						&& page.chapters.get(page.chapterIndex).bookmarks.get(i) < page.readPos) {
					if (this.screenWidth > 320) {
						canvas.drawBitmap(this.bookmarkBitmap, this.screenWidth - 100, 0.0f, null);
					} else {
						canvas.drawBitmap(this.bookmarkBitmap, this.screenWidth - 50, 0.0f, null);
					}
				}
			}
		}
	}

	/**
	 * Fills a fixed color and resets the view group's colors for the current page mode. It then
	 * stretches the cover drawable over the whole view and places an arrow in the right tenth,
	 * centered vertically and a sixth of the width tall.
	 */
	private void drawCover(final Canvas canvas) {
		canvas.drawColor(-526345);
		BookReaderViewGroup.resetColors(this.activity.viewGroup.getPageColor(this.activity.viewGroup.pageMode));
		final Drawable drawable = this.activity.getResources().getDrawable(R.drawable.cover);
		drawable.setBounds(0, 0, this.screenWidth, this.screenHeight);
		drawable.draw(canvas);
		final Drawable arrow = this.activity.getResources().getDrawable(R.drawable.ic_cover_arror);
		arrow.setBounds(this.screenWidth * 9 / 10, this.screenHeight / 2 - this.screenWidth / 12, this.screenWidth,
				this.screenHeight / 2 + this.screenWidth / 12);
		arrow.draw(canvas);
	}

	private void drawLines(final Canvas canvas, final BookPageFactory page) {
		// Works on a copy, so anything set while drawing leaves textPaint untouched.
		final Paint paint = new Paint(this.textPaint);
		if (page.pageLines.size() > 0) {
			// Each line adds textSize plus lineSpacing before it is drawn, so the first baseline
			// lands at contentStartY + topOffset + textSize + lineSpacing/2. With contentStartY
			// 56, topOffset 5, textSize 18 and lineSpacing 21, the start value is 51 and the first
			// baseline is 90.
			int baseline = this.contentStartY + (int) this.topOffset - this.lineSpacing / 2;
			final float pageTextWidth = paint.measureText(this.activity.getString(R.string.page));
			for (DownloadState line : (Vector<DownloadState>) page.pageLines) {
				baseline += this.textSize + this.lineSpacing;
				// A line counts as nearly full when its width plus the width of the page string
				// reaches contentWidth; such lines are justified.
				if (this.contentWidth <= paint.measureText(line.text) + pageTextWidth) {
					// stretch nearly full lines to the content width
					final float letterSpacing = (this.contentWidth - paint.measureText(line.text)) / (line.text.length() - 1);
					this.drawSpacedLine(line.text, baseline, paint, letterSpacing, canvas);
					continue;
				}
				this.drawSpacedLine(line.text, baseline, paint, 0.0f, canvas);
			}
		}
	}

	/**
	 * One color is shared by every status element: the progress and pages-left text, the clock,
	 * the battery outline, fill and tip, and the title.
	 */
	void setInfoColor(final int color) {
		this.infoPaint.setColor(color);
		this.timePaint.setColor(color);
		this.outlinePaint.setColor(color);
		this.batteryFillPaint.setColor(color);
		this.batteryTipPaint.setColor(color);
		this.titlePaint.setColor(color);
	}

	/**
	 * Returns the page source's own vector rather than a copy, so changes made through it are seen
	 * by both.
	 */
	public final Vector getLines() {
		return this.pageSource.pageLines;
	}

	/**
	 * The line gap becomes screenHeight/divisor. This is integer division, so a divisor of 0
	 * throws ArithmeticException. Adding one gap to the height allows for n lines having only n-1
	 * gaps between them. Half of the leftover space goes to topOffset, and the line count is
	 * pushed to the page source.
	 */
	public final void setLineInterval(final int divisor) {
		this.lineSpacing = this.screenHeight / divisor;
		this.linesPerPage = (int) ((this.contentHeight + this.lineSpacing) / (this.textSize + this.lineSpacing));
		this.topOffset = (this.contentHeight - this.textSize * this.linesPerPage - this.linesPerPage * this.lineSpacing
				+ this.lineSpacing) / 2.0f;
		this.pageSource.linesPerPage = this.linesPerPage;
	}

	/**
	 * Derives the layout from the view size. At 720 by 1280: footerOffset 40, rowHeight 53,
	 * statusY 26, marginLeft 90 then 45, contentWidth 630, contentHeight 1120, marginBottom 160
	 * then 320.
	 */
	public final void setViewSize(final int width, final int height) {
		this.screenWidth = width;
		this.screenHeight = height;
		this.footerOffset = this.screenHeight / 32;
		this.rowHeight = this.screenHeight / 24;
		this.statusY = this.rowHeight / 2;
		this.marginLeft = this.screenWidth / 8;
		this.marginBottom = this.screenHeight / 8;
		// contentWidth is taken before the halving, so text starting at width/16 also ends
		// width/16 from the right edge.
		this.contentWidth = this.screenWidth - this.marginLeft;
		this.contentHeight = this.screenHeight - this.marginBottom;
		this.marginLeft /= 2;
		this.marginBottom *= 2;
		// The stored interval picks the divisor. The default 4 gives height/60, which is 21 px at
		// 1280 high; an interval of 10 makes the divisor zero.
		final int interval = BookReaderActivity.getInt("line_interval", 4);
		this.lineSpacing = this.screenHeight / (100 - interval * 10);
		this.pageSource.setPageWidth(this.contentWidth);
		// Below 320 px wide, the text area starts 10 dp under the status row. From 320 up it
		// starts 15 dp under, since the two upper bands compute the same value.
		if (this.screenWidth < 320) {
			this.contentStartY = this.statusY + (int) (10.0f * SingleBookApplication.screenDensity);
		}
		if (this.screenWidth < 480 && this.screenWidth >= 320) {
			this.contentStartY = this.statusY + (int) (SingleBookApplication.screenDensity * 15.0f);
		}
		if (this.screenWidth >= 480) {
			this.contentStartY = this.statusY + (int) (SingleBookApplication.screenDensity * 15.0f);
		}
	}

	public final void drawPage(final Canvas canvas, final BookPageFactory page, final boolean coverOnly) {
		final int chapterIndex = page.chapterIndex;
		if (chapterIndex < 0) {
			switch (chapterIndex) {
				case -999: {
					// inner cover page
					canvas.drawColor(-526345);
					BookReaderViewGroup.resetColors(this.activity.viewGroup.getPageColor(this.activity.viewGroup.pageMode));
					final Paint titlePaint = new Paint();
					// The inner cover is sized from the application-wide screen size, not from
					// this renderer's view size. The title is a tenth of the screen width tall,
					// centered, with its top edge a quarter of the way down.
					titlePaint.setTextSize(SingleBookApplication.screenWidth / 10);
					titlePaint.setColor(-14517574);
					titlePaint.setAntiAlias(true);
					final Paint.FontMetrics titleMetrics = titlePaint.getFontMetrics();
					final String title = this.activity.getString(R.string.singlebook_innercover_title);
					final float titleWidth = titlePaint.measureText(title);
					final float titleHeight = titleMetrics.bottom - titleMetrics.top;
					// Adds the font height to the top edge and subtracts bottom to get a baseline,
					// as drawWrappedText does.
					canvas.drawText(title, (SingleBookApplication.screenWidth - titleWidth) / 2.0f,
							titleHeight + SingleBookApplication.screenHeight / 4 - titleMetrics.bottom, titlePaint);
					final Paint paint = new Paint();
					paint.setTextSize(SingleBookApplication.screenWidth / 16);
					paint.setColor(-13421773);
					paint.setAntiAlias(true);
					final Paint.FontMetrics subtitleMetrics = paint.getFontMetrics();
					final String subtitle = this.activity.getString(R.string.singlebook_innercover_subtitle);
					final float subtitleWidth = paint.measureText(subtitle);
					final float subtitleHeight = subtitleMetrics.bottom - subtitleMetrics.top;
					canvas.drawText(subtitle, (SingleBookApplication.screenWidth - subtitleWidth) / 2.0f,
							subtitleHeight + SingleBookApplication.screenHeight / 3 - subtitleMetrics.bottom, paint);
					final Drawable content = this.activity.getResources().getDrawable(R.drawable.bg_innercover_content);
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// With inJustDecodeBounds set, decodeResource only fills outWidth and
					// outHeight. The same options object is reused for each later image, and every
					// call overwrites those sizes.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.bg_innercover_content, options);
					final float contentRatio = (float) options.outHeight / options.outWidth;
					final int boxWidth = SingleBookApplication.screenWidth * 7 / 8;
					// The content box is seven eighths of the screen width, takes its height from
					// the image's aspect ratio, and is centered. At 720 wide, an image half as
					// tall as it is wide gives a 630 by 315 box at left 45.
					final int boxHeight = (int) (contentRatio * boxWidth);
					final int boxLeft = (SingleBookApplication.screenWidth - boxWidth) / 2;
					final int boxTop = (SingleBookApplication.screenHeight - boxHeight) / 2;
					content.setBounds(boxLeft, boxTop, boxLeft + boxWidth, boxTop + boxHeight);
					content.draw(canvas);
					final Drawable logo = this.activity.getResources().getDrawable(R.drawable.ic_innercover_logo);
					BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_innercover_logo, options);
					final float logoRatio = (float) options.outHeight / options.outWidth;
					// The logo is three fifths of the box height, inset a fifth of the box height
					// from the box's top and left edges, with its width from the logo's aspect
					// ratio.
					final int logoHeight = boxHeight * 3 / 5;
					final int logoLeft = boxLeft + boxHeight * 1 / 5;
					final int logoTop = boxTop + boxHeight * 1 / 5;
					final int logoBottom = logoTop + logoHeight;
					final int logoRight = (int) (logoHeight / logoRatio) + logoLeft;
					logo.setBounds(logoLeft, logoTop, logoRight, logoBottom);
					logo.draw(canvas);
					paint.setTextSize(boxHeight / 7);
					paint.setColor(-8947849);
					final Paint.FontMetrics contentMetrics = paint.getFontMetrics();
					final float contentHeight = contentMetrics.bottom - contentMetrics.top;
					// The four text rows start a sixth of the box height right of the logo and
					// step down by fifths of the box height. The last row uses logoHeight, which
					// equals three fifths.
					canvas.drawText(this.activity.getString(R.string.singlebook_innercover_content1),
							boxHeight * 1 / 6 + logoRight, logoTop + contentHeight / 2.0f - contentMetrics.bottom, paint);
					canvas.drawText(this.activity.getString(R.string.singlebook_innercover_content2),
							boxHeight * 1 / 6 + logoRight,
							logoTop + contentHeight / 2.0f - contentMetrics.bottom + boxHeight * 1 / 5, paint);
					canvas.drawText(this.activity.getString(R.string.singlebook_innercover_content3),
							boxHeight * 1 / 6 + logoRight,
							logoTop + contentHeight / 2.0f - contentMetrics.bottom + boxHeight * 2 / 5, paint);
					canvas.drawText(this.activity.getString(R.string.singlebook_innercover_content4),
							logoRight + boxHeight * 1 / 6,
							contentHeight / 2.0f + logoTop - contentMetrics.bottom + logoHeight, paint);
					Drawable button;
					// The pressed drawable is used when tapHandled is set. The button height is
					// always measured from the normal button image.
					if (!BookReaderPageDecorator.tapHandled) {
						button = this.activity.getResources().getDrawable(R.drawable.bg_blue_btn_long);
					} else {
						button = this.activity.getResources().getDrawable(R.drawable.bg_blue_btn_long_touch);
					}
					BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.bg_blue_btn_long, options);
					final int buttonHeight = (int) ((float) options.outHeight / options.outWidth * boxWidth);
					final int buttonLeft = (SingleBookApplication.screenWidth - boxWidth) / 2;
					// The button rectangle is written into ButtonBounds's static fields as it is
					// laid out.
					ButtonBounds.left = buttonLeft;
					// The button top sits a quarter of the box height below the logo, plus half a
					// button height.
					final int buttonTop = boxHeight * 1 / 4 + logoBottom + buttonHeight / 2;
					ButtonBounds.top = buttonTop;
					final int buttonBottom = ButtonBounds.bottom = buttonTop + buttonHeight;
					button.setBounds(buttonLeft, buttonTop, ButtonBounds.right = buttonLeft + boxWidth, buttonBottom);
					button.draw(canvas);
					paint.setTextSize(buttonHeight / 2);
					paint.setColor(-1);
					// The apk name is read from preferences into the activity and resolved under
					// external storage.
					this.activity.apkName = this.activity.prefs.getString("apkname", "/cloudary.apk");
					final File apkFile = new File(Environment.getExternalStorageDirectory().getPath() + this.activity.apkName);
					String buttonText;
					// Picks the button label in order: the app is already installed, then the apk
					// file exists, then an install is in progress, otherwise download.
					if (this.activity.cloudaryInstalled) {
						buttonText = this.activity.getString(R.string.text_recommand_use_cld);
					} else if (apkFile.exists()) {
						buttonText = this.activity.getString(R.string.text_recommand_install);
					} else if (SingleBookApplication.apkInstalling) {
						buttonText = this.activity.getString(R.string.text_recommand_installing);
					} else {
						buttonText = this.activity.getString(R.string.text_recommand_down);
					}
					final float buttonTextWidth = paint.measureText(buttonText);
					final Paint.FontMetrics buttonMetrics = paint.getFontMetrics();
					// The text is centered horizontally. The vertical expression reduces to
					// buttonTop + (buttonHeight + font height)/2 - bottom, so a 100 px button with
					// a 60 px font height and bottom 12 puts the baseline 68 px below the top.
					canvas.drawText(buttonText, (boxWidth - buttonTextWidth) / 2.0f + buttonLeft,
							buttonTop
							+ (buttonHeight - (buttonHeight - (buttonMetrics.bottom - buttonMetrics.top)) / 2.0f
									- buttonMetrics.bottom),
							paint);
					final Drawable arrow = this.activity.getResources().getDrawable(R.drawable.ic_innercover_arrow);
					BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_innercover_arrow, options);
					final float arrowRatio = (float) options.outHeight / options.outWidth;
					// The arrow is an eighth of the width wide, placed five sixths across and nine
					// tenths down, with its height from the arrow image's aspect ratio.
					final int arrowWidth = SingleBookApplication.screenWidth / 8;
					final int arrowLeft = SingleBookApplication.screenWidth * 5 / 6;
					final int arrowTop = SingleBookApplication.screenHeight * 9 / 10;
					arrow.setBounds(arrowLeft, arrowTop, arrowWidth + arrowLeft, (int) (arrowRatio * arrowWidth) + arrowTop);
					arrow.draw(canvas);
					break;
				}
				case -2:
					this.drawCover(canvas);
					break;
				case -1: {
					// copyright page
					canvas.drawColor(-526345);
					BookReaderViewGroup.resetColors(this.activity.viewGroup.getPageColor(this.activity.viewGroup.pageMode));
					final Paint paint = new Paint();
					paint.setTextSize(SingleBookApplication.screenWidth / 12);
					paint.setColor(-13421773);
					paint.setAntiAlias(true);
					final Paint.FontMetrics titleMetrics = paint.getFontMetrics();
					final String title = this.activity.getString(R.string.singlebook_copyright_title);
					final int left = SingleBookApplication.screenWidth / 16;
					final int top = SingleBookApplication.screenHeight / 20;
					final int maxWidth = SingleBookApplication.screenWidth * 7 / 8;
					final float titleHeight = titleMetrics.bottom - titleMetrics.top;
					canvas.drawText(title, left, top + titleHeight - titleMetrics.bottom, paint);
					// The body starts one and a half title heights below the title's top.
					final int textTop = (int) (top + titleHeight * 1.5);
					paint.setTextSize(SingleBookApplication.screenWidth / 20);
					paint.setColor(-8947849);
					paint.setAntiAlias(true);
					final Paint.FontMetrics metrics = paint.getFontMetrics();
					final float lineHeight = metrics.bottom - metrics.top;
					// The body is indented by an eighth of a body line height.
					final int textLeft = (int) (left + lineHeight / 8.0f);
					final AppConfig copyrightInfo = AppConfig.getInstance();
					if (copyrightInfo != null && copyrightInfo.isLoaded()) {
						// Each block starts where the previous one ended: its line count times 1.2
						// line heights, plus the previous top. With textTop 100, lineHeight 30 and
						// a two-line name, the author block starts at 172. Each value follows a
						// fixed label prefix.
						final int nameBottom = (int) (drawWrappedText(canvas,
								"\u4e66\u540d\uff1a" + AppConfig.getInstance().getProperty("singlebook_copyright_bookname"),
								textLeft, textTop, maxWidth, paint, metrics) * (1.2f * lineHeight) + textTop);
						final int authorBottom = (int) (drawWrappedText(canvas,
								"\u4f5c\u8005\uff1a" + AppConfig.getInstance().getProperty("singlebook_copyright_author"),
								textLeft, nameBottom, maxWidth, paint, metrics) * (1.2f * lineHeight) + nameBottom);
						// The size and intro blocks each add an extra gap of 0.8 line height after
						// them.
						final int sizeBottom = (int) ((int) (drawWrappedText(canvas,
								"\u5b57\u6570\uff1a" + AppConfig.getInstance().getProperty("singlebook_copyright_size"),
								textLeft, authorBottom, maxWidth, paint, metrics) * (1.2f * lineHeight) + authorBottom)
								+ lineHeight * 0.8);
						final String intro = AppConfig.getInstance().getProperty("singlebook_copyright_intro");
						final int introBottom = (int) ((int) (drawWrappedText(canvas,
								!TextUtils.isEmpty(intro)
								? intro.replace("\uff0c" + this.activity.getString(R.string.singlebook_copyright_publisher), "")
								: intro,
								textLeft, sizeBottom, maxWidth, paint, metrics) * (1.2f * lineHeight) + sizeBottom)
								+ lineHeight * 0.8);
						final int publisherBottom = (int) (drawWrappedText(canvas,
								this.activity.getString(R.string.singlebook_copyright_publisher), textLeft, introBottom,
								maxWidth, paint, metrics) * (1.2f * lineHeight) + introBottom);
						final int versionBottom = (int) (drawWrappedText(canvas,
								"\u7535\u5b50\u7248\u6b21\uff1a" + com.quararex.woa.AppInfo.getVersionName(this.activity), textLeft,
								publisherBottom, maxWidth, paint, metrics) * (1.2f * lineHeight) + publisherBottom);
						final int dateBottom = (int) (drawWrappedText(canvas,
								"\u66f4\u65b0\u65f6\u95f4\uff1a" + this.activity.getString(R.string.singlebook_copyright_date),
								textLeft, versionBottom, maxWidth, paint, metrics) * (1.2f * lineHeight) + versionBottom);
						drawWrappedText(canvas, this.activity.getString(R.string.singlebook_copyright_warning), textLeft,
								dateBottom, maxWidth, paint, metrics);
					} else {
						// Without loaded config, only the publisher and the warning are drawn.
						final int publisherBottom = (int) (drawWrappedText(canvas,
								this.activity.getString(R.string.singlebook_copyright_publisher), textLeft, textTop,
								maxWidth, paint, metrics) * (1.2f * lineHeight) + textTop);
						drawWrappedText(canvas, this.activity.getString(R.string.singlebook_copyright_warning), textLeft,
								publisherBottom, maxWidth, paint, metrics);
					}
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.cloudary_logo, options);
					final Drawable logo = this.activity.getResources().getDrawable(R.drawable.cloudary_logo);
					final float logoRatio = (float) options.outHeight / options.outWidth;
					final int logoWidth = SingleBookApplication.screenWidth / 5;
					final int logoHeight = (int) (logoRatio * logoWidth);
					final int logoLeft = (SingleBookApplication.screenWidth - logoWidth) / 2;
					// The logo is a fifth of the width wide and centered, with its bottom two
					// thirds of its own height above the screen bottom.
					final int logoBottom = SingleBookApplication.screenHeight - logoHeight * 2 / 3;
					logo.setBounds(logoLeft, logoBottom - logoHeight, logoWidth + logoLeft, logoBottom);
					logo.draw(canvas);
					break;
				}
				default:
					break;
			}
		} else {
			// Text and page colors are applied for every page except the first page of chapter 0.
			if (page.chapterIndex != 0 || page.currentPage != 1) {
				final int theme = BookReaderActivity.getInt("read_theme", 0);
				this.activity.viewGroup.setColors(this.activity.viewGroup.getTextColor(theme),
						this.activity.viewGroup.getTitleColor(theme),
						this.activity.viewGroup.getPageColor(this.activity.viewGroup.pageMode));
			}
			if (coverOnly) {
				this.drawCover(canvas);
			} else {
				// An empty line vector is filled from the source before drawing, and the result is
				// stored on the page.
				if (page.pageLines.size() == 0) {
					page.pageLines = page.readPageLines();
				}
				// The canvas is cleared to transparent first, then filled with the solid color if
				// it is nonzero, then covered by the drawable. A drawable theme therefore hides
				// the color.
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				if (this.backgroundColor != 0) {
					canvas.drawColor(this.backgroundColor);
				}
				if (this.background != null) {
					this.background.setBounds(0, 0, this.screenWidth, this.screenHeight);
					this.background.draw(canvas);
				}
				this.progress = computeProgress(page);
				// A progress of 0.5 shows as "50.0%", and 0.999 as "99.9%".
				final String progressText = new DecimalFormat("#0.0").format(this.progress * 100.0f) + "%";
				if (this.prefs.getBoolean("readprogress", true)) {
					// Progress is drawn left-aligned at the left margin. The alignment goes back
					// to RIGHT for the pages-left text, which is anchored at the right margin.
					this.infoPaint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(progressText, this.marginLeft, this.screenHeight - this.footerOffset / 3, this.infoPaint);
					this.infoPaint.setTextAlign(Paint.Align.RIGHT);
					// The count includes the current page, so with pageCount 10 and currentPage 3
					// it shows 8. It is drawn only when pageCount is positive.
					final String pagesLeft = this.activity.getString(R.string.left_page_number)
							+ (page.pageCount - page.currentPage + 1) + this.activity.getString(R.string.page);
					if (page.pageCount > 0) {
						canvas.drawText(pagesLeft, this.screenWidth - this.marginLeft,
								this.screenHeight - this.footerOffset / 3, this.infoPaint);
					}
				}
				this.drawChapterTitle(canvas, page);
				if (this.prefs.getBoolean("timeandbuttery", true)) {
					// battery icon and clock, sized by screen width
					if (this.screenWidth < 320) {
						// Each width band uses fixed pixel offsets from the right edge for the
						// outline, fill and tip. The two narrow bands scale the fill by two fifths
						// with integer division, so batteryWidth 14 becomes 14/5*2 = 4.
						canvas.drawRect(this.screenWidth - 54, this.statusY - 1, this.screenWidth - 42, this.statusY + 5,
								this.outlinePaint);
						if (this.batteryWidth != 0) {
							canvas.drawRect(this.screenWidth - 52, this.statusY + 1,
									this.screenWidth - 52 + this.batteryWidth / 5 * 2, this.statusY + 4,
									this.batteryFillPaint);
						}
						canvas.drawRect(this.screenWidth - 41, this.statusY + 1, this.screenWidth - 39, this.statusY + 4,
								this.batteryTipPaint);
						canvas.drawText(this.timeText, this.screenWidth - this.marginLeft, this.statusY + 6, this.timePaint);
					} else if (this.screenWidth < 480 && this.screenWidth >= 320) {
						canvas.drawRect(this.screenWidth - 70, this.statusY - 3, this.screenWidth - 58, this.statusY + 5,
								this.outlinePaint);
						if (this.batteryWidth != 0) {
							canvas.drawRect(this.screenWidth - 68, this.statusY - 1,
									this.screenWidth - 68 + this.batteryWidth / 5 * 2, this.statusY + 4,
									this.batteryFillPaint);
						}
						canvas.drawRect(this.screenWidth - 57, this.statusY, this.screenWidth - 55, this.statusY + 3,
								this.batteryTipPaint);
						canvas.drawText(this.timeText, this.screenWidth - this.marginLeft, this.statusY + 6, this.timePaint);
					} else if (this.screenWidth < 600 && this.screenWidth >= 480) {
						canvas.drawRect(this.screenWidth - 103, this.statusY - 6, this.screenWidth - 80, this.statusY + 4,
								this.outlinePaint);
						if (this.batteryWidth != 0) {
							canvas.drawRect(this.screenWidth - 101, this.statusY - 4,
									this.screenWidth - 101 + this.batteryWidth, this.statusY + 3, this.batteryFillPaint);
						}
						canvas.drawRect(this.screenWidth - 80, this.statusY - 2, this.screenWidth - 77, this.statusY + 1,
								this.batteryTipPaint);
						canvas.drawText(this.timeText, this.screenWidth - this.marginLeft, this.statusY + 6, this.timePaint);
					} else if (this.screenWidth < 720 && this.screenWidth >= 600) {
						canvas.drawRect(this.screenWidth - 110, this.statusY - 6, this.screenWidth - 87, this.statusY + 4,
								this.outlinePaint);
						if (this.batteryWidth != 0) {
							canvas.drawRect(this.screenWidth - 108, this.statusY - 4,
									this.screenWidth - 108 + this.batteryWidth, this.statusY + 3, this.batteryFillPaint);
						}
						canvas.drawRect(this.screenWidth - 87, this.statusY - 2, this.screenWidth - 84, this.statusY + 1,
								this.batteryTipPaint);
						canvas.drawText(this.timeText, this.screenWidth - this.marginLeft, this.statusY + 6, this.timePaint);
					} else {
						canvas.drawRect(this.screenWidth - 130, this.statusY - 10, this.screenWidth - 107, this.statusY + 4,
								this.outlinePaint);
						if (this.batteryWidth != 0) {
							canvas.drawRect(this.screenWidth - 128, this.statusY - 8,
									this.screenWidth - 128 + this.batteryWidth, this.statusY + 3, this.batteryFillPaint);
						}
						canvas.drawRect(this.screenWidth - 106, this.statusY - 6, this.screenWidth - 103, this.statusY,
								this.batteryTipPaint);
						canvas.drawText(this.timeText, this.screenWidth - this.marginLeft, this.statusY + 6, this.timePaint);
					}
				}
				// Text is drawn before the bookmark, so the icon sits above any text it overlaps.
				this.drawLines(canvas, page);
				this.drawBookmark(canvas, page);
			}
		}
	}

	/**
	 * Draws from a copy of the page source, so moving forward does not change the reader's real
	 * position; the finally block drops the copy on every exit. Returns true only when a page was
	 * drawn. It returns false when there is no next page or reading throws IOException.
	 */
	public final boolean drawNextPage(final Canvas canvas) {
		final boolean drawn = true;
		this.nextPageInfo = this.pageSource.copy();
		try {
			if (false) {
				throw (IOException) null;
			}
			// While the cover splash stands over the restored page, the duplicate is drawn where
			// it stands, except on the cover.
			if (this.activity.isFirstPage && this.nextPageInfo.chapterIndex != -2) {
				this.drawPage(canvas, this.nextPageInfo, false);
				return drawn;
			}
			// nextPage moves the copy forward and returns false at the end, in which case nothing
			// is drawn.
			if (this.nextPageInfo.nextPage()) {
				this.drawPage(canvas, this.nextPageInfo, false);
				return drawn;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			this.nextPageInfo = null;
		}
		return false;
	}

	/**
	 * Rounds the percentage to one decimal by formatting and parsing it back, so 0.5 gives "50.0 "
	 * and then 50.0; parseFloat ignores the trailing space. In a locale whose decimal separator is
	 * a comma the parse fails, the exception is caught and 0 is returned.
	 */
	public final float getProgressPercent() {
		final DecimalFormat format = new DecimalFormat("###.0 ");
		float percent = 0.0f;
		try {
			percent = Float.parseFloat(format.format(computeProgress(this.pageSource) * 100.0f));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return percent;
	}

	/**
	 * The indent is half the text size, so 18 gives 9. At 720 by 1280 with lineSpacing 21 and
	 * contentHeight 1120, size 18 fits 1141/39 = 29 lines, and topOffset is (1120 - 522 - 609 +
	 * 21)/2 = 5.
	 */
	public final void setTextSize(final int textSize) {
		this.textSize = textSize;
		this.textPaint.setTextSize(this.textSize);
		this.indent = (int) (this.textSize * 0.5f);
		this.linesPerPage = (int) ((this.contentHeight + this.lineSpacing) / (this.textPaint.getTextSize() + this.lineSpacing));
		this.topOffset = (this.contentHeight - this.textSize * this.linesPerPage - this.linesPerPage * this.lineSpacing
				+ this.lineSpacing) / 2.0f;
		this.pageSource.linesPerPage = this.linesPerPage;
	}

	/**
	 * A non-zero night flag overrides the theme. Themes 0 and 4 use a solid color. Themes 1 to 3
	 * use drawable backgrounds and leave backgroundColor at its previous value, which drawPage
	 * paints under the drawable. 999 uses the activity's custom colors, and any other value
	 * changes no colors.
	 */
	public final void applyTheme(final int night, final int theme) {
		if (night == 0) {
			switch (theme) {
				case 0:
					this.fillPaint.setColor(Color.rgb(253, 232, 210));
					this.accentPaint.setColor(Color.rgb(180, 157, 124));
					this.textPaint.setColor(this.activity.getResources().getColor(R.color.font_text_read_soft_text));
					this.setInfoColor(this.activity.getResources().getColor(R.color.font_text_read_soft_title));
					this.backgroundColor = this.activity.getResources().getColor(R.color.font_text_read_soft_background);
					this.background = null;
					break;
				case 1:
					this.fillPaint.setColor(Color.rgb(209, 171, 116));
					this.accentPaint.setColor(Color.rgb(174, 139, 98));
					this.textPaint.setColor(this.activity.getResources().getColor(R.color.font_text_read_kraft_text));
					this.setInfoColor(this.activity.getResources().getColor(R.color.font_text_read_kraft_title));
					this.background = this.activity.getResources().getDrawable(R.drawable.theme_kraft_big);
					break;
				case 2:
					this.fillPaint.setColor(Color.rgb(210, 210, 210));
					this.accentPaint.setColor(Color.rgb(171, 171, 171));
					this.textPaint.setColor(this.activity.getResources().getColor(R.color.font_text_read_chinese_text));
					this.setInfoColor(this.activity.getResources().getColor(R.color.font_text_read_chinese_title));
					this.background = this.activity.getResources().getDrawable(R.drawable.theme_chinese_big);
					break;
				case 3:
					this.fillPaint.setColor(Color.rgb(243, 198, 218));
					this.accentPaint.setColor(Color.rgb(201, 163, 180));
					this.textPaint.setColor(this.activity.getResources().getColor(R.color.font_text_read_pink_text));
					this.setInfoColor(this.activity.getResources().getColor(R.color.font_text_read_pink_title));
					this.background = this.activity.getResources().getDrawable(R.drawable.theme_pink_big);
					break;
				case 4:
					this.fillPaint.setColor(Color.rgb(201, 201, 201));
					this.accentPaint.setColor(Color.rgb(201, 201, 201));
					this.textPaint.setColor(this.activity.getResources().getColor(R.color.font_text_read_daylight_text));
					this.setInfoColor(this.activity.getResources().getColor(R.color.font_text_read_daylight_title));
					this.backgroundColor = this.activity.getResources().getColor(R.color.font_text_read_daylight_background);
					this.background = null;
					break;
				case 999: {
					// user-defined colors, -111 means not set
					int textColor;
					if (this.activity.pendingTextColor == -111) {
						textColor = ThemeManager.getThemeColors()[0];
					} else {
						textColor = this.activity.pendingTextColor;
					}
					final int bgColor = this.activity.pendingBackgroundColor == -111
							? ThemeManager.getThemeColors()[1] : this.activity.pendingBackgroundColor;
					this.fillPaint.setColor(textColor);
					this.accentPaint.setColor(textColor);
					this.textPaint.setColor(textColor);
					this.setInfoColor(textColor);
					this.backgroundColor = bgColor;
					this.background = null;
					break;
				}
				default:
					break;
			}
		} else {
			this.fillPaint.setColor(Color.rgb(55, 55, 55));
			this.accentPaint.setColor(Color.rgb(55, 55, 55));
			this.textPaint.setColor(this.activity.getResources().getColor(R.color.font_text_read_night_text));
			this.setInfoColor(this.activity.getResources().getColor(R.color.font_text_read_night_text));
			this.backgroundColor = this.activity.getResources().getColor(R.color.font_text_read_night_background);
			this.background = null;
		}
		// Passing textPaint on lets the page source measure lines with the same paint that draws
		// them.
		this.pageSource.setPaint(this.textPaint);
	}

	/**
	 * Mirrors drawNextPage but steps the copy backward. Returns false when prevPage reports no
	 * earlier page or reading throws IOException.
	 */
	public final boolean drawPreviousPage(final Canvas canvas) {
		final boolean drawn = false;
		this.currentPageInfo = this.pageSource.copy();
		try {
			if (false) {
				throw (IOException) null;
			}
			if (!this.currentPageInfo.prevPage()) {
				return drawn;
			}
			this.drawPage(canvas, this.currentPageInfo, false);
		} catch (IOException e) {
			e.printStackTrace();
			return drawn;
		} finally {
			this.currentPageInfo = null;
		}
		return true;
	}

	/**
	 * Maps a level from 0 to 100 onto a fill width from 0 to 20. Below 5 gives 0, each further
	 * full ten adds 2, and 90 to 100 gives 20, so 47 gives 10. Levels outside 0 to 100 leave
	 * batteryWidth unchanged. The level itself is returned.
	 */
	public final int setBatteryLevel(final int level) {
		this.brightness = level;
		if (this.brightness >= 0 && this.brightness < 5) {
			this.batteryWidth = 0;
		}
		if (5 <= this.brightness && this.brightness < 10) {
			this.batteryWidth = 2;
		}
		if (10 <= this.brightness && this.brightness < 20) {
			this.batteryWidth = 4;
		}
		if (20 <= this.brightness && this.brightness < 30) {
			this.batteryWidth = 6;
		}
		if (30 <= this.brightness && this.brightness < 40) {
			this.batteryWidth = 8;
		}
		if (40 <= this.brightness && this.brightness < 50) {
			this.batteryWidth = 10;
		}
		if (50 <= this.brightness && this.brightness < 60) {
			this.batteryWidth = 12;
		}
		if (60 <= this.brightness && this.brightness < 70) {
			this.batteryWidth = 14;
		}
		if (70 <= this.brightness && this.brightness < 80) {
			this.batteryWidth = 16;
		}
		if (80 <= this.brightness && this.brightness < 90) {
			this.batteryWidth = 18;
		}
		if (90 <= this.brightness && this.brightness <= 100) {
			this.batteryWidth = 20;
		}
		return this.brightness;
	}

	/**
	 * Only the minute is zero-padded: 9 and 5 give "9:05", while 14 and 30 give "14:30".
	 */
	public final void setTime(final int hour, final int minute) {
		if (minute < 10) {
			this.timeText = String.valueOf(hour + ":0" + minute);
		} else {
			this.timeText = String.valueOf(hour + ":" + minute);
		}
	}
}
