/*
 * Receives WeChat's SDK callback and runs a chain of two Volley GETs and one POST. onResp
 * exchanges the auth code for an access token, getUserInfo fetches the profile, and
 * sendInfoToService signs in on the app's server. Each success stores its result before starting
 * the next step: the token and then the user info go to WXDataCacheManager, and the app_key goes
 * to LongVrApplication and the preferences. Any parse failure, empty required field or network
 * error in these steps ends in loginFailed, which toasts, dismisses the login dialog and finishes.
 */
package com.vr.appone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vr.appone.bean.LoginAbout;
import com.vr.appone.bean.WXAccessToken;
import com.vr.appone.bean.WXUserInfo;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.URL;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.activity.LoginActivity;
import com.vr.appone.ui.activity.WelcomActivity;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;
import com.vr.appone.util.WXDataCacheManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录的回调界面: 收到微信给的 code 后, 换 access_token, 取微信用户信息, 存进 WXDataCacheManager,
 * 再到自己的服务器登录 (weixinLogonInterface), 和 QQ 登录一样保存 app_key 后进入主界面.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private static final String APP_SECRET = "WX_APP_SECRET_PLACEHOLDER";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, LongVrApplication.APP_ID_WX, false);
        // handleIntent returns false when the intent carries no SDK message; the activity then
        // closes instead of waiting for a callback that will not come.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current for a reused instance, and the new intent is handled
        // just like the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat are not handled; the screen simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth response continues. Any other response type or error code,
        // such as a user cancel, takes the else branch.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(((SendAuth.Resp) resp).code);
        } else {// 取消或拒绝授权
            LoginActivity.dialogDismiss();
            finish();
        }
    }

    private void getAccessToken(String code) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + LongVrApplication.APP_ID_WX
                + "&secret=" + APP_SECRET + "&code=" + Uri.encode(code) + "&grant_type=authorization_code";
        VolleyRequest.RequestGet(this, url, TAG, new VolleyInterface(this, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                WXAccessToken token = JsonUtil.parseJsonToBean(result, WXAccessToken.class);
                // A reply without access_token, such as an error object that still parses into the
                // bean, counts as a failure and its body is logged.
                if (token == null || TextUtils.isEmpty(token.getAccess_token())) {
                    loginFailed(result);
                    return;
                }
                // The token is cached before the user-info call, so WXDataCacheManager holds it
                // even if a later step fails.
                WXDataCacheManager.getInstance().setWxAccessToken(token);
                getUserInfo(token);
            }

            @Override
            public void onMyError(VolleyError error) {
                loginFailed(error.toString());
            }
        });
    }

    private void getUserInfo(WXAccessToken token) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + Uri.encode(token.getAccess_token())
                + "&openid=" + Uri.encode(token.getOpenid());
        VolleyRequest.RequestGet(this, url, TAG, new VolleyInterface(this, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                WXUserInfo userInfo = JsonUtil.parseJsonToBean(result, WXUserInfo.class);
                // openid is required because it is the identity sent to the server as openId.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenid())) {
                    loginFailed(result);
                    return;
                }
                WXDataCacheManager.getInstance().setUserInfo(userInfo);
                sendInfoToService(userInfo.getNickname(), userInfo.getHeadimgurl(), userInfo.getOpenid());
            }

            @Override
            public void onMyError(VolleyError error) {
                loginFailed(error.toString());
            }
        });
    }

    private void sendInfoToService(String nickname, String headimgurl, String openId) {
        Map<String, String> param = new HashMap<>();
        param.put("openId", openId);
        param.put("userName", nickname);
        param.put("icon", headimgurl);
        VolleyRequest.RequestPost(this, URL.HOST + URL.LOGIN_BY_WX, TAG, param, new VolleyInterface(this, VolleyInterface.listener,
                VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                LoginAbout userInfo = JsonUtil.parseJsonToBean(result, LoginAbout.class);
                // Success needs a non-empty result.app_key; anything else, including an error
                // reply from the server, goes to loginFailed with the raw body.
                if (userInfo == null || userInfo.result == null || TextUtils.isEmpty(userInfo.result.app_key)) {
                    loginFailed(result);
                    return;
                }
                // The key is kept in memory for this process and in the preferences under
                // WelcomActivity.APP_KEY, so it outlives a restart; the main screen is started
                // before this activity finishes.
                LongVrApplication.setCurrentUserKey(userInfo.result.app_key);
                CacheUtils.putString(LongVrApplication.getContext(), WelcomActivity.APP_KEY, userInfo.result.app_key);
                LoginActivity.startMainActivity();
                finish();
            }

            @Override
            public void onMyError(VolleyError error) {
                loginFailed(error.toString());
            }
        });
    }

    private void loginFailed(String why) {
        // why goes only to the debug log; the user sees a fixed toast.
        LogUtils.i(TAG, "weixin login failed: " + why);
        ToastUtil.showToast("微信登录失败");
        LoginActivity.dialogDismiss();
        finish();
    }
}
