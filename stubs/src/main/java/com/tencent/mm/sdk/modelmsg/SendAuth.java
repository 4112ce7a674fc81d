/* Stand-in for the WeChat SDK's SendAuth (not served by any registry): the sign-in request and its answer. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    public static class Req extends BaseReq {
        /** e.g. "snsapi_userinfo". */
        public String scope;
        public String state;
    }

    /** Travels to the app's WXEntryActivity as intent extras (toBundle / Resp(Bundle)). */
    public static class Resp extends BaseResp {
        static final String CODE = "_wxapi_sendauth_resp_code";
        static final String ERR_CODE = "_wxapi_baseresp_errcode";
        /** The one-time code the app trades for an access token. */
        public String code;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            errCode = bundle.getInt(ERR_CODE);
            code = bundle.getString(CODE);
        }

        public void toBundle(Bundle bundle) {
            bundle.putInt(ERR_CODE, errCode);
            bundle.putString(CODE, code);
        }

        /** Whether bundle holds an answer of this kind. */
        public static boolean isIn(Bundle bundle) {
            return bundle != null && bundle.containsKey(CODE);
        }
    }

    private SendAuth() {
    }
}
