/* Stand-in for the multithreaddownload library's DownloadConfiguration (not served by any
   registry): how many downloads run at once and how many threads (byte ranges) each one uses. */
package com.aspsine.multithreaddownload;

public class DownloadConfiguration {
    private int maxThreadNum = 3;
    private int threadNum = 1;

    /** Downloads running at the same time; more wait in a queue. */
    public void setMaxThreadNum(int maxThreadNum) {
        this.maxThreadNum = Math.max(1, maxThreadNum);
    }

    public int getMaxThreadNum() {
        return maxThreadNum;
    }

    /** Threads per download, each fetching one byte range, where the server honours Range. */
    public void setThreadNum(int threadNum) {
        this.threadNum = Math.max(1, threadNum);
    }

    public int getThreadNum() {
        return threadNum;
    }
}
