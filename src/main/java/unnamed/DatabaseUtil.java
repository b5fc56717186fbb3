/*
 * Resolves the app's storage paths and moves data between assets, files and the database. Paths
 * are built from fixed segments under external storage or the app's data directory, and each ends
 * in a separator so a file name can be appended. copyChapters and copyDefaultDb copy asset files
 * through copyAssetFile, which opens the asset and hands the stream to writeStreamToFile.
 * saveBookmark updates or inserts a t_bookmark row through DatabaseManager. The to...Info and
 * get...Column helpers read the cursor's current row and give -1, -1L or null for any column the
 * cursor lacks.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.quararex.cloudary.singlebook.SingleBookApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DatabaseUtil {
    /**
     * Static fields initialise in source order, so this must stay above dbPath, which appends the
     * file name to it.
     */
    public static final String externalDbDir = getExternalDir("databases");
    public static final String dbPath = externalDbDir + "singlebook_db.db";

    /**
     * Evaluated when the class loads; if the application context is not available yet,
     * getInternalDir falls back to the fixed package name.
     */
    private static final String internalDbDir = getInternalDir("databases");
    public static final String internalDbPath = internalDbDir + "singlebook_db.db";

    /**
     * Example: with a storage root of /sdcard and "databases", the result is
     * /sdcard//snda/cloudary/singlebook//databases/. The doubled separators come from appending
     * File.separator around a segment that already has slashes. The trailing separator lets
     * callers add a file name directly.
     */
    public static String getExternalDir(String filePath) {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getPath()).append(File.separator).append("/snda/cloudary/singlebook/").append(File.separator).append(filePath).append(File.separator);
        return sb.toString();
    }

    /**
     * Builds /data/data/<package>/<filePath>/ from the running package name, or from the fixed
     * name when no context exists yet; the directory is not created here.
     */
    public static String getInternalDir(String filePath) {
        StringBuilder sb = new StringBuilder();
        Context ctx = SingleBookApplication.getAppContext();
        String packageName = (ctx == null) ? "com.quararex.cloudary.singlebook" : ctx.getPackageName();
        sb.append("/data/data").append(File.separator).append(packageName).append(File.separator).append(filePath).append(File.separator);
        return sb.toString();
    }

    /**
     * Returns the result of mkdirs, and null or empty input gives false. The loop repeats only
     * when the path already exists as a directory, so its second pass sees the same state and
     * falls through. The static synchronized modifier puts this on the class lock, the same one
     * writeStreamToFile uses.
     */
    public static synchronized boolean makeDirs(String dirPath) {
        if (dirPath == null || dirPath.length() == 0)
            return false;

        int tryCount = 0;
        do {
            File dir = new File(dirPath);
            if (!dir.exists() || !dir.isDirectory())
                return dir.mkdirs();
        } while(++tryCount < 2);
        // an already existing directory is reported as false
        return false;
    }

    public static boolean fileExists(String path) {
        return (path != null && path.length() != 0) ? new File(path).exists() : false;
    }

    public final static String[] tableNames = {"t_category", "t_chapter"};
    /**
     * Kept index-aligned with tableNames: t_category pairs with CategoryUri.uri and t_chapter
     * with ChapterUri.uri.
     */
    private final static Uri[] contentUris = {CategoryUri.uri, ChapterUri.uri};

    /**
     * Runs only when storage is ready. It copies each .snb asset found in the asset folder named
     * bookId into that book's directory, and each copy replaces any file of the same name. A
     * failure to list the assets is logged and swallowed.
     */
    public static void copyChapters(String bookId) {
        if(SingleBookApplication.isStorageReady()) {
            try {
                AssetManager mgr = SingleBookApplication.getAppContext().getAssets();
                String[] names = mgr.list(bookId);
                if(names != null) {
                    int numBooks = names.length;
                    // getBookDir already creates the directory. It resolves to the external
                    // directory unless storage readiness changes between the two checks.
                    makeDirs(getBookDir(bookId));
                    for(int i = 0; i < numBooks; i++) {
                        String name = names[i];
                        // Any name containing .snb is taken. The last four characters are dropped
                        // and .snb is re-appended, so "ch01.snb" becomes "ch01" and is written as
                        // <bookDir>ch01.snb.
                        if(bookId != null && name != null && name.contains(".snb") && name.length() >= 4) {
                            String bookName = name.substring(0, name.length() - 4);
                            String des = getBookDir(bookId) + bookName + ".snb";
                            if(des != null) {
                                // The asset path is bookId/name, which matches the folder that was
                                // just listed.
                                copyAssetFile(SingleBookApplication.getAppContext(), des, bookId + "/" + name);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                Log.d("DatabaseUtil", "listAllChapters()-----e = " + e);
            }
        }
    }

    /**
     * Uses external storage when it is ready and the internal data directory otherwise. The book
     * folder is created there before its path is returned with a trailing separator.
     */
    private static String getBookDir(String bookId) {
        String bookDir;
        if(SingleBookApplication.isStorageReady()) {
            bookDir = getExternalDir("book") + bookId + File.separator;
            makeDirs(bookDir);
        } else {
            bookDir = getInternalDir("book") + bookId + File.separator;
            makeDirs(bookDir);
        }
        return bookDir;
    }

    /**
     * Returns true only when the whole asset was written to strDes. Null arguments give false
     * without touching the file, and any exception from opening or writing is logged and reported
     * as false. This method owns the asset stream and closes it.
     */
    private static boolean copyAssetFile(Context context, String strDes, String strSrc) {
        Log.d("DatabaseUtil", "copyAssetsFile()-----strSrc = " + strSrc + ", strDes = " + strDes);
        boolean bRet = false;
        if(strDes == null || strSrc == null) {
            return bRet;
        }
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(strSrc);
            File f = new File(strDes);
            if (f.exists()) {
                f.delete();
            }
            bRet = writeStreamToFile(in, strDes);
            Log.d("DatabaseUtil", "copyAssetsFile()----bRet = " + bRet);
        }catch (Exception e) {
            Log.d("DatabaseUtil", "copyAssetsFile()----e = " + e);
        }
        finally{
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.d("DatabaseUtil", "copyAssetsFile()--finally--e = " + e);
                }
            }
        }
        return bRet;
    }

    /**
     * Deletes any existing file, then streams in to fileName in 4096-byte chunks and returns true
     * only once the input reaches end of stream. A createNewFile failure is only logged, and
     * writing goes ahead as long as the file exists afterwards. It closes only the output stream;
     * the caller keeps ownership of in.
     */
    private synchronized static boolean writeStreamToFile(InputStream in, String fileName) {
        boolean r = false;
        Log.d("DatabaseUtil", "writeToFile()===fileName = " + fileName);
        if (in != null && fileName != null) {
            File f = new File(fileName);
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream fo = null;
            try {
                f = new File(fileName);
                if (!f.createNewFile()) {
                    Log.d("DatabaseUtil", "writeToFile()  f.createNewFile() fail!");
                }
                if (!f.exists()) {
                    return r;
                }
                fo = new FileOutputStream(f, false);
                int count = -1;
                byte[] data = new byte[4096];
                while ((count = in.read(data)) != -1) {
                    fo.write(data, 0, count);
                }
                // Set only after the loop ends normally. An exception mid-copy leaves r false and
                // a partial file on disk.
                r = true;
            } catch (Exception e) {
                Log.d("DatabaseUtil", "writeToFile()1  Exception e = " + e);
            }finally {
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException e) {
                        Log.d("DatabaseUtil", "writeToFile()2  IOException e = " + e);
                    }
                }
            }
        }else{
            Log.d("DatabaseUtil", "writeToFile()===in == null || fileName == null");
        }
        return r;
    }

    /**
     * Looks for a bookmark on the same book, chapter and mark point, ignoring rows whose column_id
     * is -2. If one is found, only its date is set to the current time and -1 is returned.
     * Otherwise a new row is inserted, storing bookmarkInfo.date as given, and the insert's result
     * is returned.
     */
    public static long saveBookmark(Bookmark bookmarkInfo) {

        long ret  = -1;

        int bookmarkId = -1;
        // quotes are doubled so the id stays inside the SQL literal
        String bookId = String.valueOf(bookmarkInfo.rpidBookId).replace("'", "''");
        // chapterId and markPoint are concatenated as numbers, so only the book id needs quoting.
        Cursor cursor = DatabaseManager.getInstance().query("t_bookmark", new String[] {"_id"}, "rpid_bookid = '" +
                bookId + "' and chapter_id = " + bookmarkInfo.chapterId + " and mark_point = " +
                bookmarkInfo.markPoint + " and column_id <> -2");
        if(cursor.moveToFirst()) {
            bookmarkId = cursor.getInt(0);
        }
        if(cursor != null)
            cursor.close();
        if(bookmarkId >= 0) {
            String selection = "_id = " + bookmarkId;
            ContentValues values = new ContentValues();
            String date = (new SimpleDateFormat("yyyy-MM-dd HH：mm：ss E")).format(new Date());
            values.put("date", date);
            DatabaseManager.getInstance().update("t_bookmark", values, selection);
        } else {
            ContentValues values = new ContentValues();
            values.put("content", bookmarkInfo.content);
            values.put("chapter_id", bookmarkInfo.chapterId);
            values.put("mark_point", bookmarkInfo.markPoint);
            values.put("rpid_bookid", bookmarkInfo.rpidBookId);
            values.put("sdid", bookmarkInfo.sdid == null ? "guest" : bookmarkInfo.sdid);
            values.put("chapter_name", bookmarkInfo.chapterName);
            values.put("date", bookmarkInfo.date);
            values.put("column_id", bookmarkInfo.columnId);
            ret = DatabaseManager.getInstance().insert("t_bookmark", values);
        }
        return ret;
    }

    /**
     * Maps the current cursor row to a Category by column name, so any projection works, and a
     * missing column leaves -1, -1L or null. Columns go to differently named fields, for example
     * _id to favoriteCount and cover_url to writer. last_read_time is read twice: as text into
     * subtitle and as a long into createdTime.
     */
    public static Category toBookInfo(Cursor cursor) {
        Category bookInfo = new Category();
        int id = cursor.getColumnIndex("_id");
        bookInfo.favoriteCount = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("name");
        bookInfo.name = id >= 0 ? cursor.getString(id) : null;
        id = cursor.getColumnIndex("author");
        bookInfo.author = id >= 0 ? cursor.getString(id) : null;
        id = cursor.getColumnIndex("rpid_bookid");
        bookInfo.bookId = id >= 0 ? cursor.getString(id) : null;
        id = cursor.getColumnIndex("clcategoryname");
        bookInfo.extra = id >= 0 ? cursor.getString(id) : null;
        id = cursor.getColumnIndex("download_status");
        bookInfo.score = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("sync_status");
        bookInfo.rank = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("is_readed");
        bookInfo.level = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("chapter_count");
        bookInfo.sortOrder = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("last_read_chapter_id");
        bookInfo.totalChapters = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("last_read_time");
        bookInfo.subtitle = id >= 0 ? cursor.getString(id) : null;
        id = cursor.getColumnIndex("last_read_chapter_reading_progress");
        bookInfo.unreadCount = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("download_trigger_time");
        bookInfo.lastUpdated = id >= 0 ? cursor.getLong(id) : -1L;
        id = cursor.getColumnIndex("local_chapter_count");
        bookInfo.priority = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("down_chapter_count");
        bookInfo.weight = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("description");
        bookInfo.shortDesc = id >= 0 ? cursor.getString(id) : null;
        id = cursor.getColumnIndex("cover_url");
        bookInfo.writer = id >= 0 ? cursor.getString(id) : null;
        id = cursor.getColumnIndex("audit_status");
        bookInfo.chapterCount = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("last_read_time");
        bookInfo.createdTime = id >= 0 ? cursor.getLong(id) : -1L;
        id = cursor.getColumnIndex("book_status");
        bookInfo.bookStatus = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("billing_type");
        bookInfo.updateDate = id >= 0 ? cursor.getString(id) : null;
        id = cursor.getColumnIndex("down_shelf_status");
        bookInfo.syncVersion = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("book_type");
        bookInfo.description = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("updates");
        bookInfo.tags = id >= 0 ? cursor.getString(id) : null;
        // wordCount is not read from the cursor, so downloadStatus takes whatever value wordCount
        // holds after construction.
        bookInfo.downloadStatus = bookInfo.wordCount;
        return bookInfo;
    }

    /**
     * Uses the same read-by-name pattern for t_bookmark rows. Neither mapper moves the cursor, so
     * callers must position it first.
     */
    public static Bookmark toBookmarkInfo(Cursor cursor) {
        Bookmark bookmarkInfo = new Bookmark();
        int id = cursor.getColumnIndex("chapter_id");
        bookmarkInfo.chapterId = id >= 0 ? cursor.getInt(id) :  -1;
        id = cursor.getColumnIndex("content");
        bookmarkInfo.content = id >= 0 ? cursor.getString(id) : null;
        id = cursor.getColumnIndex("_id");
        bookmarkInfo.id = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("mark_point");
        bookmarkInfo.markPoint = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("rpid_bookid");
        bookmarkInfo.rpidBookId = id >= 0 ? cursor.getString(id) : null;
        id = cursor.getColumnIndex("sdid");
        bookmarkInfo.sdid = id >= 0 ? cursor.getString(id) : null;
        id = cursor.getColumnIndex("column_id");
        bookmarkInfo.columnId = id >= 0 ? cursor.getInt(id) : -1;
        id = cursor.getColumnIndex("chapter_name");
        bookmarkInfo.chapterName = id >= 0 ? cursor.getString(id) : null;
        id = cursor.getColumnIndex("date");
        bookmarkInfo.date = id >= 0 ? cursor.getString(id) : null;
        return bookmarkInfo;
    }

    /**
     * These helpers return null, -1 or -1L for an absent column, so a stored -1 reads the same as
     * a missing one.
     */
    public static String getStringColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index >= 0 ? cursor.getString(index) : null;
    }

    public static int getIntColumn(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index >= 0 ? cursor.getInt(index) : -1;
    }

    public static long getLongColumn(Cursor cursor, String columnName) {
        int index = (cursor.getColumnIndex(columnName));
        return index >= 0 ? cursor.getLong(index) : -1L;
    }

    /**
     * Returns true at once if the file exists; otherwise tries up to four copies of default.db
     * from assets before giving up, deleting what a failed copy left.
     */
    public static boolean copyDefaultDb(String path) {
        boolean ret = false;

        int i = 0;
        while(!DatabaseUtil.fileExists(path)) {
            ret = DatabaseUtil.copyAssetFile(SingleBookApplication.getAppContext(), path, "default.db");
            if(ret)
                return ret;
            // Removing the partial file keeps the next fileExists check from treating it as a
            // finished database.
            new File(path).delete();
            if(i < 3) {
                i++;
            } else
                return ret;
        }
        ret = true;
        return ret;
    }
}
