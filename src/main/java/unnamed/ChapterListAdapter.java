/*
 * Backs the reader's chapter list. setChapters turns a flat chapter list into volume groups, each
 * preceded by a synthetic header Chapter with position -1 and the volume as title, and gives every
 * member its group's number. getView styles headers and chapters differently, choosing lock,
 * download and last-read looks from chapter flags, and attaches a ChapterClickListener.
 * getGroupIndex maps a chapter position back to its group number.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.singlebook.BookReaderActivity;
import com.quararex.cloudary.singlebook.Chapter;
import com.quararex.cloudary.singlebook.SingleBookApplication;
import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChapterListAdapter extends BaseAdapter {
	private boolean showUpdateTime;
	BookReaderActivity activity;
	private boolean hideDownloadStatus;
	private int lastReadChapter;
	public ArrayList chapters;
	protected LayoutInflater inflater;

	public ChapterListAdapter(BookReaderActivity bookReaderActivity) {
		showUpdateTime = false;
		hideDownloadStatus = false;
		activity = bookReaderActivity;
		chapters = new ArrayList();
		inflater = LayoutInflater.from(activity);
	}

	public final void setLastReadChapter(int i) {
		lastReadChapter = i;
	}

	/**
	 * Groups consecutive chapters sharing the same url under a header entry
	 * (position -1) and numbers each group in order.
	 */
	public final void setChapters(ArrayList list) {
		// Works on a copy of the list, but the Chapter objects are shared and get their order
		// field overwritten.
		ArrayList remaining = new ArrayList(list);
		ArrayList result = new ArrayList();
		// groupSize counts the run of equal volumes starting at index 0 of remaining; j counts the
		// groups closed so far.
		int groupSize = 1;
		int i = 0;
		int j = 0;
		while (remaining.size() > 0 && i < remaining.size()) {
			// The last element ends the final group: its header takes the last chapter's volume,
			// and the first groupSize chapters are numbered j + 1. E.g. [A(v1), B(v1)] gives
			// header v1, A and B with order 1.
			if (i + 1 == remaining.size()) {
				int k = j + 1;
				Chapter header = new Chapter();
				Chapter last = (Chapter) remaining.get(i);
				header.title = last.volume;
				header.position = -1;
				result.add(header);
				for (int l = 0; l < groupSize; l++) {
					Chapter member = (Chapter) remaining.get(l);
					member.order = k;
					result.add(member);
				}

				break;
			}
			// A null volume never matches its neighbour, so each such chapter forms its own group
			// under a header with a null title.
			if (((Chapter) remaining.get(i)).volume != null
					&& ((Chapter) remaining.get(i)).volume
							.equals(((Chapter) remaining.get(i + 1)).volume)) {
				groupSize++;
				i++;
			} else {
				j++;
				if (groupSize == 1) {
					Chapter header = new Chapter();
					Chapter current = (Chapter) remaining.get(i);
					header.title = current.volume;
					header.position = -1;
					result.add(header);
					Chapter single = (Chapter) remaining.get(i);
					single.order = j;
					result.add(single);
				} else {
					// A run ends with i = groupSize - 1, e.g. a run of 3 gives i = 2, so j1 runs
					// 2..4 while offset copies remaining[0..2] after one header.
					int offset = 0;
					for (int j1 = i; j1 < i + groupSize
							&& offset < j1; j1++) {
						if (j1 == i) {
							Chapter header = new Chapter();
							Chapter first = (Chapter) remaining
									.get(offset);
							header.title = first.volume;
							header.position = -1;
							result.add(header);
						}
						Chapter member = (Chapter) remaining
								.get(offset);
						member.order = j;
						result.add(member);
						offset++;
					}

				}
				// Removes the grouped chapters, so the next pass restarts at index 0 on the first
				// ungrouped one.
				remaining.removeAll(result);
				groupSize = 1;
				i = 0;
			}
		}
		// Headers with an empty title are dropped while their chapters stay; headers with a null
		// title are kept.
		ArrayList emptyHeaders = new ArrayList();
		for (Iterator iterator = result.iterator(); iterator.hasNext();) {
			Chapter chapter = (Chapter) iterator.next();
			if (chapter.title != null && chapter.position == -1
					&& chapter.title.equals(""))
				emptyHeaders.add(chapter);
		}

		result.removeAll(emptyHeaders);
		chapters = result;
	}

	public final void setShowUpdateTime(boolean flag) {
		showUpdateTime = flag;
	}

	/**
	 * Linear scan for the chapter with the given position; returns its order, or 0 when none
	 * matches.
	 */
	public final int getGroupIndex(int i) {
		int j = 0;
		Chapter chapter;
		for (Iterator iterator = chapters.iterator(); iterator.hasNext();) {
			chapter = (Chapter) iterator.next();
			if (chapter.position == i) {
				j = chapter.order;
				return j;
			}
		}

		return j;
	}

	@Override
	public final int getCount() {
		int result = 0;
		if (chapters != null)
			result = chapters.size();
		return result;
	}

	@Override
	public final Object getItem(int i) {
		Object item = null;
		if (chapters != null)
			item = chapters.get(i);
		return item;
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	/**
	 * Type 0 is a header (position -1), 1 a chapter; 2 comes only for an index equal to the list
	 * size.
	 */
	@Override
	public final int getItemViewType(int i) {
		int j;
		if (i == chapters.size())
			j = 2;
		else if (((Chapter) chapters.get(i)).position == -1)
			j = 0;
		else
			j = 1;
		return j;
	}

	@Override
	public final View getView(final int i, View view, ViewGroup viewgroup) {
		if (chapters.size() <= 0)
			view = null;
		else {
			final Chapter chapter = (Chapter) chapters.get(i);
			ChapterViewHolder chapterviewholder;
			// Rows are recycled with the holder in the tag, so the branches below reset looks a
			// previous row may have left.
			if (view == null) {
				chapterviewholder = new ChapterViewHolder();
				view = inflater.inflate(R.layout.item_list_chapterv2, null);
				chapterviewholder.nameText = (TextView) view
						.findViewById(R.id.item_chapter_chaptername);
				chapterviewholder.lockIcon = (ImageView) view
						.findViewById(R.id.item_list_chapter_lock);
				chapterviewholder.dateText = (TextView) view
						.findViewById(R.id.item_chapter_update_date);
				chapterviewholder.downloadSuccessIcon = (ImageView) view
						.findViewById(R.id.item_chapter_download_status_success);
				chapterviewholder.downloadFailIcon = (ImageView) view
						.findViewById(R.id.item_chapter_download_status_unsuccess);
				view.setTag(chapterviewholder);
			} else
				chapterviewholder = (ChapterViewHolder) view.getTag();
			// At displayScale 1, header text is set to size 14 with no padding.
			if (SingleBookApplication.displayScale == 1) {
				if (getItemViewType(i) == 0) {
					chapterviewholder.nameText.setTextSize(14F);
					chapterviewholder.nameText.setPadding(0, 0, 0, 0);
				}
			}
			chapterviewholder.nameText.setText(chapter.title);
			// The date shows only on chapter rows when showUpdateTime is on and updateDate is
			// non-empty.
			if (getItemViewType(i) == 0 || !showUpdateTime
					|| chapter.updateDate == null
					|| chapter.updateDate.length() <= 0) {
				chapterviewholder.dateText.setVisibility(View.GONE);
			} else {
				chapterviewholder.dateText.setVisibility(View.VISIBLE);
				chapterviewholder.dateText.setText(activity
						.getString(R.string.chapter_update_time)
						+ chapter.updateDate);
			}
			if (getItemViewType(i) == 0) {
				chapterviewholder.lockIcon.setVisibility(View.INVISIBLE);
				view.setBackgroundColor(0xff313131);
				((RelativeLayout) chapterviewholder.dateText.getParent())
						.setPadding(5, 7, 0, 7);
			} else {
				if (chapter.position == lastReadChapter)
					view.setBackgroundResource(R.drawable.selector_bookread_last_read_chapter_item);
				else
					view.setBackgroundResource(R.drawable.selector_bookread_chapter_item);
				// Paid chapters show a lock, opened with download status when a crypt key is held,
				// closed with no status otherwise; free chapters hide the lock and show download
				// status.
				if (!chapter.isFree) {
					chapterviewholder.lockIcon.setVisibility(View.VISIBLE);
					if (chapter.hasCryptKey) {
						chapterviewholder.lockIcon
								.setImageResource(R.drawable.ic_chap_lock_open);
						if (chapter.isDownloaded) {
							chapterviewholder.downloadSuccessIcon
									.setVisibility(View.VISIBLE);
							chapterviewholder.downloadFailIcon
									.setVisibility(View.GONE);
						} else {
							chapterviewholder.downloadFailIcon
									.setVisibility(View.VISIBLE);
							chapterviewholder.downloadSuccessIcon
									.setVisibility(View.GONE);
						}
					} else {
						chapterviewholder.lockIcon
								.setImageResource(R.drawable.ic_chap_lock);
						chapterviewholder.downloadSuccessIcon
								.setVisibility(View.GONE);
						chapterviewholder.downloadFailIcon.setVisibility(View.GONE);
					}
				} else {
					chapterviewholder.lockIcon.setVisibility(View.INVISIBLE);
					if (chapter.isDownloaded) {
						chapterviewholder.downloadSuccessIcon.setVisibility(View.VISIBLE);
						chapterviewholder.downloadFailIcon.setVisibility(View.GONE);
					} else {
						chapterviewholder.downloadSuccessIcon.setVisibility(View.GONE);
						chapterviewholder.downloadFailIcon.setVisibility(View.VISIBLE);
					}
				}
				// When set, this overrides the download icons chosen above.
				if (hideDownloadStatus) {
					chapterviewholder.downloadSuccessIcon.setVisibility(View.GONE);
					chapterviewholder.downloadFailIcon.setVisibility(View.GONE);
				}
			}
			// Headers get a listener too, but it ignores them as view type 0.
			view
					.setOnClickListener(new ChapterClickListener(this, i,
							chapter));
		}
		return view;
	}

	@Override
	public final int getViewTypeCount() {
		return 3;
	}
}
