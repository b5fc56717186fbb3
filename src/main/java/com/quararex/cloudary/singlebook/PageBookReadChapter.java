/*
 * Panel that lists either the book's chapters or its bookmarks in one ListView, switching by
 * swapping the adapter and tab highlight. listMode records which is shown. Chapters come from the
 * activity's read state, or are loaded by ChapterLoadThread while a loading view shows; bookmarks
 * are read from DatabaseManager by book id. The current chapter is highlighted and scrolled into
 * view whenever chapters are shown or the chapter changes, and a gesture detector sees every touch
 * before the child views.
 */
package com.quararex.cloudary.singlebook;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.BookmarkListAdapter;
import unnamed.ChapterListAdapter;

/**
 * PageBookReadChapter 阅读目录标签页
 */
public class PageBookReadChapter extends RelativeLayout 
{
	private View view;
	private Button chapterTab;
	private Button bookmarkTab;
	private TextView tipText;
	private RelativeLayout tipLayout;
	private ImageView tipImage;
	/**
	 * Shared by both tabs; the adapter set on it decides whether chapters or bookmarks are listed.
	 */
	ListView listView;
	LinearLayout loadingLayout;
	BookmarkListAdapter listAdapter;
	public ChapterListAdapter chapterAdapter;
	BookReaderActivity activity;
	/**
	 * 0 while the chapter tab is shown, 1 after loadBookmarkList.
	 */
	int listMode = 0;
	private ArrayList items = new ArrayList();
	/**
	 * Handed to chapterAdapter at construction; when non-empty, showChapters replaces this
	 * reference with the read state's list and passes that to the adapter.
	 */
	public ArrayList chapters = new ArrayList();
	Handler handler =  new ChapterHandler(this);
	private GestureDetector gestureDetector;

	public PageBookReadChapter(Context context)
	{
		super(context);

		this.activity = (BookReaderActivity) context;
		view = inflate(activity, R.layout.page_bookread_chapter, null);
		// Left padding of one eighth of the screen width, so a 480 pixel screen gives 60.
		view.setPadding(1 * SingleBookApplication.screenWidth / 8, 0, 0, 0);
		chapterTab = (Button) view.findViewById(R.id.book_reader_chapter_list_tab_chapter);
		bookmarkTab = (Button) view.findViewById(R.id.book_reader_chapter_list_tab_bookmark);
		listView = (ListView) view.findViewById(R.id.bookread_chapterlist);
		tipText = (TextView) view.findViewById(R.id.bookread_chapterlist_tip);
		tipLayout = (RelativeLayout) view.findViewById(R.id.bookread_chapterlist_tips_layout);
		listView.setDividerHeight(2);
		listView.setDivider(activity.getResources().getDrawable(R.drawable.item_book_reader_chapterlist_spliter));

		tipImage = (ImageView) view.findViewById(R.id.bookread_chapterlist_tip_image);
		chapterAdapter = new ChapterListAdapter(activity);
		chapterAdapter.setChapters(this.chapters);
		loadingLayout = (LinearLayout) view.findViewById(R.id.emptyt_loading_layout);
		listAdapter = new BookmarkListAdapter(activity, this);
		listView.setFastScrollEnabled(true);
		
		// Replaces the fast-scroll thumb image through reflection on AbsListView's private
		// mFastScroller and its mThumbDrawable field; any failure, such as a list with different
		// internal fields, leaves the default thumb in place.
		Field mFastScroller;
		try {
			mFastScroller = AbsListView.class.getDeclaredField("mFastScroller");
			mFastScroller.setAccessible(true);
			// 此时FastScroller对象，private的
			Object mFastScrollerObject = mFastScroller.get(listView);
			Field mThumbDrawable = mFastScroller.getType().getDeclaredField("mThumbDrawable");
			mThumbDrawable.setAccessible(true);
			mThumbDrawable.get(mFastScrollerObject);
			mThumbDrawable.set(mFastScrollerObject,activity.getResources().getDrawable(R.drawable.ic_book_reader_chapter_list_fast_scroll));
		} catch (Exception e) {
			// 当做不知道该机型做了修改
		}
		addView(view);
		chapterTab.setOnClickListener(new ChapterTabClickListener(this));
		bookmarkTab.setOnClickListener(new BookmarkTabClickListener(this));
		
		// The detector is fed every touch first through dispatchTouchEvent.
		this.gestureDetector = new GestureDetector(new ChapterFlingListener(this, (byte) 0));
	}


	/*
	 * 函数名：loadBookmarkList
	 * 功能描述：加载书签列表
	 */
	public final void loadBookmarkList()
	{
		// A null or empty result shows the tip layout with its image and hides the list.
		this.items = unnamed.DatabaseManager.getInstance().getBookmarks(activity.bookId);
		//如果书签列表为空，显示提示内容
		if (this.items == null || this.items.size() <= 0)
		{
			tipLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tipText.setVisibility(View.GONE);
			tipImage.setVisibility(View.VISIBLE);
		}
		else
		{
			tipLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.GONE);
		}
		// Highlights the bookmark tab and swaps in the bookmark adapter.
		chapterTab.setBackgroundResource(R.drawable.bg_book_reader_chapter_tab);
		bookmarkTab.setBackgroundResource(R.drawable.bg_book_reader_chapter_tab_selection);
		listAdapter.setItems(this.items);
		listView.setAdapter(listAdapter);
		listMode = 1;
	}
	
	/**
	 * 函数名：onChapterChanged
	 * 功能描述：章节改变时进行的动作
	 * @param chapterPosition 章的位置
	 */
	final void onChapterChanged(int chapterPosition)
	{
		// The highlight is refreshed before scrolling so the list shows the new current chapter.
		chapterAdapter.setLastReadChapter(chapterPosition);
		chapterAdapter.notifyDataSetChanged();
		scrollToCurrentChapter();
	}

	/**
	 * 函数名：showChapters
	 * 功能描述：加载章列表
	 */
	public final void showChapters()
	{

		// An empty list means chapters are not loaded yet, so the loading view is shown and
		// ChapterLoadThread fetches them.
		if (chapters.size() <= 0)
		{

			listView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			new ChapterLoadThread(this).start();
		}
		else
		{
			// Otherwise the adapter is refreshed from the read state, highlighted at the current
			// chapter's position when one is set, and shows update times only when bookType is 1.
			chapters = activity.getReadState().chapters;
			chapterAdapter.setChapters(chapters);
			if (activity.getReadState().chapterIndex >= 0)
				chapterAdapter.setLastReadChapter(activity.getReadState().chapters.get(activity.getReadState().chapterIndex).position);
			chapterAdapter.setShowUpdateTime(activity.bookType == 1);
			listView.setAdapter(chapterAdapter);
			scrollToCurrentChapter();
		}
	}

	
	
	/**
	 * 函数名：scrollToCurrentChapter
	 * 功能描述：滚动到当前章
	 */
	final void scrollToCurrentChapter()
	{
		// Skipped when no chapter is current (index below 0) or the index is past the end of the
		// read state's list.
		if (this.activity.getReadState().chapterIndex >= 0)
		{
			if (this.activity.getReadState().chapters != null && this.activity.getReadState().chapters.size() > this.activity.getReadState().chapterIndex)
			{
				int groupIndex = this.chapterAdapter.getGroupIndex(this.activity.getReadState().chapters.get(this.activity.getReadState().chapterIndex).position);
				// The row is group index plus chapter index, less one, floored at 0: group 2 with
				// chapter 5 selects row 6, and group 0 with chapter 0 gives -1, so row 0 is
				// selected.
				int groupOffset = groupIndex + activity.getReadState().chapterIndex - 1;
				if (groupOffset < 0)
					groupOffset = 0;
				listView.setSelection(groupOffset);
			}
		}
	}

	/*
	 * 功能描述：切换到章节列表
	 */
	final void showChapterTab()
	{
		// Hides the bookmark tip, highlights the chapter tab and scrolls back to the current
		// chapter.
		tipLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		chapterTab.setBackgroundResource(R.drawable.bg_book_reader_chapter_tab_selection);
		bookmarkTab.setBackgroundResource(R.drawable.bg_book_reader_chapter_tab);
		listView.setAdapter(chapterAdapter);
		listMode = 0;
		scrollToCurrentChapter();
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// When the detector consumes the event, children such as the list never receive it.
		if (gestureDetector.onTouchEvent(ev))
		{
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * Same result as loadBookmarkList, rereading bookmarks from the database.
	 */
	final void reloadBookmarkList()
	{
		loadBookmarkList();
	}

}
