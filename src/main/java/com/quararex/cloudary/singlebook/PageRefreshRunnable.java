/*
 * Runnable that calls ReaderMenuView.hideFirstLetterView for its owning menu; the byte argument of
 * the package constructor is not read.
 */
package com.quararex.cloudary.singlebook;

final class PageRefreshRunnable implements Runnable {
    final ReaderMenuView owner;
    
    private PageRefreshRunnable(ReaderMenuView menuView) {
        this.owner = menuView;
    }

    PageRefreshRunnable(ReaderMenuView menuView, byte unused) {
        this(menuView);
    }
    
    @Override
    public final void run() {
	ReaderMenuView.hideFirstLetterView(this.owner);
    }
}
