/*
 * When triggered, posts message 1032 to the reader activity's static handler, with the chapter's
 * position in arg1 and 1 in arg2.
 */
package unnamed;

import android.os.Message;

import com.quararex.cloudary.singlebook.BookReaderActivity;
import com.quararex.cloudary.singlebook.widget.ActionCallback;

final class ChapterOpenCallback implements ActionCallback {
	final ChapterClickListener source;

	ChapterOpenCallback(ChapterClickListener source) {
		this.source = source;
	}

	@Override
	public final void onTriggered() {
		Message msg = new Message();
		msg.what = 1032;
		msg.arg1 = source.chapter.position;
		msg.arg2 = 1;
		BookReaderActivity.handler.sendMessage(msg);
	}
}
