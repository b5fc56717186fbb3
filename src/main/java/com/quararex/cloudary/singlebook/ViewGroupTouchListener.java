/*
 * Touch listener that casts the touched view to BookReaderPageDecorator and passes it, with the
 * event, to BookReaderViewGroup.dispatchPageTouch, returning that result. It must be attached only
 * to page decorator views, or the cast throws.
 */
package com.quararex.cloudary.singlebook;

import android.view.MotionEvent;
import android.view.View;

// 手势
final class ViewGroupTouchListener implements View.OnTouchListener {
    final BookReaderViewGroup viewGroup;
    
    ViewGroupTouchListener(BookReaderViewGroup readerViewGroup) {
        this.viewGroup = readerViewGroup;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
    	return BookReaderViewGroup.dispatchPageTouch(this.viewGroup, (BookReaderPageDecorator)view, event);
    }
}
