/* Stand-in for the WeChat SDK's IWXAPI (not served by any registry): the app's line to WeChat. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer carried by intent to handler.onResp; false when intent carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
