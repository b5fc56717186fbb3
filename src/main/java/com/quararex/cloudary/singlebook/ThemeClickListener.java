/*
 * Click handler for one theme choice. It resets the progress text background to the day title
 * drawable and sends message 1010 to the activity handler with the theme index in arg1, except
 * that index 5 is sent as 999.
 */
package com.quararex.cloudary.singlebook;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.singlebook.book_30278_6381843.R;

final class ThemeClickListener implements View.OnClickListener {
    final ReaderMenuView owner;
    final int themeIndex;

    ThemeClickListener(ReaderMenuView menuView, int themeId) {
        this.owner = menuView;
        this.themeIndex = themeId;
    }
    
    @Override
    public final void onClick(View view) {
	this.owner.progressText.setBackgroundDrawable(this.owner.activity.getResources().getDrawable(R.drawable.menu_progress_day_title));
	        Message mesTheme = new Message();
	        mesTheme.what = 1010;
	        // ThemeGalleryAdapter likewise marks position 5 as chosen when the current theme is
	        // 999.
	        if (themeIndex != 5) {
	        	mesTheme.arg1 = themeIndex;
	        } else {
	        	mesTheme.arg1 = 999;
	        }
	        BookReaderActivity.handler.sendMessage(mesTheme);        
    }
}
