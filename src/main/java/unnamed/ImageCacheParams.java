/*
 * Configuration for ImageCache. Defaults are a 2 MB memory cache, a 10 MB disk cache, and JPEG at
 * quality 80. The constructor replaces the memory size with an eighth of the app's memory class.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

public final class ImageCacheParams
{
  public String uniqueName;
  public int memCacheSize = 2097152;
  public long diskCacheSize = 10485760L;
  public Bitmap.CompressFormat compressFormat = ImageCache.DEFAULT_COMPRESS_FORMAT;
  public int compressQuality = 80;
  public boolean memoryCacheEnabled = true;
  public boolean diskCacheEnabled = true;
  public boolean clearDiskOnInit = false;
  public String diskCachePrefix = "cache_";
  public int memoryClass = 0;

  public ImageCacheParams(Context context, String activity)
  {
      uniqueName = activity;
      memoryClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
      // Integer division happens first, so a memoryClass of 64 gives 8 × 1024 × 1024 = 8,388,608
      // bytes, and 20 gives 2 MB.
      memCacheSize = (memoryClass / 8 * 1024 * 1024);
  }
}
