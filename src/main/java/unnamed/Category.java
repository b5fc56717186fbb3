/*
 * Serializable record for a book or category, made of public fields with no logic apart from the
 * constructor and equals. The constructor gives some fields starting values other than Java's
 * zeros, such as level 1 and rank -1. Equality depends only on bookId.
 */
package unnamed;

import java.io.Serializable;

public final class Category extends BaseResponse implements Serializable {
	    public String bookId;
	    public int unreadCount;
	    public int totalChapters;
	    public int wordCount;
	    public int favoriteCount;
	    public String subtitle;
	    public int score;
	    public int position;
	    public int sortOrder;
	    public int id = 0;
	    public int type = 0;
	    public String name = null;
	    public String author = null;
	    public String writer = null;
	    public int description = 0;
	    public int orderIndex = 0;
	    public String updateDate = null;
	    public int bookStatus = 0;
	    public int chapterCount = 0;
	    public String lastUpdateText = null;
	    public String tags = null;
	    public String shortDesc = null;
	    public String extra = null;
	    public int lastChapterId = 0;
	    public int status = 0;
	    public int pageCount = 0;
	    public double rating = 0.0;
	    public Object payload = null;
	    /**
	     * The volatile fields syncVersion, syncState and dirty make each single read or write
	     * visible across threads. A read-then-write sequence on them is still not atomic.
	     */
	    public volatile int syncVersion = 0;
	    public boolean hidden = false;
	    public String coverUrl = null;
	    public String iconUrl = null;
	    public volatile int syncState;
	    public long lastUpdated;
	    public volatile boolean dirty;
	    public long createdTime;
	    public int level;
	    public int priority;
	    public int weight;
	    public boolean isFree;
	    public boolean isNew;
	    public boolean isRecommended;
	    public int rank;
	    public double ratio;
	    public String promo;
	    public int minLevel;
	    public int fee;
	    public int maxLevel;
	    public boolean isLocked;
	    public int startIndex;
	    public int endIndex;
	    public boolean isHot;
	    public boolean isPinned;
	    public long downloadTime;
	    public int downloadStatus;

	    /**
	     * Most of these assignments repeat Java's defaults. The two that differ are level = 1 and
	     * rank = -1, so code that reads a fresh Category sees those values.
	     */
	    public Category() {
	        extra = null;
	        syncState = 0;
	        lastUpdated = 0L;
	        dirty = false;
	        createdTime = 0L;
	        level = 1;
	        priority = 0;
	        weight = 0;
	        isFree = false;
	        isNew = false;
	        isRecommended = false;
	        rank = -1;
	        ratio = 0.0;
	        promo = null;
	        minLevel = 0;
	        fee = 0;
	        maxLevel = 0;
	        isLocked = false;
	        startIndex = 0;
	        endIndex = 0;
	        isHot = false;
	        isPinned = false;
	        downloadTime = 0L;
	        downloadStatus = 0;
	    }

	    /**
	     * Equal only when this object's bookId is non-null and equals the other object's bookId,
	     * so a null bookId is unequal to everything, itself included. The argument is cast to
	     * Category, so it must be one. For example, two categories with bookId "42" are equal
	     * whatever their other fields hold.
	     */
	    @Override
	    public final boolean equals(Object other) {
	        return bookId != null ? bookId.equals(((Category) other).bookId) : false;
	    }

}
