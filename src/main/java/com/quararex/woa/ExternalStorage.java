/*
 * Reports whether external storage is mounted, returning false when the state differs or the query
 * throws.
 */
package com.quararex.woa;

import android.os.Environment;

public final class ExternalStorage
{
  public final static boolean isExternalStorageMounted()
  {
    try
    {
      return Environment.MEDIA_MOUNTED.equals(Environment
          .getExternalStorageState());
    } catch (Exception ex)
    {
    }
    return false;
  }
}
