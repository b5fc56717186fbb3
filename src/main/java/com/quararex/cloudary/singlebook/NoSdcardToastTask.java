/*
 * Runnable that tells the user no SD card is available and then finishes the reader activity held
 * by the BookPageFactory.
 */
package com.quararex.cloudary.singlebook;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

import unnamed.ToastUtil;

final class NoSdcardToastTask
    implements Runnable
{

    final BookPageFactory reader;

    NoSdcardToastTask(BookPageFactory bookPageFactory)
    {
        reader = bookPageFactory;
    }

    public final void run()
    {
        ToastUtil.showToastWithDuration(reader.activity.getString(R.string.toast_no_sdcard), 1);
        reader.activity.finish();
    }
}
