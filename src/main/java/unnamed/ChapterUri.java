/*
 * Holds the content URI of the chapter table, a path that DatabaseManager's matcher maps to code
 * 4.
 */
package unnamed;

import android.net.Uri;

public final class ChapterUri {
	public static final Uri uri = Uri.parse("content://com.quararex.cloudary.singlebook/t_chapter");
}
