/*
 * Links the recommendation list's scrolling to the activity: it pins the outer container to its
 * top and pauses icon loading until scrolling stops.
 */
package com.quararex.cloudary.singlebook;

import android.widget.AbsListView;

final class AppRecommendScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    final BookReaderAppRecommend activity;

    AppRecommendScrollListener(BookReaderAppRecommend bookReaderAppRecommend)
    {
        activity = bookReaderAppRecommend;
    }

    public final void onScroll(AbsListView listView, int i, int j, int k)
    {
        // 33 is View.FOCUS_UP, so each scroll callback moves the container to its top.
        activity.contentContainer.fullScroll(33);
    }

    public final void onScrollStateChanged(AbsListView listView, int i)
    {
        // load icons only while the list is idle
        if (i == 0)
        {
            activity.recommendLoader.setLoadEnabled(true);
            // Rebinding the rows makes getView request again the icons that were skipped while
            // loading was off.
            activity.appAdapter.notifyDataSetChanged();
            return;
        } else
        {
            activity.recommendLoader.setLoadEnabled(false);
            return;
        }
    }
}
