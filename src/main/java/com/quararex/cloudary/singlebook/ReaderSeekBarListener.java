/*
 * Listener for the reading-progress seek bar that acts only while the read state is marked saved.
 * It shows the progress as a number between two string resources. On setSeekBar it sends message
 * 1014 with the bar's progress and maximum to the activity handler.
 */
package com.quararex.cloudary.singlebook;

import android.os.Message;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;
import com.quararex.cloudary.singlebook.widget.MySeekBar;
import com.quararex.cloudary.singlebook.widget.OnSeekChangeListener;

final class ReaderSeekBarListener implements OnSeekChangeListener {
    final ReaderMenuView owner;
    
    ReaderSeekBarListener(ReaderMenuView menuView) {
        this.owner = menuView;
    }
    
    @Override
    public final void onProgressChanged(int value) {
	if (this.owner.activity.getReadState().isSaved) {
		 // Progress is divided by 10 as a float, so a progress of 457 shows as 45.7 between the
		 // left and right texts.
		 this.owner.progressText.setText(this.owner.activity.getString(R.string.menu_read_progress_left)
			 	+ this.owner.progressSeekBar.getProgress() / 10f
			 	+ this.owner.activity.getString(R.string.menu_read_progress_right));
	}
    }

    @Override
    public final void setSeekBar(MySeekBar seekBar) {
	if (this.owner.activity.getReadState().isSaved) {
                // 跳转
		Message msgChapter = new Message();
                msgChapter.what = 1014;
                msgChapter.arg1 = seekBar.getProgress();
                msgChapter.arg2 = seekBar.getMax();
                BookReaderActivity.handler.sendMessage(msgChapter);
                // Clearing isSaved blocks more jumps and progress text updates until the flag is
                // set again elsewhere.
                this.owner.activity.getReadState().isSaved = false;
	}
    }

}
