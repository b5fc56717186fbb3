package unnamed;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.cloudary.singlebook.BookReaderActivity;
import com.quararex.cloudary.singlebook.PageBookReadChapter;
import com.quararex.cloudary.singlebook.book_30278_6381843.R;
import com.quararex.cloudary.singlebook.widget.ActionCallback;

import java.util.ArrayList;

/**
 * The bookmark tab: one row a bookmark with its chapter, excerpt and date. A tap goes back to the
 * page and opens the bookmark's place (message 1032 with the chapter id and the offset).
 */
public final class BookmarkListAdapter extends BaseAdapter {
	final BookReaderActivity activity;
	final PageBookReadChapter owner;
	private ArrayList items = new ArrayList();

	public BookmarkListAdapter(BookReaderActivity activity, PageBookReadChapter owner) {
		this.activity = activity;
		this.owner = owner;
	}

	public void setItems(ArrayList items) {
		this.items = items == null ? new ArrayList() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : View.inflate(activity, R.layout.item_list_bookmark, null);
		final Bookmark bookmark = (Bookmark) items.get(position);
		((TextView) row.findViewById(R.id.item_bookmark_chaptername)).setText(bookmark.chapterName);
		((TextView) row.findViewById(R.id.item_bookmark_content)).setText(bookmark.content);
		((TextView) row.findViewById(R.id.item_bookmark_date)).setText(bookmark.date);
		row.setOnClickListener(new BookmarkClickListener(bookmark));
		return row;
	}

	final class BookmarkClickListener implements View.OnClickListener, ActionCallback {
		final Bookmark bookmark;

		BookmarkClickListener(Bookmark bookmark) {
			this.bookmark = bookmark;
		}

		@Override
		public void onClick(View view) {
			activity.viewGroup.performAction(this);
		}

		@Override
		public void onTriggered() {
			Message msg = new Message();
			msg.what = 1032;
			msg.arg1 = bookmark.chapterId;
			msg.obj = Long.valueOf(bookmark.markPoint);
			BookReaderActivity.handler.sendMessage(msg);
		}
	}
}
