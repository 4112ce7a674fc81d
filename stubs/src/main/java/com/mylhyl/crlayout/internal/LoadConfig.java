/* Stand-in for the crlayout library's LoadConfig (not served by any registry): settings of the
   load-more footer that SwipeRefreshAdapterView shows while loading. */
package com.mylhyl.crlayout.internal;

public class LoadConfig {
    private int loadViewHeight = 50;

    /** Height of the load-more footer in dp. */
    public void setLoadViewHeight(int dp) {
        loadViewHeight = dp;
    }

    public int getLoadViewHeight() {
        return loadViewHeight;
    }
}
