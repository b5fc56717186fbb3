/*
 * Preloads a chapter in the background and stores it in the page factory. readChunk loads the text
 * through ChapterLoader and trims newlines from both ends. It encodes the text into a direct
 * ByteBuffer in nextBuffer, with its byte length in nextLength, and computes savedPagePositions.
 * onPostExecute then stores the returned id as prevChapterId on the UI thread, so a later request
 * for the same id returns at once.
 */
package com.quararex.cloudary.singlebook;

import android.os.AsyncTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import unnamed.AppLogger;

public final class SnbPreOpenTask extends AsyncTask {
    
    private BookPageFactory reader = null;
    /**
     * Cleared in onPreExecute and set by cancel(); the task itself is passed to
     * computeLinePositions.
     */
    public boolean cancelled = false;

    public SnbPreOpenTask(BookPageFactory reader) {
		this.reader = reader;
    }
     
    /**
     * Expects three strings: a file path, a key passed to loadChapter, and a numeric chapter id.
     * Returns the id, returns prevChapterId unchanged when the id equals it, or returns -1 when
     * the encoded text is empty.
     */
    private Integer readChunk(String... snbParams) {
        
            String file = snbParams[0];
            String cryptKey = snbParams[1];
            String id = snbParams[2];
	        if (Integer.parseInt(id) == reader.prevChapterId) {
			        return reader.prevChapterId;
	        } else {
		        String text = null;
		        // An empty file gives empty text without calling the loader.
		        if (new File(file).length() == 0) {
		        	text = "";
		        } else {
		            com.prilaria.core.ChapterLoader loader = com.prilaria.core.ChapterLoader.getInstance();
		            loader.loadChapter(file, cryptKey, id);
		            text = loader.getContent();
		        }
		        
		        if (text.length() > 0) {
		        	// Removes leading newlines one at a time, so two newlines followed by abc
		        	// become abc. The length check ends the loop when the text held only newlines.
		        	while (true) {
				    if (text.substring(0, 1).equals("\n")) {
					text = text.substring(1, text.length());
					if (text.length() <= 0) {
					    break;
					}
				    } else {
				    	break;
				    }
	                    }
		        }
		        if (text.length() > 0) {
		        	 // Removes trailing newlines the same way.
		        	 while (true) {
		        		  if (text.substring(text.length() - 1, text.length()).equals("\n")) {
		        			  text = text.substring(0, text.length() - 1);
		        			  if (text.length() <= 0) {
		        				  break;
		        			  }
		        		  } else {
		        			  break;
		        		  }
		        	  	}
		        }	      
		        if (ThemeManager.isIntervalEnabled()) {
		            // With intervals enabled, each remaining newline becomes newline, space,
		            // newline, which adds a blank line between paragraphs.
		            text = text.replaceAll("\n", "\n \n");
		        }
		        try {
		        	// nextLength counts bytes in the factory's charset, which differs from the
		        	// character count for multibyte text.
		        	reader.nextLength = text.getBytes(reader.charset).length;
	            } catch (UnsupportedEncodingException e) {
	                AppLogger.getInstance().error("BookReaderPreOpenSNBAsyncTask", " UnsupportedEncodingException " + e);
	            }
		        // Empty text returns -1, which onPostExecute then stores as prevChapterId.
		        if (reader.nextLength == 0) {
					return -1;
				}
		        
		        try {
		        	// The buffer is given the same encoded length, so put fills it exactly. The
		        	// position is reset to 0 before and after writing, so readers start at the
		        	// first byte.
		        	reader.nextBuffer = ByteBuffer.allocateDirect(text.getBytes(reader.charset).length);
	            } catch (UnsupportedEncodingException e) {
	                AppLogger.getInstance().error("BookReaderPreOpenSNBAsyncTask", " UnsupportedEncodingException " + e);
	            }
		        reader.nextBuffer.position(0);
		        try {
		        	reader.nextBuffer.put(text.getBytes(reader.charset));
	            } catch (UnsupportedEncodingException e) {
	                AppLogger.getInstance().error("BookReaderPreOpenSNBAsyncTask", " UnsupportedEncodingException " + e);
	            }
		        reader.nextBuffer.position(0);
		        reader.savedPagePositions = reader.computeLinePositions(this);
		        return Integer.parseInt(id);
	        }
    }

    public final void cancel() {
    	this.cancelled = true;
    }

   @Override
   protected final Object doInBackground(Object[] params) {
	   return this.readChunk((String[])params);
   }
    
   @Override
   protected final void onCancelled() {
	   super.onCancelled();
   }
    
   @Override
   protected final void onPostExecute(Object result) {
	   Integer chapterIndex = (Integer) result;
	  // The returned id, or -1, becomes the cached chapter id that the next readChunk compares
	  // against.
	  reader.prevChapterId = chapterIndex.intValue();
   }
    
   @Override
   protected final void onPreExecute() {
	   /* (non-Javadoc)
	    * @see android.os.AsyncTask#onPreExecute()
	    */
	   super.onPreExecute();
	   // Resets the cancel flag before each run.
	   this.cancelled = false;
   }
}
