/*
 * Holds the content URI of the category table, a path that DatabaseManager's matcher maps to code
 * 2.
 */
package unnamed;

import android.net.Uri;

public final class CategoryUri {
	public static final Uri uri = Uri.parse("content://com.quararex.cloudary.singlebook/t_category");
}
