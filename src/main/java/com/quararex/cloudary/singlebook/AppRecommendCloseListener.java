/*
 * Closes the recommendation activity when its close control is tapped, by calling finish on the
 * activity it was built with.
 */
package com.quararex.cloudary.singlebook;

import android.view.View;

final class AppRecommendCloseListener
    implements android.view.View.OnClickListener
{

    final BookReaderAppRecommend activity;

    AppRecommendCloseListener(BookReaderAppRecommend bookReaderAppRecommend)
    {
        activity = bookReaderAppRecommend;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }
}
