/*
 * Stand-in for the WeChat SDK's WXAPIFactory (not served by any registry; WeChat is not rebuilt).
 * Every request sent is kept in SENT_REQUESTS (oldest first). A sign-in (SendAuth.Req) is answered as
 * WeChat answers: it starts the app's <package>.wxapi.WXEntryActivity with a SendAuth.Resp (errCode 0,
 * a fresh code). Shares are accepted and kept.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class WXAPIFactory {
    /** Requests sent through any IWXAPI of this process. */
    public static final List<BaseReq> SENT_REQUESTS = Collections.synchronizedList(new ArrayList<BaseReq>());

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                SENT_REQUESTS.add(req);
                if (req instanceof SendAuth.Req) {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    resp.errCode = BaseResp.ErrCode.ERR_OK;
                    resp.code = UUID.randomUUID().toString().replace("-", "");
                    Bundle extras = new Bundle();
                    resp.toBundle(extras);
                    String pkg = context.getPackageName();
                    Intent intent = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity")).putExtras(extras);
                    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !SendAuth.Resp.isIn(intent.getExtras())) return false;
                handler.onResp(new SendAuth.Resp(intent.getExtras()));
                return true;
            }
        };
    }
}
