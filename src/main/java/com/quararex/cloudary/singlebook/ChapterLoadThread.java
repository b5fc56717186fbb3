/*
 * Worker thread that copies the read state's chapter list into the chapter page and its adapter,
 * then sends empty message 0 to the page's handler so the list is shown on the UI thread.
 */
package com.quararex.cloudary.singlebook;

final class ChapterLoadThread extends Thread {
    final PageBookReadChapter owner;
    
    ChapterLoadThread(PageBookReadChapter chapter) {
        this.owner = chapter;
    }
    
    @Override
    public final void run() {
       	long startTime=System.currentTimeMillis();
       	this.owner.chapters = this.owner.activity.getReadState().chapters; // 获取全部章节
       	this.owner.chapterAdapter.setChapters(this.owner.chapters);
       	// If copying took 300 ms or less, it sleeps another 400 ms before signalling, so the
       	// loading view stays up for a minimum time.
       	if((System.currentTimeMillis()-startTime)<=300) {
       		try{
       			Thread.sleep(400);
       		} catch(InterruptedException ie){
       			ie.printStackTrace();
       		}
       	}
       	this.owner.handler.sendEmptyMessage(0);
    }
}
