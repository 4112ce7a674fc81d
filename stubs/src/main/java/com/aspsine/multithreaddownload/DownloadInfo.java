/* Stand-in for the multithreaddownload library's DownloadInfo (not served by any registry): the
   progress of one URL's download, kept by DownloadManager (in memory) so that a paused or failed
   download resumes where it stopped. */
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadInfo {
    final File file;
    volatile long length = -1;
    volatile long finished;
    /** Next byte to fetch and last byte (inclusive) of each part; null before the first connect. */
    long[] pos, end;

    DownloadInfo(File file) {
        this.file = file;
    }

    /** Percent done, 0 while the length is unknown. */
    public int getProgress() {
        return length > 0 ? (int) (finished * 100 / length) : 0;
    }

    public long getFinished() {
        return finished;
    }

    /** Total bytes, -1 while unknown. */
    public long getLength() {
        return length;
    }
}
