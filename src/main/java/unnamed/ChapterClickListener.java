/*
 * Click handler for one chapter row; rows of view type 0, the headers, are ignored, and others ask
 * the activity's view group to run a ChapterOpenCallback.
 */
package unnamed;

import android.view.View;

import com.quararex.cloudary.singlebook.Chapter;

final class ChapterClickListener implements View.OnClickListener {
	final ChapterListAdapter adapter;
	final int position;
	final Chapter chapter;

	ChapterClickListener(ChapterListAdapter adapter, int position, Chapter chapter) {
		this.adapter = adapter;
		this.position = position;
		this.chapter = chapter;
	}

	@Override
	public final void onClick(View view) {
		if(adapter.getItemViewType(position) != 0){
			adapter.activity.viewGroup.performAction(new ChapterOpenCallback(this));
		}
	}
}
