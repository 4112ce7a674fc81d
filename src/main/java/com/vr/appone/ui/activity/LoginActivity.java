/*
 * Runs the login screen, which offers phone-and-password login against the server, WeChat and QQ
 * login, and a skip button that enters MainActivity with an anonymous key. A successful password
 * or QQ login stores the server's app key in the cache under WelcomActivity.APP_KEY and in
 * LongVrApplication.isLogin, then opens MainActivity and leaves the login screen. QQ login runs as
 * a chain: Tencent login, then setting the token on the Tencent instance, then fetching the user's
 * profile, then posting nickname, avatar and openid to the server. WeChat login only sends an auth
 * request. The public static startMainActivity, dialogDismiss and dialogShow work on the static
 * context and dialog, so they depend on onCreate and a WeChat or QQ click having set those fields
 * first.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.vr.appone.R;
import com.vr.appone.bean.LoginAbout;
import com.vr.appone.bean.QQAccessToken;
import com.vr.appone.bean.QQUserInfo;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.global.ResponseCode;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.view.CustomProgressDialog;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录Activity
 */
public class LoginActivity extends Activity implements OnClickListener,TextWatcher {
    /**
     * Used as the Volley request tag for the QQ server login in sendInfoToService.
     */
    private String TAG = LoginActivity.class.getSimpleName();
    /**
     * Volley request tag for the phone-and-password login request.
     */
    private final String LOGIN_TGA = "login_request";
    /**
     * Static so the static startMainActivity can reuse it; each navigation overwrites it.
     */
    private static Intent intent;
    private EditText et_login_phone;
    private EditText et_login_pwd;
    private TextView loginTvHint;
    /**
     * Holds the most recent parsed password-login response; it is public and static, so it
     * outlives this instance.
     */
    public static LoginAbout loginAbout = null;
    private long mExitTime;
    private TextView btn_regist, login_tv_forget;
    private Button btn_longin;
    private ImageView titleIgArrow;
    private TextView titleTvPage;
    private Button titleBtnOperate;
    /**
     * Set in onCreate; startMainActivity launches from it, so calling that method before any
     * onCreate would fail on null.
     */
    private static Context context;
    public static ImageView loginIgByWX;
    private ImageView loginIgByQQ;
    /**
     * Created lazily on the first WeChat click and kept across instances because it is static.
     */
    private static IWXAPI iwxapi;
    private String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Replaced on each WeChat or QQ click; the static helpers act only when it is non-null, and
     * they act on the most recent one.
     */
    private static CustomProgressDialog dialog;
    private Tencent tencent;
    /**
     * Stays null until a QQ login is started without a valid session, and that null value is what
     * onActivityResult then passes on.
     */
    private BaseUiListener iUiListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        initView();
        context = this;
    }

    private void initView() {
        loginTvHint = (TextView) findViewById(R.id.login_tv_hint);
        btn_regist = (TextView) findViewById(R.id.btn_regist);
        btn_regist.setOnClickListener(this);
        btn_longin = (Button) findViewById(R.id.btn_longin);
        btn_longin.setOnClickListener(this);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_phone.addTextChangedListener(this);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        et_login_pwd.addTextChangedListener(this);
        login_tv_forget = (TextView) findViewById(R.id.login_tv_forget);
        login_tv_forget.setOnClickListener(this);
        loginIgByWX = (ImageView) findViewById(R.id.login_ig_wx);
        loginIgByWX.setOnClickListener(this);
        loginIgByQQ = (ImageView) findViewById(R.id.login_ig_qq);
        loginIgByQQ.setOnClickListener(this);
        titleIgArrow = (ImageView) findViewById(R.id.title_ig_arrow);
        titleIgArrow.setVisibility(View.INVISIBLE);
        titleIgArrow.setOnClickListener(this);
        titleTvPage = (TextView) findViewById(R.id.title_tv_page);
        titleTvPage.setText(CommonUtil.getString(R.string.login_loging));
        titleBtnOperate = (Button) findViewById(R.id.title_btn_operate);
        titleBtnOperate.setText(CommonUtil.getString(R.string.login_jump));
        // The title button acts as the skip action handled in onClick.
        titleBtnOperate.setVisibility(View.VISIBLE);
        titleBtnOperate.setTextColor(CommonUtil.getColor(R.color.LongVR_background_white));
        titleBtnOperate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_longin:// 登录
                LoginVR();
                break;
            case R.id.btn_regist:// 注册
                intent = new Intent(LoginActivity.this, RegistActivity.class);
                startActivity(intent);
                break;
            case R.id.login_tv_forget:// 忘记密码
                intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.login_ig_wx:// 微信登录
                // WeChat is checked before the dialog is created, so no progress dialog is left
                // showing when WeChat is missing.
                boolean avilible = CommonUtil.isWeixinAvilible(this);
                if (!avilible) {
                    ToastUtil.showToast("请下载微信后在登录");
                    return;
                }
                dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
                dialog.show();
                loginByWeiXin();
                break;
            case R.id.login_ig_qq:// QQ登录
                dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
                dialog.show();
                LoginByQQ();
                break;
            case R.id.title_btn_operate:// 跳过
                LongVrApplication.isLogin = LongVrApplication.DEFALT_APP_KRY;// 匿名key值
                intent = new Intent(LoginActivity.this, MainActivity.class);
                // finish() below also removes the login screen, so Back from MainActivity does not
                // return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

     private void LoginByQQ() {
        // A new Tencent instance is built on every QQ click, using the application context.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        if (!tencent.isSessionValid()) {
            iUiListener = new BaseUiListener();
            // The "all" scope is requested; the result reaches iUiListener through
            // onActivityResult.
            tencent.login(LoginActivity.this, "all",iUiListener);
        } else {// 已有有效的QQ会话，直接用它的openid和token登录
            getUserInfo();
        }
    }

    private void loginByWeiXin() {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        }
        // Registration is repeated before every request, including when the API object is reused.
        iwxapi.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // "snsapi_userinfo" asks for profile access; WeChat's OAuth returns the state value
        // unchanged with the response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        iwxapi.sendReq(req);
        // Blocks repeat taps while WeChat handles the request; onResume enables it again when the
        // screen comes back.
        loginIgByWX.setEnabled(false);
    }

    /**
     * Opens MainActivity from the stored context and then dismisses the progress dialog if one
     * exists.
     */
    public static void startMainActivity() {
        intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Only re-shows an existing dialog and never creates one.
     */
    public static void dialogShow() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        // Re-enables the WeChat button that loginByWeiXin disabled, so the user can retry after
        // returning.
        if (loginIgByWX != null) {
            loginIgByWX.setEnabled(true);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("LoginActivity", "--onPause--");
    }

    private void LoginVR() {
        // With no network nothing is sent and only a toast is shown.
        if (!CommonUtil.isNetworkAvaliable()) {//1判断网络是否可用
            ToastUtil.showToast(CommonUtil.getString(R.string.network_not_avaliable));
        } else {//2有网络，去请求
            String url = "https://app.example/vir/system/vrUserAction_logonNewInterface.do";
            String phone = CommonUtil.fromEtGetText(et_login_phone);// 获取输入框的内容
            String pwd = CommonUtil.fromEtGetText(et_login_pwd);
            // The map is built before validation, but an empty field stops the flow before any
            // request is sent.
            Map<String, String> loginMap = new HashMap<>();
            loginMap.put("logonName", phone);
            loginMap.put("logonPwd", pwd);
            // The phone is checked first, so with both fields empty only the phone prompt appears.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(CommonUtil.getString(R.string.login_input_phone));
            } else if (TextUtils.isEmpty(pwd)) {
                ToastUtil.showToast(CommonUtil.getString(R.string.login_input_pwd));
            } else {
                VolleyRequest.RequestPost(LoginActivity.this, url, LOGIN_TGA, loginMap, new VolleyInterface(LoginActivity.this, VolleyInterface.listener, VolleyInterface.errorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        loginAbout = JsonUtil.parseJsonToBean(result, LoginAbout.class);
                        // Success needs both code and message_code to match; any other pair, such
                        // as RESPONSE_ERROR with an unlisted message code, changes nothing on
                        // screen.
                        if (loginAbout.getCode() == ResponseCode.RESPONSE_SUCCESS && loginAbout.getMessage_code() == ResponseCode.MSG_LOGIN_SUCCESS) {
                            // The key is stored in the cache and in isLogin, so later screens read
                            // the logged-in state from either place.
                            CacheUtils.putString(LongVrApplication.getContext(), WelcomActivity.APP_KEY, loginAbout.result.app_key);
                            LongVrApplication.isLogin = loginAbout.result.app_key;
                            intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else if (loginAbout.getCode() == ResponseCode.RESPONSE_ERROR && loginAbout.getMessage_code() == ResponseCode.MSG_NO_USER) {// 用户不存在
                            loginTvHint.setText(CommonUtil.getString(R.string.user_not_user));
                            loginTvHint.setVisibility(View.VISIBLE);
                        } else if (loginAbout.getCode() == ResponseCode.RESPONSE_ERROR && loginAbout.getMessage_code() == ResponseCode.MSG_LOGIN_PWD_ERROR) {// 密码错误
                            loginTvHint.setText(CommonUtil.getString(R.string.user_pwd_error));
                            loginTvHint.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Every Volley error shows the timeout text, whatever its cause.
                        loginTvHint.setText(CommonUtil.getString(R.string.network_time_out));
                        loginTvHint.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The hint hides only when the edited field becomes empty; typing in a non-empty field
        // leaves an old error visible.
        if(s.length() == 0){
            loginTvHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Receives the QQ login result. On completion it parses the JSON into QQAccessToken, copies
     * the openid and token into tencent, and continues with getUserInfo. On error or cancel it
     * shows a toast and dismisses the dialog.
     */
    public class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            LogUtils.i("LoginActivity", "onComplete");
            QQAccessToken qqToken = JsonUtil.parseJsonToBean(o.toString(), QQAccessToken.class);
            LogUtils.i("LoginActivity", "onComplete--" + qqToken.getOpenid());
            tencent.setOpenId(qqToken.getOpenid());
            // The SDK takes the expiry as a string, so the parsed expires_in is converted here.
            tencent.setAccessToken(qqToken.getAccess_token(), String.valueOf(qqToken.getExpires_in()));
            getUserInfo();
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showToast("code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:" + e.errorDetail);
            LoginActivity.dialogDismiss();
        }

        @Override
        public void onCancel() {
            ToastUtil.showToast("取消");
            LoginActivity.dialogDismiss();
        }
    }

    /**
     * Fetches the QQ profile with the token held by tencent, so tencent must be set by LoginByQQ
     * first. A null result posts nothing and leaves the progress dialog showing.
     */
    public void getUserInfo() {
        UserInfo info = new UserInfo(LoginActivity.this, tencent.getQQToken());
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o != null) {
                   // The avatar sent to the server comes from the figureurl_qq_2 field of the
                   // profile.
                   QQUserInfo qqUserInfo = JsonUtil.parseJsonToBean(o.toString(),QQUserInfo.class);
                    sendInfoToService(qqUserInfo.getNickname(),qqUserInfo.getFigureurl_qq_2(), tencent.getOpenId());
                }
            }

            @Override
            public void onError(UiError uiError) {
                LoginActivity.dialogDismiss();
            }

            @Override
            public void onCancel() {
                LoginActivity.dialogDismiss();
            }
        });
    }

    /**
     * Posts the QQ identity to the server as openId, userName and icon; a success leads to
     * MainActivity through startMainActivity.
     */
    private void sendInfoToService(String nickname, String figureurl_qq_2, String openId) {
        String url = "https://app.example/vir/system/vrUserAction_qqLogonInterface.do";
        Map<String, String> param = new HashMap<>();
        param.put("openId", openId);
        param.put("userName", nickname);
        param.put("icon", figureurl_qq_2);
        VolleyRequest.RequestPost(this, url, TAG, param, new VolleyInterface(this, VolleyInterface.listener,
                VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtils.i("getUserInfo", "userInfo-=-=");
                // Unlike the password login, no response codes are compared here; the app key is
                // read directly from result.
                LoginAbout userInfo = JsonUtil.parseJsonToBean(result, LoginAbout.class);
                LongVrApplication.isLogin = userInfo.result.app_key;
                CacheUtils.putString(LongVrApplication.getContext(), WelcomActivity.APP_KEY, userInfo.result.app_key);
                // startMainActivity also dismisses the progress dialog shown when QQ was tapped.
                startMainActivity();
            }

            @Override
            public void onMyError(VolleyError error) {
                // On failure the dialog is closed and the same timeout hint as the password login
                // is shown.
                LoginActivity.dialogDismiss();
                loginTvHint.setText(CommonUtil.getString(R.string.network_time_out));
                loginTvHint.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to Tencent with iUiListener; results with request code
        // 10100 are also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        if (requestCode == 10100) {
            Tencent.handleResultData(data, iUiListener);
        }
    }
}
