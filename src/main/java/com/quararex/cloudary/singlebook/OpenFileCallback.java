package com.quararex.cloudary.singlebook;

public interface OpenFileCallback {

    boolean checkFile(String path, String ime);

    void onOpenDone();
    
}
