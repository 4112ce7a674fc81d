/*
 * Holds the latest WXUserInfo and WXAccessToken objects in one lazily created process-wide
 * instance; they are only set and read through plain accessors, and nothing here persists or
 * clears them apart from a later set call.
 */
package com.vr.appone.util;

import com.vr.appone.bean.WXAccessToken;
import com.vr.appone.bean.WXUserInfo;

public class WXDataCacheManager {

    public WXUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WXUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private WXUserInfo userInfo;

    private static WXDataCacheManager wxDataCacheManager = null;

    /**
     * Builds the instance on the first call, re-checking null under the class lock so threads
     * racing past the first check still share one instance.
     */
    public static WXDataCacheManager getInstance() {
        if (wxDataCacheManager == null) {
            synchronized (WXDataCacheManager.class) {
                if (wxDataCacheManager == null) {
                    wxDataCacheManager = new WXDataCacheManager();
                }
            }
        }
        return wxDataCacheManager;
    }

    private WXDataCacheManager() {
    }

    public WXAccessToken getWxAccessToken() {
        return wxAccessToken;
    }

    public void setWxAccessToken(WXAccessToken wxAccessToken) {
        this.wxAccessToken = wxAccessToken;
    }

    private WXAccessToken wxAccessToken;

}
