/*
 * Serializable record of one content entry (image URL, title, author, summary and link), with no
 * parsing of its own.
 */
package unnamed;

import java.io.Serializable;

public final class ContentItem extends BaseResponse implements Serializable {
	public String imageUrl; 
	public String title;
	public String author;
	public String summary;
	public String url;
}
