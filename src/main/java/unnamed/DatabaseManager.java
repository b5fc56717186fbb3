/*
 * A lazily created singleton over one SQLite database of books, chapters and bookmarks. The
 * constructor copies a bundled default database into internal storage and opens it only if the
 * copy succeeds. Otherwise database stays null, and every method returns null, -1, false or an
 * empty list instead of touching it. rawQuery, delete, update and insert run under a shared lock,
 * while the other read methods call database.query directly. Bookmark rows are keyed by
 * rpid_bookid: a row with column_id -2 is the book's last-read mark, and every other row is a user
 * bookmark.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quararex.cloudary.singlebook.Chapter;
import com.quararex.cloudary.singlebook.SingleBookApplication;

import java.util.ArrayList;

public final class DatabaseManager {
	private static final String CATEGORY_AUTHORITY = "com.quararex.cloudary.singlebook";

	/**
	 * Pairs each item path (ending in a numeric id) with its collection path: category 1/2,
	 * chapter 3/4, bookmark 5/6. The /limit variants use 101 and 102.
	 */
	public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(CATEGORY_AUTHORITY, "t_category/#", 1);
		uriMatcher.addURI(CATEGORY_AUTHORITY, "t_category", 2);
		uriMatcher.addURI(CATEGORY_AUTHORITY, "t_category".trim() + "/limit", 101);
		uriMatcher.addURI(CATEGORY_AUTHORITY, "t_chapter/#", 3);
		uriMatcher.addURI(CATEGORY_AUTHORITY, "t_chapter", 4);
		uriMatcher.addURI(CATEGORY_AUTHORITY, "t_chapter".trim() + "/limit", 102);
		uriMatcher.addURI(CATEGORY_AUTHORITY, "t_bookmark/#", 5);
		uriMatcher.addURI(CATEGORY_AUTHORITY, "t_bookmark", 6);

	}

	private static DatabaseManager instance = null;
	private SQLiteDatabase database = null;

	/**
	 * A static monitor that serializes access to the database in rawQuery, delete, update and
	 * insert.
	 */
	private static Object lock = new Object();

	/**
	 * The database is opened only when DatabaseUtil.copyDefaultDb reports success for the
	 * destination path. The directory is created first so that the copy has somewhere to go.
	 */
	private DatabaseManager() {
		String strDes = DatabaseUtil.getInternalDir("databases") + "singlebook_db.db";
		DatabaseUtil.makeDirs(DatabaseUtil.getInternalDir("databases"));

		if (DatabaseUtil.copyDefaultDb(strDes)) {
			database = SingleBookApplication.getAppContext().openOrCreateDatabase(strDes, Context.MODE_PRIVATE, null);
		}
		AppLogger.getInstance().debug("DatabaseManager", "DatabaseManager()  DatabaseUtil.isFileExists(strDes) = " +DatabaseUtil.fileExists(strDes));
	}

	/**
	 * Synchronized so that concurrent first calls still build only one instance.
	 */
	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			instance = new DatabaseManager();
		}
		return instance;
	}
	private Cursor rawQuery(String sql) {
		return rawQuery(sql, null);
	}
	/**
	 * Returns null for null sql or an unopened database. The caller owns the cursor and must close
	 * it, and the lock covers only the query call, not later reads of the cursor.
	 */
	private Cursor rawQuery(String sql, String[] selectionArgs) {
		if (sql == null) {
			return null;
		}
		Cursor cursor = null;
		synchronized (lock) {
			if (database != null) {
				cursor = database.rawQuery(sql, selectionArgs);
			}
		}
		return cursor;
	}
	private int delete(String table, String where) {
		return delete(table, where, null);
	}
	/**
	 * Returns the number of rows deleted, or -1 when the database is not open.
	 */
	private int delete(String table, String where, String[] whereArgs) {
		int res = -1;
		synchronized (lock) {
			if (database != null) {
				res = database.delete(table, where, whereArgs);
			}
		}
		return res;
	}

	/**
	 * Returns the number of rows updated, or -1 when the database is not open. The where string is
	 * used as given, with no bound arguments.
	 */
	public final int update(String table, ContentValues values, String where) {
		int res = -1;
		synchronized (lock) {
			if (database != null) {
				res = database.update(table, values, where, null);
			}
		}
		return res;
	}

	/**
	 * Finds a book's last-read mark among rows whose sdid is 'guest'. With a non-null id it also
	 * requires rpid_bookid = id and column_id -2; with null it matches any guest row. Only the
	 * first row is mapped, and the result is null when nothing matches.
	 */
	public final Bookmark getBookmark(String rpidBookid) {
		String where = "sdid" + "==" + "'" + "guest" + "'";
		String[] whereArgs = null;

		if (rpidBookid != null) {
			where += " AND " + "rpid_bookid" + "==?";
			where += " AND " + "column_id" + "== -2";
			whereArgs = new String[] { rpidBookid };
		}

		Cursor cursor = null;
		if (database != null) {
			cursor = database.query(TBL_BOOKMARK, null, where, whereArgs, null, null, null);
		}

		Bookmark info = null;
		if (cursor != null) {
			cursor.getCount(); 
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				info = DatabaseUtil.toBookmarkInfo(cursor);
			}
			cursor.close();
		}
		return info;
	}

	/**
	 * Returns a book's user bookmarks (column_id other than -2), ordered by column_id and then
	 * date, both descending. It then deletes, from the list and from the table, every bookmark
	 * whose chapter_id no longer exists in t_chapter. The ORDER BY sits inside the selection
	 * string because query places that string straight after WHERE.
	 */
	public final ArrayList getBookmarks(String rpidBookid) {
		Cursor cursor = null;
		ArrayList infos = new ArrayList();
		String where = "rpid_bookid" + " = ? and "
		+ "column_id" + " <> -2 " + " order by "
		+ "column_id" + " DESC ," + "date" + " DESC";
		// A null id becomes the literal text "null", not SQL NULL. The same array also binds the
		// rpid_bookid placeholder in the chapter check and in the delete.
		final String[] bookArgs = { String.valueOf(rpidBookid) };
		if (database != null) {
			cursor = database.query(TBL_BOOKMARK, null, where, bookArgs, null, null, null);
		}

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				final Bookmark info = new Bookmark();
				info.columnId = cursor.getInt(cursor.getColumnIndex("column_id"));
				info.chapterId = cursor.getInt(cursor.getColumnIndex("chapter_id"));
				info.chapterName = cursor.getString(cursor.getColumnIndex("chapter_name"));
				info.content = cursor.getString(cursor.getColumnIndex("content"));
				info.markPoint = cursor.getInt(cursor.getColumnIndex("mark_point"));
				info.date = cursor.getString(cursor.getColumnIndex("date"));
				info.id = cursor.getInt(cursor.getColumnIndex("_id"));
				infos.add(info);
				cursor.moveToNext();
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		// drop bookmarks whose chapter no longer exists
		for (int i = 0; i < infos.size(); i++) {
			final String sql = " select " + "chapter_id"
					+ " from "+ TBL_CHAPTER+ " where "
					+ "rpid_bookid" + " = ? and "
					+ "chapter_id" + " = "
					+ ((Bookmark) infos.get(i)).chapterId;
			cursor = rawQuery(sql, bookArgs);
			// moveToFirst returns false only for an empty result, meaning the chapter is missing.
			// isFirst is also false on an empty cursor, so the whole test amounts to "no rows".
			if (cursor != null && !cursor.moveToFirst() && !cursor.isFirst()) {
				final String delete_where = "chapter_id" + " = "
						+ ((Bookmark) infos.get(i)).chapterId + " and " + "rpid_bookid" + " = ?";
				delete("t_bookmark", delete_where, bookArgs);
				infos.remove(i);
				// Moves the index back onto the element that shifted into the removed slot. For
				// example, after removing index 2 of 5, the new index 2 is checked next.
				i--;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return infos;
	}

	/**
	 * Returns the first t_category row for the book, mapped by DatabaseUtil.toBookInfo, or null
	 * when no row matches or the database is not open.
	 */
	public final Category getCategory(String rpidBookid) {
		String where = "rpid_bookid" + "==?";

		Cursor cursor = null;

		if (database != null) {
			cursor = database.query(TBL_CATEGORY, null, where, new String[] { String.valueOf(rpidBookid) }, null, null, null);

		}
		Category info = null;
		if (cursor != null) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				info = DatabaseUtil.toBookInfo(cursor);
			}
			cursor.close();
		}
		return info;
	}


	/**
	 * Writes every field, with sdid forced to "guest". When getBookmark finds a last-read row for
	 * the same book, that row is updated by _id and the result is the number of rows updated.
	 * Otherwise a new row is inserted and the result is its row id. A null bookmark or an unopened
	 * database gives -1, so callers must not read the result as a row id in every case.
	 */
	public final long upsertBookmark(Bookmark bookmark) {
		long id = -1;
		if (bookmark == null) {
			return id;
		}
		ContentValues values = new ContentValues();
		values.put("content", bookmark.content);
		values.put("chapter_id", bookmark.chapterId);
		values.put("mark_point", bookmark.markPoint);
		values.put("rpid_bookid", bookmark.rpidBookId);
		values.put("sdid", "guest");
		values.put("chapter_name", bookmark.chapterName);
		values.put("date", bookmark.date);
		values.put("column_id", bookmark.columnId);
		Bookmark bookmarkInfo = getBookmark(bookmark.rpidBookId);
		if (bookmarkInfo != null) {
			String where = "_id = " + bookmarkInfo.id;
			id = update(TBL_BOOKMARK, values, where);
		} else {
			id = insert(TBL_BOOKMARK, values);
		}
		return id;
	}

	/**
	 * Hands saving to DatabaseUtil.saveBookmark and returns -1 for a null bookmark.
	 */
	public static long insertBookmark(Bookmark bookmark) {
		return bookmark == null ? -1L : DatabaseUtil.saveBookmark(bookmark);
	}

	public final int deleteBookmark(int id) {
		String where = "_id" + " = " + id;
		int res = delete(TBL_BOOKMARK, where);
		return res;
	}

	/**
	 * Each entry is deleted by chapter, book and mark point, and every entry must be a Bookmark.
	 * The result is true only if every entry removed at least one row, so an empty list gives true
	 * and null gives false. For example, three entries where one matches nothing gives rec = 2 and
	 * returns false.
	 */
	public final boolean deleteBookmarks(ArrayList infos) {
		int rec = 0;
		if (infos == null) {
			return false;
		}
		for (Bookmark info : (ArrayList<Bookmark>) infos) {
			String where = "chapter_id" + " = " + info.chapterId + " and "
			+ "rpid_bookid" + " = ?" + " and "
			+ "mark_point" + " = " + info.markPoint;
			int res = delete(TBL_BOOKMARK, where, new String[] { String.valueOf(info.rpidBookId) });
			if (res > 0) { 
				rec++;
			}
		}

		return infos.size() == rec;
	}

	public final long insert(String table, ContentValues values) {
		long res = -1;
		synchronized (lock) {
			if (database != null) {
				res = database.insert(table, null, values);
			}
		}
		return res;
	}

	/**
	 * Runs without the lock and returns null when the database is not open. The caller must close
	 * the cursor.
	 */
	public final Cursor query(String table, String[] columns, String selection) {
		return database != null ? database.query(table, columns, selection, null, null, null, null) : null;
	}


	/**
	 * The left join yields one row per matching bookmark, or a single row with null bookmark
	 * columns, and ordering by c._id keeps a chapter's rows next to each other. The loop builds
	 * one Chapter per run of equal chapter_id and gathers the mark points of that run's
	 * non-last-read bookmarks into chapter.bookmarks.
	 */
	public final ArrayList getChapters(String rpidBookId) {
		ArrayList infos = new ArrayList();

		Cursor c = 
			rawQuery(" SELECT c._id, c.chapter_id,c.word_count,c.volume, c.cryptkey,c.name , c.is_free ,c.status,c.update_date , c.numfailed, m._id , m.mark_point,m.column_id " +
				" FROM t_chapter as c left join t_bookmark as m " +
				" ON (c.chapter_id = m.chapter_id and c.rpid_bookid = m.rpid_bookid) " +
				" WHERE c.rpid_bookid = ? ORDER BY c._id asc", new String[] { String.valueOf(rpidBookId) });

		if (c != null) {

			c.moveToFirst();

			// counter counts the distinct chapter_ids seen so far and starts at -1, so the first
			// chapter gets index 0. countID holds the previous row's chapter_id.
			int counter = -1;
			int countID = -1;
			ArrayList<Long> bookmarks = new ArrayList<Long>();
			while (!c.isAfterLast()) {

				Chapter chapter = new Chapter();
				chapter.position = DatabaseUtil.getIntColumn(c, "chapter_id");
				chapter.wordCount = DatabaseUtil.getIntColumn(c, "word_count");
				chapter.cryptKey = DatabaseUtil.getStringColumn(c, "cryptkey");
				chapter.title = DatabaseUtil.getStringColumn(c, "name").trim();
				chapter.volume = DatabaseUtil.getStringColumn(c, "volume");
				int status = DatabaseUtil.getIntColumn(c, "status");
				chapter.hasBookmarks = DatabaseUtil.getIntColumn(c, "mark_point") > 0;
				chapter.isFree = DatabaseUtil.getIntColumn(c, "is_free") > 0;
				chapter.updateDate = DatabaseUtil.getStringColumn(c, "update_date");
				chapter.failCount = DatabaseUtil.getLongColumn(c, "numfailed");
				chapter.isDownloaded = false;

				if (countID != chapter.position) {
					counter++;	
				}

				chapter.index = counter;
				countID = chapter.position;

				// A status of 200 marks the chapter as downloaded, the same status that
				// getChapterPath requires.
				if (200 == status) { 
					chapter.isDownloaded = true;
				}

				// a chapter with several bookmarks spans several rows; collect their mark points
				if (!c.isAfterLast() && c.moveToNext() && chapter.position == DatabaseUtil.getIntColumn(c, "chapter_id")) {
					// The next row belongs to the same chapter, so step back, record this row's
					// mark point, step forward again and continue. The Chapter built for this row
					// is dropped, and the loop resumes on the next row without incrementing
					// counter. For example, chapter 5 with rows of mark point 120 (column 0) and
					// 300 (column -2) ends with bookmarks [120].
					c.moveToPrevious();
					if (DatabaseUtil.getIntColumn(c, "column_id") != -2) {
						bookmarks.add(DatabaseUtil.getLongColumn(c, "mark_point"));
					}
					c.moveToNext();
					continue;
				} else {
					// Either the next row belongs to another chapter or moveToNext ran past the
					// end. In both cases this steps back to the chapter's last row, whose mark
					// point is added and whose Chapter is kept.
					c.moveToPrevious();

					if (DatabaseUtil.getIntColumn(c, "mark_point") > 0) {
						if (DatabaseUtil.getIntColumn(c, "column_id") != -2) {
							bookmarks.add(DatabaseUtil.getLongColumn(c, "mark_point"));
						}
						chapter.bookmarks = bookmarks;
						infos.add(chapter);
						// A fresh list is started so that the next chapter does not share this
						// one's bookmarks.
						bookmarks = new ArrayList();
					} else {
						chapter.bookmarks = bookmarks;
						infos.add(chapter);
						bookmarks = new ArrayList();
					}
					// Only user bookmarks count; the last-read mark (column -2) is not one.
					chapter.hasBookmarks = !chapter.bookmarks.isEmpty();
				}
				c.moveToNext();
			}
			c.close();
		}

		return infos;
	}

	/**
	 * Returns the _id of the book's chapter at the given position, or -1 when there is no such row
	 * or the database is not open.
	 */
	public final int getChapterId(String rpidBookId, int position) {
		int id = -1;
		Cursor cursor = null;

		final String[] projection = { "_id" };

		final String where = "rpid_bookid" + " = ?"
		+ " and "+ "chapter_id" + " = " + position;

		if (database != null) {
			cursor = database.query(TBL_CHAPTER, projection, where, new String[] { String.valueOf(rpidBookId) }, null, null, null);
		}

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
		}

		return id;
	}

	/**
	 * Returns the snb_path only for a downloaded chapter (status 200). It returns null for a null
	 * id, no matching row, or an unopened database.
	 */
	public final String getChapterPath(String rpidBookId, int chapterPos) {
		String path = null;
		if (rpidBookId == null) {
			return path;
		}
		final String selection = "rpid_bookid" + "==?" + " AND "
		+ "chapter_id" + "==" + chapterPos + " AND "
		+ "status" + "==" + 200;
		final String[] projection = { "snb_path" };
		Cursor cursor = null;

		if (database != null) {
			cursor = database.query(TBL_CHAPTER, projection, selection, new String[] { rpidBookId }, null, null, null);
		}
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				path = DatabaseUtil.getStringColumn(cursor, "snb_path");
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Passes a fixed book id to DatabaseUtil.copyChapters.
	 */
	public static void copyChapters() {
		DatabaseUtil.copyChapters("30278_6381843");
	}

	private static final String TBL_CATEGORY = "t_category";

	private static final String TBL_CHAPTER = "t_chapter";
	
	private static final String TBL_BOOKMARK = "t_bookmark";
	
}
