/*
 * Serializable record for one bookmark row, where -1 in chapterId, markPoint or columnId means the
 * value is unset. DatabaseManager treats columnId -2 as the last-read mark rather than a user
 * bookmark.
 */
package unnamed;

import java.io.Serializable;

public final class Bookmark extends BaseResponse implements Serializable {
		public int id = 0;
		public String sdid = null;
		public String rpidBookId = null;
		public String content = null;
		public int chapterId = -1;
		public long markPoint = -1;
		public String chapterName = null;
		
		public int columnId = -1;
		public String date = null;
	}
