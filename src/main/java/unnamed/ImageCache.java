/*
 * Two-level bitmap cache: an in-memory LRU bounded by bitmap byte size, plus a disk cache in
 * external or internal cache storage keyed by a SHA-1 hex of the image key. One instance is shared
 * through the application object via get. Writes go to both levels, but reads are separate calls
 * for memory and disk. A disk hit is decoded and returned without being copied back into memory.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.quararex.cloudary.singlebook.SingleBookApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {
	private static final String TAG = ImageCache.class.getSimpleName();
	private boolean initialized;
	private ImageCacheParams params;
	private DiskCache diskCache;
	private android.util.LruCache memoryCache;
	static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

	/**
	 * The disk cache is opened only when the directory's usable space exceeds diskCacheSize. If
	 * opening fails the error is logged and diskCache stays null, so every disk step below is
	 * skipped.
	 */
	private ImageCache(Context context, ImageCacheParams cacheParams) {
		initialized = false;
		params = cacheParams;
		String uniqueName = cacheParams.uniqueName;
		File cacheDir = getDiskCacheDir(context);

		if (cacheParams.diskCacheEnabled) {
			if (!cacheDir.exists())
				cacheDir.mkdir();
            long usableSpace;
			// Before Gingerbread, free space is block size times available blocks. The long cast
			// keeps, for example, 4096 × 1,000,000 = 4,096,000,000 from overflowing int.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				usableSpace = cacheDir.getUsableSpace();
			else {
                StatFs statFs = new StatFs(cacheDir.getPath());
                usableSpace = (long) statFs.getBlockSize() * statFs
                        .getAvailableBlocks();
			}
			// With the default 10485760 bytes, more than 10 MB must be free.
			if (usableSpace > params.diskCacheSize){
				try {
					diskCache = DiskCache.open(cacheDir, params.diskCacheSize);
				} catch (IOException e) {
				    AppLogger.getInstance().error(TAG, "init - " + e);
				}
			}
		}

		if (params.memoryCacheEnabled)
			memoryCache = new MemoryImageCache(this, params.memCacheSize);
	}

	/**
	 * Byte size used by the LRU. The fallback is row bytes times height, so a 100-pixel-wide
	 * ARGB_8888 bitmap has 400 row bytes and at 50 rows gives 20,000.
	 */
	public static int getBitmapSize(Bitmap bitmap) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			return bitmap.getByteCount();
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * The first call creates the shared instance, so later calls ignore their uniqueName and
	 * parameters. The application context must be a SingleBookApplication or the cast throws.
	 */
	public static ImageCache get(Activity activity, String uniqueName) {
	    ImageCacheParams cacheParams = new ImageCacheParams(activity,
                uniqueName);
		SingleBookApplication application = (SingleBookApplication) activity
				.getApplicationContext();
		if (application.imageCache == null)
			application.imageCache = new ImageCache(
					activity, cacheParams);
		return application.imageCache;
	}

	/**
	 * External storage is used when it is mounted, or on Gingerbread and later when it is not
	 * removable. Otherwise the app's internal cache directory is used.
	 */
	public static File getDiskCacheDir(Context context) {
	    String path;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && !Environment
						.isExternalStorageRemovable())) {
            StringBuilder sb = new StringBuilder(DatabaseUtil.getExternalDir("cache"));
			File dir = new File(sb.toString());
			if (!(dir.exists() && dir.isDirectory()))
				dir.mkdirs();
			path = dir.getPath();
		} else
			path = context.getCacheDir().getPath();
		return new File(path);
	}

	/**
	 * Each digest byte becomes two lowercase hex digits, so 0x0A is padded from "a" to "0a" and
	 * the key is 40 characters. If SHA-1 is unavailable, the decimal hashCode is used instead.
	 */
	private static String hashKeyForDisk(String key) {
	    String cacheKey;
		try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(key.getBytes());
			byte[] array = digest.digest();
            StringBuilder hex = new StringBuilder();
			for (int i = 0; i < array.length; ++i) {
                String str = Integer.toHexString(array[i] & 0xFF);
				if (str.length() == 1)
					hex.append('0');
				hex.append(str);
			}
			cacheKey = hex.toString();
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	/**
	 * Returns null when there is no memory cache or the key is absent.
	 */
	public final Bitmap getBitmapFromMemCache(String key) {
	    Bitmap bm = null;
		if (memoryCache != null)
			bm = (Bitmap) this.memoryCache.get(key);
		return bm;
	}

	/**
	 * Flush errors are swallowed, and a closed or absent disk cache is skipped.
	 */
	public final void flush() {
		if (diskCache != null) {
			try {
				if (!this.diskCache.isClosed())
					this.diskCache.flush();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Null keys or bitmaps are ignored. The memory entry is stored only if the key is absent, and
	 * the disk write is skipped when the hashed key already exists. The format comes from params,
	 * but quality comes from the argument, not params.compressQuality.
	 */
	public final synchronized void addBitmapToCache(String key, Bitmap bm,
			int compressQuality) {
		if ((key != null) && (bm != null)) {
			if ((memoryCache != null) && (this.memoryCache.get(key) == null))
				memoryCache.put(key, bm);
			if (diskCache != null) {
			    String diskKey = hashKeyForDisk(key);
				try {
					if (diskCache.get(diskKey) != null)
						return;
					DiskEditor editor = diskCache.edit(diskKey);
					// When edit returns null, nothing is written for this key.
					if (editor != null) {
                        OutputStream outputStream = editor.getOutputStream();
						bm.compress(params.compressFormat, compressQuality,
								outputStream);
						editor.commit();
					}
				} catch (IOException e) {
				    AppLogger.getInstance().error(TAG, "addBitmapToCache - " + e);
				}
			}
		}
	}

	/**
	 * Returns null on a miss, when there is no disk cache, or on an I/O error, which is logged.
	 */
	public final Bitmap getBitmapFromDiskCache(String key) {
	    String diskKey = hashKeyForDisk(key);
        Bitmap bitmap = null;
		if (diskCache != null) {
			try {
                DiskSnapshot snapshot = diskCache.get(diskKey);
                if (snapshot != null) {
				    AppLogger.getInstance().debug(TAG, "getBitmapFromDiskCache - hit " + key);
				    while (initialized)
					    ;
                    InputStream inputStream = snapshot.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                }
			} catch (IOException e) {
			    AppLogger.getInstance().error(TAG, "getBitmapFromDiskCache - " + e);
			}
		}
		return bitmap;
	}

	/**
	 * Empties only the in-memory LRU, leaving disk entries in place.
	 */
	public final void clearMemoryCache() {
		this.memoryCache.evictAll();
	}
}
