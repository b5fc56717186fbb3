/*
 * LRU cache whose capacity is counted in bitmap bytes rather than entries, so maxSize is a byte
 * budget.
 */
package unnamed;

import android.graphics.Bitmap;

final class MemoryImageCache extends android.util.LruCache
{
  final ImageCache cache;

  MemoryImageCache(ImageCache cache, int maxSize)
  {
    super(maxSize);
    this.cache = cache;
  }

  @Override
  protected final int sizeOf(Object key, Object value)
  {
    return ImageCache.getBitmapSize((Bitmap) value);
  }
}
