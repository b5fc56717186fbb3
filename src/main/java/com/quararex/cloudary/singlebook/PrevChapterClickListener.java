/*
 * When the read state is marked saved, posts message 1021 with arg1 -1001 to the reader activity's
 * static handler, then clears that flag.
 */
package com.quararex.cloudary.singlebook;

import android.os.Message;
import android.view.View;

final class PrevChapterClickListener implements View.OnClickListener {
    final ReaderMenuView menuView;

    PrevChapterClickListener(ReaderMenuView view) {
        this.menuView = view;
    }

    @Override
    public final void onClick(View view) {
        if (this.menuView.activity.getReadState().isSaved) {
            Message message = new Message();
            message.what = 1021;
            message.arg1 = -1001;
            BookReaderActivity.handler.sendMessage(message);
            // With the flag cleared, later taps post nothing until the flag is set true again.
            this.menuView.activity.getReadState().isSaved = false;
        }
    }
}
