/* Stand-in for the WeChat SDK's SendMessageToWX (not served by any registry): a share request. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        /** To a chat. */
        public static final int WXSceneSession = 0;
        /** To the friends' timeline (Moments). */
        public static final int WXSceneTimeline = 1;
        public WXMediaMessage message;
        public int scene;
    }

    private SendMessageToWX() {
    }
}
