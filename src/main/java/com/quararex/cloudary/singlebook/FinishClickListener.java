/*
 * Click handler that closes the RecommondActivity it was built with by calling finish.
 */
package com.quararex.cloudary.singlebook;

import android.view.View;

final class FinishClickListener
    implements android.view.View.OnClickListener
{

    final RecommondActivity activity;

    FinishClickListener(RecommondActivity recommondActivity)
    {
        activity = recommondActivity;
    }

    public final void onClick(View view)
    {
        activity.finish();
    }
}
