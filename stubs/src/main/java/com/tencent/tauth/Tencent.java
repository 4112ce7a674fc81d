/*
 * Stand-in for the QQ SDK's Tencent class (not served by any registry; QQ's sign-in is not rebuilt).
 * login() answers for the one local QQ account of this device (its openid is made once and kept in
 * the shared preferences "tencent_qq_account"), on the main thread, with a fresh access token.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final int REQUEST_LOGIN = 11101;
    private static final int REQUEST_API = 10100;
    /** Extra of a QQ activity's result holding the JSON answer. */
    private static final String KEY_RESPONSE = "key_response";
    private static final long EXPIRES_IN = 7776000;
    private final Context context;
    private final QQToken token;
    private static Tencent instance;

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext();
        token = new QQToken(appId);
    }

    /** As the SDK does, one instance (and its session) for the running app. */
    public static Tencent createInstance(String appId, Context context) {
        if (instance == null || instance.context != context.getApplicationContext() || !appId.equals(instance.token.getAppId())) {
            instance = new Tencent(appId, context);
        }
        return instance;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /** Signs in the device's QQ account and answers listener with {openid, access_token, expires_in}. */
    public void login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("tencent_qq_account", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = newId();
            prefs.edit().putString("openid", openId).apply();
        }
        final JSONObject answer = new JSONObject();
        try {
            answer.put("openid", openId);
            answer.put("access_token", newId());
            answer.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        token.setOpenId(openId);
        token.setAccessToken(answer.optString("access_token"), String.valueOf(EXPIRES_IN));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    /** Hands a QQ activity's result to listener; false when it is not one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_API) return false;
        if (resultCode == Activity.RESULT_CANCELED && listener != null) {
            listener.onCancel();
            return true;
        }
        return handleResultData(data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null || data.getStringExtra(KEY_RESPONSE) == null) return false;
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", data.getStringExtra(KEY_RESPONSE)));
        }
        return true;
    }
}
