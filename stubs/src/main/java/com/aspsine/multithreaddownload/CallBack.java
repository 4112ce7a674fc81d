/* Stand-in for the multithreaddownload library's CallBack (not served by any registry): what a
   download reports. Called on the download's worker thread. */
package com.aspsine.multithreaddownload;

public interface CallBack {
    void onConnecting();

    void onProgress(long finished, long length, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onFailed(Exception e);
}
