/*
 * Stand-in for the QQ SDK's UserInfo (not served by any registry): answers the profile of the signed-in
 * local account, on the main thread: {nickname, figureurl_qq_2 (100x100 picture)}.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * The answer is built here from the token alone, with no network request, whereas the QQ SDK
     * fetches the profile from its server.
     */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        final boolean valid = token.isSessionValid();
        if (valid) {
            String openId = token.getOpenId();
            try {
                answer.put("nickname", "QQ用户" + openId.substring(0, Math.min(6, openId.length())));
                answer.put("figureurl_qq_2", "http://qzapp.qlogo.example/qzapp/" + token.getAppId() + "/" + openId + "/100.png");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) listener.onComplete(answer);
                else listener.onError(new UiError(100030, "session invalid", "no signed-in QQ account"));
            }
        });
    }
}
