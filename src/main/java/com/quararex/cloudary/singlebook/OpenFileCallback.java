/*
 * Used by BookOpenFileTask: checkFile is retried until it reports true, and onOpenDone runs when
 * the task completes or is cancelled.
 */
package com.quararex.cloudary.singlebook;

public interface OpenFileCallback {

    boolean checkFile(String readPosText, String chapterIndexText);

    void onOpenDone();
    
}
