/*
 * Splits chapter text into screen pages and moves a reader through them page by page and chapter
 * by chapter. Each chapter's text is held as bytes in the book's charset in chapterBuffer. Pages
 * are found by wrapping each source line with paint.breakText against pageWidth until linesPerPage
 * lines are filled. The page start offsets go in pagePositions, and pageStart and readPos track
 * the page on screen. nextPage and prevPage cross chapter borders through openAdjacentChapter and
 * openChapter2, which first try the chapter kept in prevBuffer or the one preloaded in nextBuffer,
 * and only then decode the cache file with ChapterLoader. chapterIndex also takes the values -2,
 * -1 and -999, which hold a single empty placeholder page; -999 sits between chapters 0 and 1 in
 * both directions. setChapters, setPaint, setPageWidth and linesPerPage must be set before any
 * paging.
 */
package com.quararex.cloudary.singlebook;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import com.prilaria.core.ChapterLoader;
import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import unnamed.AppLogger;
import unnamed.Bookmark;
import unnamed.DatabaseManager;
import unnamed.DatabaseUtil;
import unnamed.ToastUtil;

public final class BookPageFactory implements OpenFileCallback {
	/**
	 * Width in pixels that each wrapped line may fill; it is passed to breakText by every paging
	 * method.
	 */
	protected float pageWidth;
	/**
	 * Background task for the chapter after the current one; measurePageEnd and
	 * computeLinePositions stop as soon as its cancelled flag is set.
	 */
	protected SnbPreOpenTask preloadTask;
	public String bookName;
	/**
	 * Sum of wordCount over the chapters before the current one; 0 while chapterIndex is negative.
	 */
	protected int chapterStartPos;
	/**
	 * Byte offset in chapterBuffer where each page of the current chapter starts, in order; entry
	 * 0 is 0 for any non-empty chapter.
	 */
	protected ArrayList pagePositions;
	/**
	 * Page starts of the chapter held in prevBuffer, swapped with pagePositions when that chapter
	 * becomes current again.
	 */
	protected ArrayList backupPagePositions;
	/**
	 * Page starts of the chapter held in nextBuffer, copied into pagePositions when openChapter2
	 * takes that chapter.
	 */
	public ArrayList savedPagePositions;
	protected boolean isFirstPage;
	protected boolean isLastPage;
	public int pendingFlag;
	protected BookOpenFileTask openBookTask;
	protected BookPrepareTask chapterLoadTask;
	protected File cacheFile = null;
	/**
	 * One-based page number in the current chapter. openNextChapter leaves it at 0 and a backward
	 * chapter change leaves it at pageCount + 1, so the increment or decrement in nextPage or
	 * prevPage lands on the first or last page.
	 */
	public int currentPage = 1;
	public int linesPerPage;
	public int pageCount = 0;
	public boolean initialized = true;
	public boolean isBookEnd = false;
	public boolean isPaused = false;
	public boolean isHeadPage = false;
	public boolean isChapterEnd = false;
	protected boolean skipFirstPage = false;
	public boolean isLoading = false;
	public boolean isEmptyChapter = false;
	/**
	 * chapterLength counts the bytes of the chapter, which can be fewer than the buffer's
	 * capacity; all scans stop at chapterLength.
	 */
	public ByteBuffer chapterBuffer = null;
	public int chapterLength = 0;
	/**
	 * pageStart is the byte offset of the page on screen, and readPos is where readPageLines
	 * resumes, which is the end of that page after a read.
	 */
	public int pageStart = 0;
	public int readPos = 0;
	/**
	 * Chapter left behind on the last chapter change, with its byte length; nextChapterId holds
	 * its id, and openChapter2 reuses it when that id is asked for again.
	 */
	public ByteBuffer prevBuffer = null;
	public int prevChapterLength = 0;
	public int tempOffset = 0;
	public int tempCount = 0;
	/**
	 * Chapter preloaded ahead of the current one, with its byte length; prevChapterId holds its
	 * id.
	 */
	public ByteBuffer nextBuffer = null;
	public int nextLength = 0;
	public int nextOffset = 0;
	public int nextCount = 0;
	/**
	 * Encoding of every chapter buffer. UTF-16LE and UTF-16BE are scanned two bytes at a time for
	 * line breaks, and any other charset is scanned one byte at a time.
	 */
	public String charset = "GBK";
	public Vector pageLines = null;
	protected BookReaderActivity activity = null;
	public String cachePath = null;
	protected Paint paint = null;
	/**
	 * Set on instances made by copy() or by the no-argument constructor; such instances never back
	 * up chapters, start preloads, or drive hints and ads.
	 */
	protected boolean isCopy = false;
	public int prevChapterId = -1;
	public int nextChapterId = -1;
	/**
	 * False right after openChapter2 has set pagePositions from a kept chapter, so the caller
	 * skips computePagePositions once and then sets it back to true.
	 */
	protected boolean needReload = true;
	public boolean isSaved = true;
	public boolean isVisible = true;
	protected long lastTime = 0L;
	public ArrayList<Chapter> chapters;
	/**
	 * Sum of wordCount over all chapters, not a byte count; jumpToProgress scales its percentage
	 * by it.
	 */
	protected int totalBytes;
	/**
	 * Index into chapters for the current chapter, or one of the negative placeholder values -2,
	 * -1 or -999.
	 */
	public int chapterIndex;
	public String bookId;

	/**
	 * Leaves activity, pageLines and chapters null and only marks the instance as a copy.
	 */
	public BookPageFactory() {
		isCopy = true;
	}

	/**
	 * The book id and path are read from the activity, and cachePath is the "book" directory from
	 * DatabaseUtil, under which chapter files are looked up per book id.
	 */
	public BookPageFactory(BookReaderActivity act) {
		activity = act;
		pageLines = new Vector();
		chapters = new ArrayList<Chapter>();
		totalBytes = 1;
		chapterIndex = 0;
		cachePath = DatabaseUtil.getExternalDir("book");
		bookId = activity.bookId;
		bookName = activity.bookPath;
	}

	// Measures one page of the preloaded chapter starting at pos; stops early when the task is cancelled.
	private int measurePageEnd(int pos, final SnbPreOpenTask task) {
		// Mirrors findLineEnd but reads nextBuffer and nextLength and checks the task's cancelled
		// flag in every loop, so a cancelled preload stops with a partial result.
		float[] measured = new float[1];
		int length = this.nextLength;
		String line = "";
		int lineCount = 0;

		while (!task.cancelled && lineCount < this.linesPerPage && pos < length) {
			int start = pos < 0 ? 0 : pos;
			ByteBuffer buffer = this.nextBuffer;
			int limit = this.nextLength;
			int end;
			// In UTF-16 a line break is the two-byte unit for 0x0A, so bytes are read in pairs;
			// the end lands just after the pair, and a trailing odd byte is never read.
			if (this.charset.equals("UTF-16LE")) {
				end = start;
				while (!task.cancelled && end < limit - 1) {
					byte low = buffer.get(end++);
					byte high = buffer.get(end++);
					if (low == 10 && high == 0) {
						break;
					}
				}
			} else if (this.charset.equals("UTF-16BE")) {
				end = start;
				while (!task.cancelled && end < limit - 1) {
					byte high = buffer.get(end++);
					byte low = buffer.get(end++);
					if (high == 0 && low == 10) {
						break;
					}
				}
			} else {
				// A 0x0A byte is not used inside multi-byte characters in GBK or UTF-8, so a plain
				// byte scan finds line ends; the end lands just after the break, or at the limit.
				int next;
				for (end = start; !task.cancelled && end < limit && buffer != null && end < buffer.limit(); end = next) {
					next = end + 1;
					if (buffer.get(end) == 10) {
						end = next;
						break;
					}
				}
			}

			int size = end - start;
			byte[] bytes = new byte[size];
			for (int i = 0; !task.cancelled && i < size; i++) {
				bytes[i] = buffer.get(start + i);
			}

			// pos first moves past the whole source line; the correction below moves it back when
			// the line did not fit.
			pos += bytes.length;
			try {
				line = new String(bytes, this.charset);
			} catch (UnsupportedEncodingException e) {
				AppLogger.getInstance().error("BookReaderBookPageFactory", "UnsupportedEncodingException " + e);
			}

			String lineBreak;
			if (line.indexOf("\r\n") != -1) {
				line = line.replaceAll("\r\n", "");
				lineBreak = "\r\n";
			} else if (line.indexOf("\n") != -1) {
				line = line.replaceAll("\n", "");
				lineBreak = "\n";
			} else {
				lineBreak = "";
			}

			line = line.replaceAll("\t", "    ");
			// Each breakText call returns how many characters fit in pageWidth, so each pass is
			// one screen line and the loop stops once the page is full.
			while (line.length() > 0) {
				int count = this.paint.breakText(line, true, this.pageWidth, measured);
				lineCount++;
				line = line.substring(count);
				if (lineCount >= this.linesPerPage) {
					break;
				}
			}

			// Text that did not fit goes on the next page. Its encoded length plus the line break
			// is taken back from pos, so the next page starts with that text.
			if (line.length() != 0) {
				try {
					pos -= (line + lineBreak).getBytes(this.charset).length;
				} catch (UnsupportedEncodingException e) {
					AppLogger.getInstance().error("BookReaderBookPageFactory", "UnsupportedEncodingException " + e);
				}
			}
		}

		return pos < 0 ? 0 : pos;
	}
	
	/**
	 * Does the same lookup as seekToChapter for id and also clears updateDate on the chapters.
	 * Only the last ten chapters keep theirs, and only when it parses with fmt to the same
	 * calendar day as lastDate; with 25 chapters only indices 15 to 24 are checked. A date that
	 * fails to parse is cleared as well.
	 */
	private void updateChapterDates(int id, Date lastDate, SimpleDateFormat fmt){
		chapterStartPos = 0;
		int chapterCount = chapters.size();
        int i=0;
		if (id >= 0) {
			
            // chapterStartPos becomes the sum of wordCount over the chapters before the matching
            // one. If id is not found it is the sum over all chapters and chapterIndex stays as it
            // was.
            while (i < chapterCount) {
                if (id == chapters.get(i).position) {
                    chapterIndex = i;
                    break;
                }
                chapterStartPos += chapters.get(i).wordCount;
                i++;
            }
        }else{
            chapterIndex = -2;
        }

        totalBytes = 0;
        
        // only the last ten chapters keep their date, and only if it is the same day as lastDate
        for (i = 0; i < chapterCount; i ++) {
            totalBytes += chapters.get(i).wordCount;
            if (i > chapterCount - 11 && chapters.get(i).updateDate!=null) {
            	try{
            		Date date = fmt.parse(chapters.get(i).updateDate);
                	if(date.getYear()!=lastDate.getYear() || date.getMonth()!=lastDate.getMonth() || date.getDate()!=lastDate.getDate()){
                		chapters.get(i).updateDate = null;
                	}
                }catch (Exception e) {
                	chapters.get(i).updateDate = null;
    			}
            }else{
            	chapters.get(i).updateDate = null;
            }
        }
	}

	/**
	 * Looks the chapter's file name up in the database and maps it to cachePath + bookId + "/" +
	 * name + ".snb". For a stored path ending in "/12.txt", the name is 12. Returns null when no
	 * candidate file exists on disk.
	 */
	private String getChapterPath(final int position) {
		String result = null;
		String path = DatabaseManager.getInstance().getChapterPath(bookId, position);
		if (path != null) {
			String fileName;
			int slash = path.lastIndexOf("/");
			int dot = path.lastIndexOf(".");
			if (slash != -1 && dot != -1) {
				fileName = path.substring(slash + 1, dot);
			} else if (slash != -1) {
				fileName = path.substring(slash + 1);
			} else {
				fileName = null;
			}

			path = cachePath + bookId + "/" + fileName + ".snb";
		}

		// Falls back to a name built from the chapter position when the database gave no path or
		// its mapped file is missing.
		if (path == null || !(new File(path)).exists()) {
			path = cachePath + bookId + "/" + position + ".snb";
		}

		if (path != null && (new File(path)).exists()) {
			result = path;
		}

		AppLogger.getInstance().debug("BookReader", "getSnbPath strPath = " + result);
		return result;
	}

	/**
	 * Moves chapterIndex one step and opens the chapter there; direction true is forward. The
	 * steps run 1 to -999 to 0 backward and 0 to -999 to 1 forward, and a plain decrement or
	 * increment otherwise. Returns false with chapterIndex stepped back when the move is not
	 * allowed or the chapter fails to open.
	 */
	private boolean openAdjacentChapter(final boolean direction) {
		if (!direction) {
			AppLogger.getInstance().debug("BookReaderBookPageFactory", "openChapter():!forward");
			// Going backward from -2 or below is refused, except from -999, which leads to chapter
			// 0.
			if (this.chapterIndex <= -2 && this.chapterIndex != -999) {
				return false;
			}

			if (this.chapterIndex == 1) {
				this.chapterIndex = -999;
			} else if (this.chapterIndex == -999) {
				this.chapterIndex = 0;
			} else {
				--this.chapterIndex;
			}

			boolean opened;
			int index = this.chapterIndex;
			// Placeholder indices open no text. The chapter being left is backed up and its id
			// recorded in nextChapterId, so the next move reuses prevBuffer.
			if (index < 0) {
				if (index == -1) {
					this.backupCurrentChapter();
					this.nextChapterId = this.chapters.get(0).position;
				} else if (index == -999) {
					this.backupCurrentChapter();
					this.nextChapterId = this.chapters.get(1).position;
				}

				opened = true;
			} else if (!this.chapters.get(this.chapterIndex).isFree) {
				opened = false;
			} else if (!this.openChapter2(index)) {
				opened = false;
			} else {
				if (this.chapterIndex < this.chapters.size() - 1) {
					this.nextChapterId = this.chapters.get(this.chapterIndex + 1).position;
				} else {
					this.nextChapterId = -1;
				}

				// The read position is put at the end of the chapter with currentPage one past the
				// last page, so prevPage steps back to the last page.
				this.pageStart = this.chapterLength;
				this.readPos = this.pageStart;
				if (this.needReload) {
					this.pagePositions = this.computePagePositions();
				} else {
					this.needReload = true;
				}

				this.pageCount = this.pagePositions.size();
				this.currentPage = this.pageCount + 1;
				// With skipFirstPage the position is put at the start of page 2 with currentPage
				// 2, so prevPage lands on page 1. For a one-page chapter pageStart stays at
				// chapterLength, and prevPage subtracts the whole length, which also gives 0.
				if (this.skipFirstPage) {
					if (this.pagePositions.size() <= 1) {
						this.pageStart = this.chapterLength;
						this.readPos = this.pageStart;
					} else {
						this.pageStart = (Integer) this.pagePositions.get(1);
						this.readPos = this.pageStart;
					}

					this.currentPage = 2;
					this.skipFirstPage = false;
				}

				opened = true;
			}

			if (!opened) {
				++this.chapterIndex;
				return false;
			}
		} else {
			AppLogger.getInstance().debug("BookReaderBookPageFactory", "openChapter():forward");
			// Forward moves stop at the last chapter.
			if (this.chapterIndex >= this.chapters.size() - 1) {
				return false;
			}

			if (this.chapterIndex == 0) {
				this.chapterIndex = -999;
			} else if (this.chapterIndex == -999) {
				this.chapterIndex = 1;
			} else {
				++this.chapterIndex;
			}

			// openNextChapter sets the page state for the new chapter and undoes nothing itself,
			// so the index is decremented here when it reports failure.
			try {
				if (!this.openNextChapter(this.chapterIndex)) {
					--this.chapterIndex;
					return false;
				}
			} catch (IOException e) {
				AppLogger.getInstance().error("BookReaderBookPageFactory", "openNextChapter error " + e);
			}
		}

		// Recompute the word total of all chapters before the new current one.
		this.chapterStartPos = 0;
		for (int i = 0; i < this.chapterIndex; ++i) {
			this.chapterStartPos += this.chapters.get(i).wordCount;
		}

		return true;
	}

	/**
	 * Makes chapters[order] the current chapter in chapterBuffer and returns true only when one of
	 * three sources filled it. It swaps with prevBuffer when the id matches nextChapterId, takes
	 * nextBuffer when the id matches prevChapterId, or else decodes the cache file. Each source
	 * ends by calling preloadNextChapter.
	 */
	private boolean openChapter2(final int order) {
		boolean opened = false;
		this.needReload = true;
		int chapterId = this.chapters.get(order).position;
		String cryptKey = this.chapters.get(order).cryptKey;
		String path = this.getChapterPath(chapterId);
		// With no file and no ready storage a toast is posted and false is returned. With no file
		// but ready storage the chapter opens showing the no-content message.
		if (path == null && !SingleBookApplication.isStorageReady()) {
			BookReaderActivity.handler.post(new NoSdcardToastTask(this));
		} else {
			AppLogger.getInstance().error("BookReaderBookPageFactory", "openSnb():" + path + ", strChapterId = " + chapterId);
			if (this.nextChapterId == chapterId && this.prevChapterLength > 0) {
				// swap the current chapter with the one kept in prevBuffer
				ByteBuffer current = ByteBuffer.allocateDirect(this.chapterBuffer.capacity());
				current.put(this.chapterBuffer);
				current.position(0);
				this.chapterBuffer.position(0);
				int currentLength = this.chapterLength;
				this.chapterBuffer = ByteBuffer.allocateDirect(this.prevBuffer.capacity());
				this.chapterBuffer.put(this.prevBuffer);
				this.chapterBuffer.position(0);
				this.prevBuffer.position(0);
				this.chapterLength = this.prevChapterLength;
				this.pageLines.clear();
				// A copy shares prevBuffer and backupPagePositions with the factory it came from
				// (see copy()), so it only reads them and does not write its own chapter back.
				if (!this.isCopy) {
					this.prevBuffer = ByteBuffer.allocateDirect(current.capacity());
					this.prevBuffer.put(current);
					this.prevBuffer.position(0);
					current.position(0);
					this.prevChapterLength = currentLength;
					ArrayList currentPositions = new ArrayList();
					ArrayList backupPositions = new ArrayList();
					int currentCount;
					if (this.pagePositions == null) {
						currentCount = 0;
					} else {
						currentCount = this.pagePositions.size();
					}

					int backupCount;
					if (this.backupPagePositions == null) {
						backupCount = 0;
					} else {
						backupCount = this.backupPagePositions.size();
					}

					// The three loops together copy every element of both lists whichever is
					// longer, and the fresh lists are then swapped, so the page starts follow
					// their buffers.
					int i;
					for (i = 0; i < currentCount && i < backupCount; i++) {
						currentPositions.add(this.pagePositions.get(i));
						backupPositions.add(this.backupPagePositions.get(i));
					}

					for (; i < currentCount; i++) {
						currentPositions.add(this.pagePositions.get(i));
					}

					for (; i < backupCount; i++) {
						backupPositions.add(this.backupPagePositions.get(i));
					}

					this.backupPagePositions = currentPositions;
					this.pagePositions = backupPositions;
				} else {
					this.pagePositions = new ArrayList();
					for (int i = 0; i < this.backupPagePositions.size(); i++) {
						this.pagePositions.add(this.backupPagePositions.get(i));
					}
				}

				this.needReload = false;
				this.preloadNextChapter();
				opened = true;
			} else {
				// The current chapter is saved to prevBuffer before being replaced, so moving back
				// can reuse it without decoding.
				this.backupCurrentChapter();
				if (this.prevChapterId == chapterId && this.nextLength > 0) {
					// take the chapter already preloaded into nextBuffer
					this.chapterBuffer = ByteBuffer.allocateDirect(this.nextBuffer.capacity());
					this.chapterBuffer.put(this.nextBuffer);
					this.chapterBuffer.position(0);
					this.nextBuffer.position(0);
					this.chapterLength = this.nextLength;
					this.pageLines.clear();
					if (!this.isCopy && this.pagePositions != null) {
						this.backupPagePositions = new ArrayList();
						for (int i = 0; i < this.pagePositions.size(); i++) {
							this.backupPagePositions.add(this.pagePositions.get(i));
						}
					}

					this.pagePositions = new ArrayList();
					// savedPagePositions is read with no null check; checkFile fills it together
					// with nextBuffer.
					for (int i = 0; i < this.savedPagePositions.size(); i++) {
						this.pagePositions.add(this.savedPagePositions.get(i));
					}

					// pagePositions already matches the new chapter, so the caller must not
					// recompute it.
					this.needReload = false;
					this.preloadNextChapter();
					opened = true;
				} else {
					long fileLength;
					if (path == null) {
						fileLength = 0L;
					} else {
						this.cacheFile = new File(path);
						fileLength = this.cacheFile.length();
					}

					String content;
					if (fileLength == 0L) {
						content = "";
					} else {
						ChapterLoader decoder = ChapterLoader.getInstance();
						decoder.loadChapter(path, cryptKey, String.valueOf(chapterId));
						content = decoder.getContent();
					}

					// strip leading and trailing line breaks
					while (content.length() > 0 && content.substring(0, 1).equals("\n")) {
						content = content.substring(1, content.length());
					}

					while (content.length() > 0 && content.substring(content.length() - 1, content.length()).equals("\n")) {
						content = content.substring(0, content.length() - 1);
					}

					// With interval mode each line break gets a following line holding one space,
					// so "a\nb" becomes "a\n \nb" and paragraphs are separated by a blank line.
					if (ThemeManager.isIntervalEnabled()) {
						content = content.replaceAll("\n", "\n \n");
					}

					// Empty content is replaced by the no-content message so the page shows
					// something. Both cases mark the chapter as empty.
					if (!activity.getText(R.string.one_chapter_no_content).toString().equals(content) && !"".equals(content)) {
						this.isEmptyChapter = false;
					} else {
						if ("".equals(content)) {
							content = activity.getText(R.string.one_chapter_no_content).toString();
						}

						this.isEmptyChapter = true;
					}

					try {
						// chapterLength is measured in encoded bytes of charset, the unit used by
						// every offset in this class.
						this.chapterLength = content.getBytes(this.charset).length;
					} catch (UnsupportedEncodingException e) {
						AppLogger.getInstance().error("BookReaderBookPageFactory", " UnsupportedEncodingException " + e);
					}

					// When chapterLength is 0 the previous buffer is left in place and false is
					// returned.
					if (this.chapterLength != 0) {
						try {
							this.chapterBuffer = ByteBuffer.allocateDirect(content.getBytes(this.charset).length);
						} catch (UnsupportedEncodingException e) {
							AppLogger.getInstance().error("BookReaderBookPageFactory", " UnsupportedEncodingException " + e);
						}

						this.chapterBuffer.position(0);

						try {
							this.chapterBuffer.put(content.getBytes(this.charset));
						} catch (UnsupportedEncodingException e) {
							AppLogger.getInstance().error("BookReaderBookPageFactory", " UnsupportedEncodingException " + e);
						}

						this.chapterBuffer.position(0);
						this.pageLines.clear();
						this.preloadNextChapter();
						// Sends the same message 1003 that onOpenDone sends.
						BookReaderActivity.handler.sendEmptyMessage(1003);
						opened = true;
					}
				}
			}
		}

		return opened;
	}

	/**
	 * Forward half of openAdjacentChapter. The free check uses chapterIndex, which the caller has
	 * already set to order. On success it records the chapter just left as nextChapterId and puts
	 * the read position at byte 0 with currentPage 0, so nextPage's increment gives page 1.
	 */
	private boolean openNextChapter(final int order) throws IOException {
		if (order >= 0) {
			if (!this.chapters.get(this.chapterIndex).isFree) {
				return false;
			} else if (!this.openChapter2(order)) {
				return false;
			} else {
				if (this.chapterIndex > 0) {
					this.nextChapterId = this.chapters.get(this.chapterIndex - 1).position;
				} else {
					this.nextChapterId = -1;
				}

				this.readPos = 0;
				this.pageStart = 0;
				if (this.needReload) {
					this.pagePositions = computePagePositions();
				} else {
					this.needReload = true;
				}

				this.pageCount = this.pagePositions.size();
				this.currentPage = 0;
				return true;
			}
		} else {
			// From -999 the current chapter is backed up and chapter 0 is recorded as the one
			// kept. Any other negative index returns true with nothing opened.
			if (this.chapterIndex == -999) {
				this.backupCurrentChapter();
				this.nextChapterId = this.chapters.get(0).position;
			}

			return true;
		}
	}

	// Returns the bytes of the current chapter from position up to and including the next line break.
	private byte[] readLineBytes(int position) {
		// A negative start is treated as 0. At or past chapterLength the scan ends at once and an
		// empty array is returned.
		if (position < 0) {
			position = 0;
		}

		ByteBuffer buffer = this.chapterBuffer;
		int length = this.chapterLength;
		int end;
		if (this.charset.equals("UTF-16LE")) {
			end = position;
			// The bound length - 1 keeps both reads of a pair inside the chapter.
			while (end < length - 1) {
				byte low = buffer.get(end++);
				byte high = buffer.get(end++);
				if (low == 10 && high == 0) {
					break;
				}
			}
		} else if (this.charset.equals("UTF-16BE")) {
			end = position;
			while (end < length - 1) {
				byte high = buffer.get(end++);
				byte low = buffer.get(end++);
				if (high == 0 && low == 10) {
					break;
				}
			}
		} else {
			int current = position;
			while (true) {
				// The scan stops at chapterLength, at a missing buffer, or at the buffer's limit;
				// otherwise it stops just after the first 0x0A byte.
				if (current >= length || current < 0 || buffer == null || current >= buffer.limit()) {
					end = current;
					break;
				}

				end = current + 1;
				if (buffer.get(current) == 10) {
					break;
				}

				current = end;
			}
		}

		int size = end - position;
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = buffer.get(position + i);
		}

		return bytes;
	}

	// Returns the byte position where the page starting at position ends.
	private int findLineEnd(int position) {
		// Wraps source lines from position until linesPerPage screen lines are used. In GBK, a
		// 30-character line plus "\n" is 61 bytes. If only 20 characters fit in the last free
		// slot, 10 characters and the break go back, which is 21 bytes, so the next page starts 40
		// bytes into that line.
		float[] measured = new float[1];
		int length = this.chapterLength;
		String line = "";
		int lineCount = 0;

		while (lineCount < this.linesPerPage && position < length) {
			byte[] bytes = this.readLineBytes(position);
			position += bytes.length;

			try {
				line = new String(bytes, this.charset);
			} catch (UnsupportedEncodingException e) {
				AppLogger.getInstance().error("BookReaderBookPageFactory", "UnsupportedEncodingException " + e);
			}

			String lineBreak;
			if (line.indexOf("\r\n") != -1) {
				line = line.replaceAll("\r\n", "");
				lineBreak = "\r\n";
			} else if (line.indexOf("\n") != -1) {
				line = line.replaceAll("\n", "");
				lineBreak = "\n";
			} else {
				lineBreak = "";
			}

			line = line.replaceAll("\t", "    ");
			while (line.length() > 0) {
				int count = this.paint.breakText(line, true, this.pageWidth, measured);
				lineCount++;
				line = line.substring(count);
				if (lineCount >= this.linesPerPage) {
					break;
				}
			}

			if (line.length() != 0) {
				try {
					position -= (line + lineBreak).getBytes(this.charset).length;
				} catch (UnsupportedEncodingException e) {
					AppLogger.getInstance().error("BookReaderBookPageFactory", "UnsupportedEncodingException " + e);
				}
			}
		}

		// The result is never below 0.
		return position >= 0 ? position : 0;
	}

    /**
     * Copies chapterBuffer into a new prevBuffer and pagePositions into backupPagePositions.
     * Nothing is copied for a copy instance or an empty chapter. When pagePositions is null,
     * backupPagePositions keeps its older value.
     */
    private void backupCurrentChapter() {
        if (!isCopy && chapterLength > 0) {
            prevBuffer = ByteBuffer.allocateDirect(chapterBuffer.capacity());
            prevBuffer.put(chapterBuffer);
            prevBuffer.position(0);
            chapterBuffer.position(0);
            prevChapterLength = chapterLength;
            if (pagePositions != null) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < pagePositions.size(); i++) {
                    arrayList.add(pagePositions.get(i));
                }
                backupPagePositions = arrayList;
                return;
            }
        }
    }

	private void preloadNextChapter() {
		// Only real chapters preload; placeholder indices leave any running task alone.
		if(chapterIndex>=0){
		String chapPath = "";
		int nextId = -1;
		String cryptKey="";
        // The candidate is the next chapter, and only when its cache file exists; otherwise nextId
        // stays -1.
        if (chapterIndex < chapters.size() - 1) {
            Chapter chapInfo = (Chapter) this.chapters.get(this.chapterIndex + 1);
            chapPath = getChapterPath(chapInfo.position);
            if(chapPath!=null){
            	cryptKey = chapInfo.cryptKey;
            	nextId = chapInfo.position;
            }
        }

        // A new task starts only when the next id differs from prevChapterId, the chapter already
        // in nextBuffer. With nextId -1 an old task is still cancelled but none is started.
        if (nextId != prevChapterId && !isCopy) {
            if (preloadTask != null) {
                // cancel() sets the task's own flag, which the paging loops read; cancel(true)
                // also interrupts a task that is running.
                preloadTask.cancel();
                if (preloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    preloadTask.cancel(true);
                }
                preloadTask = null;
            }
            if(nextId >= 0){
                preloadTask = new SnbPreOpenTask(this);
                preloadTask.execute(new String[]{chapPath, cryptKey, String.valueOf(nextId)});
            }
        }
		}
	}

	/**
	 * Lists page starts by chaining findLineEnd from byte 0. A 1000-byte chapter whose pages end
	 * at 400, 820 and 1000 gives [0, 400, 820]. An empty chapter gives an empty list.
	 */
	private ArrayList computePagePositions() {
		int length = this.chapterLength;
		ArrayList positions = new ArrayList();
		int end;

		for (int start = 0; start < length; start = end) {
			end = this.findLineEnd(start);
			positions.add(Integer.valueOf(start));
			if (end >= length) {
				break;
			}
		}

		return positions;
	}

	/**
	 * Chapter 0 never sets isFirstPage here. isHeadPage can only be true on a first page while
	 * chapterIndex is -2 or lower, excluding -999.
	 */
	private void updateFirstPageFlags() {
		if (this.currentPage <= 1 && this.chapterIndex != 0) {
			this.isFirstPage = true;
		} else {
			this.isFirstPage = false;
		}

		if (this.chapterIndex <= -2 && this.chapterIndex != -999) {
			if (this.isFirstPage) {
				this.isHeadPage = true;
			} else {
				this.isHeadPage = false;
			}
		} else {
			this.isHeadPage = false;
		}
	}

	/**
	 * The book-end flags are set only on the last page of the last chapter; they are cleared
	 * everywhere else.
	 */
	private void updateLastPageFlags() {
		if (this.currentPage >= this.pageCount) {
			this.isLastPage = true;
		} else {
			this.isLastPage = false;
		}

		if (this.chapterIndex == this.chapters.size() - 1) {
			if (this.isLastPage) {
				this.isChapterEnd = true;
				this.isBookEnd = true;
			} else {
				this.isChapterEnd = false;
				this.isBookEnd = false;
			}
		} else {
			this.isChapterEnd = false;
			this.isBookEnd = false;
		}
	}

	/**
	 * A key of null, "", "0" or "null" all count as no key.
	 */
	private boolean isChapterUnencrypted() {
		// Reads chapters[chapterIndex], so callers set chapterIndex first; canTurnPage moves it
		// for a moment to check a neighbour.
		return this.chapters.get(this.chapterIndex).cryptKey == null
				|| this.chapters.get(this.chapterIndex).cryptKey.equals("0")
				|| this.chapters.get(this.chapterIndex).cryptKey.equals("")
				|| this.chapters.get(this.chapterIndex).cryptKey.equals("null");
	}

	/**
	 * Makes an instance marked isCopy with its own copy of chapterBuffer bytes and its own
	 * pageLines vector. The chapter list, page position lists, prevBuffer, nextBuffer and paint
	 * are the same objects as in this instance.
	 */
	public final BookPageFactory copy() {
		BookPageFactory copy = new BookPageFactory(activity);
		copy.isCopy = true;
		copy.activity = activity;
		copy.bookId = bookId;
		copy.bookName = bookName;
		copy.totalBytes = totalBytes;
		copy.chapterStartPos = chapterStartPos;
		copy.currentPage = currentPage;
		copy.pageCount = pageCount;
		copy.chapterIndex = chapterIndex;
		copy.chapters = chapters;
		copy.backupPagePositions = backupPagePositions;
		copy.pagePositions = pagePositions;
		copy.savedPagePositions = savedPagePositions;
		copy.initialized = initialized;
		copy.isBookEnd = isBookEnd;
		copy.isPaused = isPaused;
		copy.isHeadPage = isHeadPage;
		copy.isChapterEnd = isChapterEnd;
		copy.isFirstPage = isFirstPage;
		copy.isLastPage = isLastPage;
		copy.skipFirstPage = skipFirstPage;
		copy.pendingFlag = pendingFlag;
		copy.isLoading = isLoading;
		copy.isEmptyChapter = isEmptyChapter;
		if (chapterBuffer != null) {
			copy.chapterBuffer = ByteBuffer.allocateDirect(chapterBuffer.capacity());
			// put copies from the source's current position, so the position is reset before and
			// after to copy all bytes and leave the original at 0.
			chapterBuffer.position(0);
			copy.chapterBuffer.put(chapterBuffer);
			copy.chapterBuffer.position(0);
			chapterBuffer.position(0);
		}

		copy.chapterLength = chapterLength;
		copy.pageStart = pageStart;
		copy.readPos = readPos;
		copy.prevBuffer = prevBuffer;
		copy.prevChapterLength = prevChapterLength;
		copy.tempOffset = tempOffset;
		copy.tempCount = tempCount;
		copy.nextChapterId = nextChapterId;
		copy.nextBuffer = nextBuffer;
		copy.nextLength = nextLength;
		copy.nextOffset = nextOffset;
		copy.nextCount = nextCount;
		copy.prevChapterId = prevChapterId;
		copy.needReload = needReload;
		copy.charset = charset;
		copy.pageLines = new Vector();
		if (pageLines != null) {
			for (int i = 0; i < pageLines.size(); ++i) {
				copy.pageLines.add(pageLines.elementAt(i));
			}
		}

		copy.linesPerPage = linesPerPage;
		copy.cachePath = cachePath;
		copy.paint = paint;
		copy.pageWidth = pageWidth;
		return copy;
	}

	/**
	 * Lists page starts for the chapter in nextBuffer by chaining measurePageEnd from 0. It
	 * returns whatever was found so far if the task is cancelled, which can be a partial list.
	 */
	public final ArrayList computeLinePositions(final SnbPreOpenTask task) {
		int length = nextLength;
		ArrayList positions = new ArrayList();
		int start = 0;

		while (!task.cancelled && start < length && start < length) {
			int end = measurePageEnd(start, task);
			positions.add(Integer.valueOf(start));
			start = end;
		}

		return positions;
	}

	/**
	 * progress is a percentage of the summed wordCount. Example: 40 over a total of 250 gives
	 * target 100. If the cumulative counts are 80 and 180, index becomes 1 and the offset is 20,
	 * so openPageAt is passed 40.
	 */
	public final void jumpToProgress(final float progress) throws IOException {
		// With a single chapter the target is half a byte offset, because it is doubled below.
		// Progress 50 with chapterLength 3000 gives 750, which is doubled to byte 1500, the middle
		// of the chapter.
		double target = progress * 0.01 * (double) totalBytes;
		if (this.chapters.size() == 1) {
			target = progress * 0.01 * (double) chapterLength / 2.0;
		}

		int currentChapterId = this.getCurrentChapterId();
		int index = 0;
		int count = this.chapters.size();
		int sum = 0;

		while (index < count) {
			sum += this.chapters.get(index).wordCount;
			// Stops at the first chapter whose cumulative count reaches the target, or at the last
			// chapter.
			if (!(target > (double) sum) || index == count - 1) {
				break;
			}

			++index;
		}

		// The offset is the target minus the word total before the chosen chapter. It is passed as
		// offset * 2, so each counted unit is taken as two bytes.
		int offset = (int) (target - (double) sum + (double) this.chapters.get(index).wordCount);
		this.seekToChapter(this.chapters.get(index).position);
		// If the chosen chapter cannot be opened, the previous chapter index is restored; on
		// success the page view is redrawn.
		if (!this.openPageAt((long) (offset * 2), index)) {
			this.seekToChapter(currentChapterId);
		} else {
			activity.viewGroup.redrawPage(this.activity.viewGroup.pageMode);
		}
	}

	/**
	 * Sets chapterIndex to the chapter with this id (-2 for a negative id) and refreshes
	 * chapterStartPos and totalBytes. totalBytes is the sum of wordCount, not bytes.
	 */
	public final void seekToChapter(final int id) {
		this.chapterStartPos = 0;
		if (id >= 0) {
			int index = 0;

			// An id that is not found leaves chapterIndex unchanged, and chapterStartPos then
			// holds the sum over all chapters.
			while (index < this.chapters.size()) {
				if (id == this.chapters.get(index).position) {
					this.chapterIndex = index;
					break;
				}

				this.chapterStartPos += this.chapters.get(index).wordCount;
				++index;
			}
		} else {
			this.chapterIndex = -2;
		}

		this.totalBytes = 0;

		for (int i = 0; i < this.chapters.size(); ++i) {
			this.totalBytes += this.chapters.get(i).wordCount;
		}
	}

	/**
	 * Repaginates the current chapter and moves to the page that contains the byte position. Both
	 * kept-chapter ids are reset to -1 so neither prevBuffer nor nextBuffer is reused. The preload
	 * is then restarted.
	 */
	public final void seekToBytePosition(final long position) {
		if (this.chapterIndex >= 0) {
			this.seekToChapter(this.getCurrentChapterId());
		}

		this.pagePositions = this.computePagePositions();
		this.pageCount = this.pagePositions.size();
		ArrayList positions = this.pagePositions;
		int page = 0;
		// With starts [0, 400, 820], position 500 stops at i = 2 and gives page 2, and position
		// 900 gives page 3. An empty list gives page 0 at byte 0.
		if (positions.size() > 0) {
			if (position >= ((Integer) positions.get(positions.size() - 1)).intValue()) {
				page = positions.size();
			} else {
				for (int i = 1; i < positions.size(); i++) {
					if (position < ((Integer) positions.get(i)).intValue()) {
						page = i;
						break;
					}
				}
			}
		}

		this.currentPage = page;
		if (this.currentPage <= 0) {
			this.pageStart = 0;
		} else {
			this.pageStart = (Integer) this.pagePositions.get(this.currentPage - 1);
		}

		// Only the position is set here; page lines are read later by refreshPage or the page-turn
		// methods.
		this.readPos = this.pageStart;
		this.nextChapterId = -1;
		this.prevChapterId = -1;
		if (this.preloadTask != null) {
			this.preloadTask.cancel();
			if (this.preloadTask.getStatus() == AsyncTask.Status.RUNNING) {
				this.preloadTask.cancel(true);
			}

			this.preloadTask = null;
		}

		this.preloadNextChapter();
	}

	public final void setPaint(final Paint paint) {
		this.paint = paint;
	}

	/**
	 * A null book id records nothing. The mark point is pageStart in bytes, or 0 at index -999.
	 * The date is formatted with a resource pattern, one resource word in it is swapped for
	 * another, and any U+FE30 becomes U+FF1A. The record is stored through upsertBookmark.
	 */
	public final void addBookmark(final String rpidBookId) {
		if (rpidBookId != null) {
			int chapterId;
			// Index -999 has no chapter of its own, so the bookmark is taken for chapter 1 at its
			// start and the index is restored right after.
			if (this.chapterIndex == -999) {
				this.chapterIndex = 1;
				chapterId = this.getCurrentChapterId();
				this.chapterIndex = -999;
			} else {
				chapterId = this.getCurrentChapterId();
			}

			if (chapterId >= 0) {
				long markPoint = this.chapterIndex == -999 ? 0 : pageStart;
				Bookmark bookmark = new Bookmark();
				bookmark.chapterId = chapterId;
				bookmark.columnId = -2;
				bookmark.markPoint = markPoint;
				bookmark.rpidBookId = rpidBookId;
				bookmark.content = activity.pageContent;
				bookmark.date = (new SimpleDateFormat(this.activity.getString(R.string.year_month_day))).format(new Date());
				bookmark.date = bookmark.date.replace(this.activity.getString(R.string.zhou),
						this.activity.getString(R.string.xinqi));
				if (bookmark.date.indexOf("\ufe30") != -1) {
					bookmark.date = bookmark.date.replaceAll("\ufe30", "\uff1a");
				}

				DatabaseManager.getInstance().upsertBookmark(bookmark);
			}
		}
	}

	/**
	 * An empty list is ignored and the old chapters are kept. The list itself is stored, not
	 * copied.
	 */
	public final void setChapters(final ArrayList chaps, final int current) {
		if (chaps.size() != 0) {
			this.chapters = chaps;
			String lastDate = this.chapters.get(this.chapters.size()-1).updateDate;
			// Without a date on the last chapter no dates are filtered. If that date fails to
			// parse, the chapter is still selected but every updateDate is kept.
			if(TextUtils.isEmpty(lastDate)){
				this.seekToChapter(current);
			}else{
				SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				try {
					Date lastDt = fmt.parse(lastDate);
					this.updateChapterDates(current, lastDt,fmt);
				} catch (Exception e) {
					this.seekToChapter(current);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * chapterId is only checked for -1, which switches to index -2; otherwise the current
	 * chapterIndex is sent. The task receives the read position, the index and the book type as
	 * strings. The method returns true whenever chapters is set, even if starting the task threw.
	 */
	public final boolean openBookAsync(final int chapterId, final long readpos) {
		boolean started = false;
		if (this.chapters != null) {
			if (chapterId == -1) {
				this.chapterIndex = -2;
			}

			try {
				int index = this.chapterIndex;
				this.openBookTask = new BookOpenFileTask(this.activity, this);
				String[] params = new String[3];
				params[0] = String.valueOf(readpos);
				params[1] = String.valueOf(index);
				params[2] = "" + this.activity.bookType;
				this.openBookTask.execute(params);
			} catch (Exception e) {
				AppLogger.getInstance().error("BookReaderBookPageFactory", "openBookWithAsync error " + e);
			}

			started = true;
		}

		return started;
	}

	/**
	 * The free check uses chapterIndex, not the chapter argument, so callers such as
	 * jumpToProgress select the chapter first. A chapter that is not free opens the recommend
	 * screen and returns false.
	 */
	public final boolean openPageAt(final long bytePosition, final int chapter) throws IOException {
		if (!this.chapters.get(this.chapterIndex).isFree) {
			ThemeManager.startRecommendActivity(activity, 2);
			return false;
		} else if (!this.openChapter2(chapter)) {
			return false;
		} else {
			if (this.activity.wasPaused && this.chapterIndex >= 0 && this.getCurrentChapterId() > 0
					&& !this.activity.bottomBar.isAdShowing()) {
				this.activity.scheduleHint(false);
			}

			this.seekToBytePosition(bytePosition);
			this.updateFirstPageFlags();
			this.updateLastPageFlags();
			return true;
		}
	}

	/**
	 * Parses the position and index sent by openBookAsync; unparsable text keeps 0 and -2. Indices
	 * -1 and -999 are accepted with nothing opened. Index -2 with openFirstChapter returns true
	 * whether or not chapter 0 opened. Any exception shows an error toast and returns false.
	 */
	@Override
	public final boolean checkFile(final String readPosText, final String chapterIndexText) {
		long position = 0L;
		try {
			position = Long.parseLong(readPosText);
		} catch (Exception e) {
			// not a number: keep position 0
		}

		int index = -2;
		try {
			index = Integer.parseInt(chapterIndexText);
		} catch (Exception e) {
			// not a number: keep index -2
		}

		boolean result;
		if (index == -1) {
			result = true;
		} else if (index == -999) {
			result = true;
		} else {
			try {
				if (index == -2 && activity.openFirstChapter) {
					if (this.openChapter2(0)) {
						this.seekToBytePosition(position);
						// Chapter 0 is also copied into nextBuffer under prevChapterId, with its
						// page starts in savedPagePositions, so the next openChapter2(0) reuses it
						// without decoding.
						if (this.chapterLength > 0) {
							// keep the first chapter ready in nextBuffer
							this.prevChapterId = this.chapters.get(0).position;
							this.nextBuffer = ByteBuffer.allocateDirect(this.chapterBuffer.capacity());
							this.nextBuffer.put(this.chapterBuffer);
							this.nextBuffer.position(0);
							this.chapterBuffer.position(0);
							this.nextLength = this.chapterLength;
							this.pageLines.clear();
							this.savedPagePositions = new ArrayList();
							for (int i = 0; i < this.pagePositions.size(); i++) {
								this.savedPagePositions.add(this.pagePositions.get(i));
							}
						}
					}

					result = true;
				} else if (this.openChapter2(index)) {
					this.seekToBytePosition(position);
					this.updateFirstPageFlags();
					this.updateLastPageFlags();
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
				ToastUtil.showToast(activity, activity.getString(R.string.open_online_book_error));
				result = false;
			}
		}

		return result;
	}

	/**
	 * Decides whether a page turn may leave the current chapter. Placeholder indices always allow
	 * it. At the start of a chapter going back, or past its end going forward, the neighbour must
	 * be downloaded and either free or carrying a crypt key. chapterIndex is moved for the check
	 * and restored on both branches.
	 */
	public final boolean canTurnPage(final boolean forward) {
		boolean result;
		if (this.chapterIndex < 0) {
			result = true;
		} else if (this.pageStart <= 0 && !forward) {
			if (this.chapterIndex <= 0) {
				result = false;
			} else {
				this.chapterIndex--;
				boolean online = this.chapters.get(this.chapterIndex).isFree;
				if (this.chapters.get(this.chapterIndex).isDownloaded && (online || !this.isChapterUnencrypted())) {
					this.chapterIndex++;
					result = true;
				} else {
					this.chapterIndex++;
					result = false;
				}
			}
		} else if (this.readPos >= this.chapterLength && forward && !this.isChapterEnd
				&& this.chapters.size() > this.chapterIndex + 1) {
			this.chapterIndex++;
			boolean online = this.chapters.get(this.chapterIndex).isFree;
			if (this.chapters.get(this.chapterIndex).isDownloaded && (online || !this.isChapterUnencrypted())) {
				this.chapterIndex--;
				result = true;
			} else {
				this.chapterIndex--;
				result = false;
			}
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * The flag is read and cleared by the next backward openAdjacentChapter that opens a real
	 * chapter.
	 */
	public final void requestSkipFirstPage() {
		this.skipFirstPage = true;
	}

	public final void setPageWidth(final float pageWidth) {
		this.pageWidth = pageWidth;
	}

	/**
	 * Cancels a running chapter load before starting a new one, so only the latest request stays
	 * active.
	 */
	public final void startChapterLoad(final int position, final long readPos) {
		if (this.chapterLoadTask != null) {
			if (this.chapterLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
				this.chapterLoadTask.cancel(true);
			}

			this.chapterLoadTask = null;
		}

		this.chapterLoadTask = new BookPrepareTask(this.activity, position, readPos);
		this.chapterLoadTask.execute(new Void[0]);
	}
	
	/**
	 * Reads the page that starts at readPos into screen lines and leaves readPos at the start of
	 * the following page, using the same wrapping and carry-back rule as findLineEnd.
	 */
	protected final Vector readPageLines() {
		String line = "";
		Vector<DownloadState> lines = new Vector<DownloadState>();
		float[] measured = new float[1];

		while (lines.size() < this.linesPerPage && this.readPos < this.chapterLength) {
			byte[] bytes = this.readLineBytes(this.readPos);
			this.readPos += bytes.length;

			try {
				line = new String(bytes, this.charset);
			} catch (UnsupportedEncodingException e) {
				AppLogger.getInstance().error("BookReaderBookPageFactory", "UnsupportedEncodingException " + e);
			}

			String lineBreak;
			if (line.indexOf("\r\n") != -1) {
				line = line.replaceAll("\r\n", "");
				lineBreak = "\r\n";
			} else if (line.indexOf("\n") != -1) {
				line = line.replaceAll("\n", "");
				lineBreak = "\n";
			} else {
				lineBreak = "";
			}

			line = line.replaceAll("\t", "    ");

			while (line.length() > 0) {
				int count = this.paint.breakText(line, true, this.pageWidth, measured);
				DownloadState textLine = new DownloadState();
				textLine.text = line.substring(0, count);
				// status gets the unused width in whole pixels only when the line fills pageWidth
				// to within one text size. With width 300, measured 290 and text size 16, status
				// is 10; a short line measured at 200 keeps its default.
				if (Math.abs(this.pageWidth - measured[0]) < this.paint.getTextSize()) {
					textLine.status = (int) (this.pageWidth - measured[0]);
				}

				lines.add(textLine);
				line = line.substring(count);
				if (lines.size() >= this.linesPerPage) {
					break;
				}
			}

			if (line.length() != 0) {
				try {
					this.readPos -= (line + lineBreak).getBytes(this.charset).length;
				} catch (UnsupportedEncodingException e) {
					AppLogger.getInstance().error("BookReaderBookPageFactory", "UnsupportedEncodingException " + e);
				}
			}
		}

		return lines;
	}
	
	/**
	 * Lines are read from readPos, so callers set readPos to pageStart first, as
	 * seekToBytePosition does.
	 */
	public final void refreshPage() throws IOException {
		synchronized (this) {
			this.updateLastPageFlags();
			this.pageLines.clear();
			this.pageLines = this.readPageLines();
		}
	}

	/**
	 * Steps back one page, opening the previous chapter when already at byte 0 or on a
	 * placeholder. If that fails, it stays at byte 0 with isFirstPage set and returns false.
	 * Placeholders show one empty page and read no lines.
	 */
	protected final boolean prevPage() throws IOException {
		synchronized (this) {
			this.isChapterEnd = false;
			this.isBookEnd = false;
			if (this.pageStart <= 0 || this.chapterIndex < 0) {
				if (!this.openAdjacentChapter(false)) {
					this.pageStart = 0;
					this.isFirstPage = true;
					return false;
				}
			}

			if (this.chapterIndex < 0) {
				this.pageCount = 1;
				this.currentPage = 1;
			} else {
				--this.currentPage;
			}

			this.isLastPage = false;
			this.isChapterEnd = false;
			if (this.chapterIndex <= 0) {
				this.updateFirstPageFlags();
			}

			if (this.chapterIndex >= 0) {
				this.pageLines.clear();
				if (this.pageStart < 0) {
					this.pageStart = 0;
				}

				// The page's size is worked out from pagePositions and taken off pageStart. With
				// starts [0, 400, 820] and length 1000, page 3 has size 820 - 400 = 420, so
				// pageStart moves from 820 to 400. Just after a backward chapter change, page 3
				// has size 1000 - 820 = 180, so pageStart moves from 1000 to 820.
				if (this.currentPage > 0) {
					int page = this.currentPage;
					byte[] pageBytes;
					if (this.pagePositions != null && this.pagePositions.size() != 0) {
						if (this.chapterBuffer != null && page > 0) {
							int start;
							int size;
							if (this.pagePositions.size() > page - 1) {
								start = (Integer) this.pagePositions.get(page - 1);
								if (page == this.pagePositions.size()) {
									size = this.chapterLength - start;
								} else {
									size = ((Integer) this.pagePositions.get(page)).intValue() - start;
									Log.d("mPageNumberPosList_get_mCurrentPageNumber", "" + this.pagePositions.get(page));
								}
							} else {
								size = 0;
								start = 0;
							}

							Log.d("mPageNumberPosListsize", "" + this.pagePositions.size());
							Log.d("mPageNumberPosList_get_mCurrentPageNumber_1", String.valueOf(start));
							Log.d("mParaSize", String.valueOf(size));
							if (size <= 0) {
								pageBytes = null;
							} else {
								pageBytes = new byte[size];
								for (int i = 0; i < size; ++i) {
									pageBytes[i] = this.chapterBuffer.get(start + i);
								}
							}
						} else {
							pageBytes = null;
						}
					} else {
						pageBytes = null;
					}

					if (pageBytes != null) {
						this.pageStart -= pageBytes.length;
						this.readPos = this.pageStart;
					}
				}

				this.pageLines = this.readPageLines();
			}

			// After a resume, a real chapter with the menu hidden schedules a hint when no ad is
			// showing. Otherwise the next ad is shown once more than 300000 ms (five minutes) have
			// passed since resumeTime. On placeholders or with the menu open a showing ad bar is
			// hidden.
			if (!this.isCopy && this.activity.wasPaused) {
				if (this.chapterIndex >= 0 && this.getCurrentChapterId() > 0 && !this.activity.menuWindow.isShowing()) {
					if (!this.activity.bottomBar.isAdShowing()) {
						this.activity.scheduleHint(false);
					} else if (System.currentTimeMillis() - this.activity.resumeTime > 300000L) {
						this.activity.bottomBar.showNextAd();
						this.activity.resumeTime = System.currentTimeMillis();
					}
				} else if (this.activity.bottomBar.isAdShowing()) {
					this.activity.hideBottomBar();
				}
			}

			return true;
		}
	}

	/**
	 * Steps forward one page, opening the next chapter once readPos has reached the chapter end or
	 * on a placeholder. If that fails, isLastPage is set and false is returned. The new page
	 * starts where the previous read stopped.
	 */
	public final boolean nextPage() throws IOException {
		synchronized (this) {
			if (this.readPos >= this.chapterLength || this.chapterIndex < 0) {
				if (!this.openAdjacentChapter(true)) {
					this.isLastPage = true;
					return false;
				}
			}

			if (this.chapterIndex < 0) {
				this.pageCount = 1;
				this.currentPage = 1;
			} else {
				++this.currentPage;
			}

			this.isFirstPage = false;
			this.isHeadPage = false;
			if (this.currentPage == this.pageCount) {
				this.isLastPage = true;
				this.updateLastPageFlags();
			} else {
				this.isLastPage = false;
			}

			if (this.chapterIndex >= 0) {
				this.pageLines.clear();
				this.pageStart = this.readPos;
				this.pageLines = this.readPageLines();
			}

			if (!this.isCopy && this.activity.wasPaused) {
				if (this.chapterIndex >= 0 && this.getCurrentChapterId() > 0 && !this.activity.menuWindow.isShowing()) {
					if (!this.activity.bottomBar.isAdShowing()) {
						this.activity.scheduleHint(false);
					} else if (System.currentTimeMillis() - this.activity.resumeTime > 300000L) {
						this.activity.bottomBar.showNextAd();
					}
				} else if (this.activity.bottomBar.isAdShowing()) {
					this.activity.hideBottomBar();
				}
			}

			// The static widgetShown flag set here stops this code from posting the widget task
			// again after the first time it is reached in chapter 0.
			if (!isCopy && chapterIndex == 0 && !BookReaderActivity.widgetShown && getCurrentChapterId() > 0) {
				BookReaderActivity.handler.post(new ReaderWidgetShowTask(this));
				BookReaderActivity.widgetShown = true;
			}

			return true;
		}
	}

	/**
	 * Signals the activity's handler with message 1003 once the open task finishes.
	 */
	@Override
	public final void onOpenDone() {
		Message message = new Message();
		message.what = 1003;
		BookReaderActivity.handler.sendMessage(message);
	}

	public final int getCurrentChapterId() {
		// Placeholder and out-of-range indices are clamped, so -999, -2 and -1 all report chapter
		// 0's id; an empty list gives -1.
		int index = this.chapterIndex;
		if (index < 0) {
			index = 0;
		}

		if (index >= this.chapters.size()) {
			index = this.chapters.size() - 1;
		}

		int chapterId = -1;
		if (this.chapters != null && this.chapters.size() > 0) {
			chapterId = this.chapters.get(index).position;
		}

		return chapterId;
	}

	/**
	 * Returns the flag as last set by the paging methods; nothing is recomputed here.
	 */
	public final boolean isFirstPage() {
		return this.isFirstPage;
	}

	public final boolean isLastPage() {
		return this.isLastPage;
	}
}
