/*
 * Runs the phone-number sign-up screen. Typing in the phone field drives the TextWatcher
 * callbacks. They enable the get-code button only for a number of 11 or more characters that
 * passes RegexUtil.isMobileNO. Tapping that button posts the number for a verification code and
 * starts a 60-second resend countdown. Tapping commit checks the password length, then
 * registFinish validates the fields and posts code, phone and password. On a success reply the
 * returned app_key is cached and MainActivity opens two seconds later. Every status and error
 * message goes to the single registTvHint view.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.vr.appone.R;
import com.vr.appone.bean.BaseBean;
import com.vr.appone.bean.LoginAbout;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.global.ResponseCode;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.RegexUtil;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends Activity implements View.OnClickListener, TextWatcher {
    private Button btn_regist_code;
    private Button btn_regist_commit;
    private TextView titleTvPage;
    private ImageView titleIgArrow;
    private String phoneNumber;//当前手机号
    /**
     * Volley tag for the code request. onDestroy cancels by this tag, so it must match the one
     * getCode passes to RequestPost.
     */
    private final String CODE_TGA = "regist_code";
    /**
     * Tag for the registration request, cancelled in onDestroy the same way.
     */
    private final String REGIST_TGA = "regist_finish";
    private TextView registTvHint;
    private EditText et_phone_number;
    private EditText et_regist_code;
    private EditText et_pwd_one;
    /**
     * A new timer is made on each code request that is actually sent. The field keeps it so
     * onDestroy can stop it before its callbacks touch a finished screen.
     */
    private CountDownTimer timer;//验证码倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
    }

    private void initView() {
        //获取验证码组件
        btn_regist_code = (Button) findViewById(R.id.btn_regist_code);
        // Starts disabled; only onTextChanged enables it, once a valid phone number is typed.
        btn_regist_code.setEnabled(false);
        btn_regist_code.setOnClickListener(this);
        //电话输入框
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        // Only the phone field registers this activity as its watcher, so the TextWatcher methods
        // below react to phone edits alone.
        et_phone_number.addTextChangedListener(this);
        //验证码输入框
        et_regist_code = (EditText) findViewById(R.id.et_regist_code);
        //密码输入框
        et_pwd_one = (EditText) findViewById(R.id.et_pwd_one);
        //注册提交按钮(回归服务器进行注册）
        btn_regist_commit = (Button) findViewById(R.id.btn_regist_commit);
        btn_regist_commit.setOnClickListener(this);
        //标题返回箭头
        titleIgArrow = (ImageView) findViewById(R.id.title_ig_arrow);
        titleIgArrow.setOnClickListener(this);
        //标题
        titleTvPage = (TextView) findViewById(R.id.title_tv_page);
        titleTvPage.setText(CommonUtil.getString(R.string.regist_tv_title));
        //提示信息区域
        registTvHint = (TextView) findViewById(R.id.regist_tv_hint);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist_code://获取验证码
                // Disabled at once so a second tap cannot send another request before the
                // countdown starts.
                btn_regist_code.setEnabled(false);
                if (!getCode()) {
                    //验证码请求没有发出，不倒计时
                    btn_regist_code.setEnabled(true);
                    break;
                }
                // Counts 60 s in 1 s ticks, and the button stays disabled until onFinish. The
                // label shows whole seconds left by integer division, e.g. 59400 ms gives 59.
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btn_regist_code.setBackgroundResource(R.drawable.code_btn_normal);
                        btn_regist_code.setText((millisUntilFinished / 1000) + "秒后可重发");
                    }

                    @Override
                    public void onFinish() {
                        // Restores the pressed background, the enabled state and the original
                        // label so a new code can be requested.
                        btn_regist_code.setBackgroundResource(R.drawable.code_btn_press);
                        btn_regist_code.setEnabled(true);
                        btn_regist_code.setText(CommonUtil.getString(R.string.regist_btn_code));

                    }
                };
                timer.start();
                break;
            case R.id.btn_regist_commit://提交注册
                //判断输入密码的长度是否大于6位
                String pwd = CommonUtil.fromEtGetText(et_pwd_one);
                // Fewer than 6 characters shows the rule and stops before any network or
                // empty-field check. For example, 5 characters is rejected and 6 passes.
                if (pwd.length() < 6) {
                    registTvHint.setText(CommonUtil.getString(R.string.user_pwd_regex));
                    registTvHint.setVisibility(View.VISIBLE);
                    return;
                }
                registFinish();
                break;
            case R.id.title_ig_arrow://返回箭头
                finish();
                break;
        }
    }

    /**
     * Checks the network, then phone, code and password in that order, and shows only the first
     * problem. The phone is read trimmed, so spaces alone count as empty, while the code and
     * password checks use the raw text. With all fields present it posts the form and maps the
     * reply's code and message_code pair to a hint.
     */
    private void registFinish() {
        //提示信息
        if (!CommonUtil.isNetworkAvaliable()) {
            registTvHint.setText(CommonUtil.getString(R.string.network_not_avaliable));
            registTvHint.setVisibility(View.VISIBLE);
        } else {
            String url = "https://service.example/vir/system/vrUserAction_registerInterface.do";
            if (TextUtils.isEmpty(fromEditTextGetText(et_phone_number))) {
                registTvHint.setText(CommonUtil.getString(R.string.login_input_phone));
                registTvHint.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(et_regist_code.getText())) {
                registTvHint.setText(CommonUtil.getString(R.string.login_input_code));
                registTvHint.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(et_pwd_one.getText())) {
                registTvHint.setText(CommonUtil.getString(R.string.login_input_pwd));
                registTvHint.setVisibility(View.VISIBLE);
            } else {
                Map<String, String> registMap = new HashMap<String, String>();
                String code = fromEditTextGetText(et_regist_code);
                String pwd_one = fromEditTextGetText(et_pwd_one);
                String phone = fromEditTextGetText(et_phone_number);
                // Server field names: the verification code goes under msg, the phone under
                // logonName and the password under logonPwd; all three values are trimmed.
                registMap.put("msg", code);
                registMap.put("logonName", phone);
                registMap.put("logonPwd", pwd_one);
                VolleyRequest.RequestPost(this, url, REGIST_TGA, registMap, new VolleyInterface(this, VolleyInterface.listener, VolleyInterface.errorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        LogUtils.i("LongBean", "Code-=-=" + result);
                        // Parses the reply into LoginAbout; its code and message_code together
                        // select one of the branches below.
                        final LoginAbout loginBean = JsonUtil.parseJsonToBean(result, LoginAbout.class);
                        LogUtils.i("LongBean", "Code-=-=" + loginBean.getMessage_code() + "msg" + loginBean.getCode());
                        //判断注册状态
                        //注册成功 code=200 msgCode=1201
                        if (loginBean.getCode() == ResponseCode.RESPONSE_SUCCESS && loginBean.getMessage_code() == ResponseCode.MSG_LOGIN_LOGING_SUCCESS) {
                            // Shows the success text first. After 2000 ms on the main handler, the
                            // task below stores the key and opens MainActivity with
                            // FLAG_ACTIVITY_CLEAR_TASK.
                            registTvHint.setText(CommonUtil.getString(R.string.regist_toast_success));
                            registTvHint.setVisibility(View.VISIBLE);
                            //注册成功后保存app_key并跳转到主界面
                            LongVrApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The key is written to the cache and to
                                    // LongVrApplication.isLogin only when the delayed task runs,
                                    // not when the reply arrives.
                                    CacheUtils.putString(LongVrApplication.getContext(), WelcomActivity.APP_KEY, loginBean.result.app_key);
                                    LongVrApplication.isLogin = loginBean.result.app_key;
                                    Intent intent = new Intent(RegistActivity.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }, 2000);
                        } else if (loginBean.getCode() == ResponseCode.RESPONSE_ERROR && loginBean.getMessage_code() == ResponseCode.MSG_REGIST_ERROR_SAME) {
                            //注册失败，账号已存在 code=400 msgCode=1102
                            registTvHint.setText(CommonUtil.getString(R.string.regist_user_exist));
                            // Each error branch needs RESPONSE_ERROR together with one specific
                            // message code.
                            registTvHint.setVisibility(View.VISIBLE);
                        } else if (loginBean.getCode() == ResponseCode.RESPONSE_ERROR && loginBean.getMessage_code() == ResponseCode.MSG_REGIST_CODE_USED) {
                            registTvHint.setText(CommonUtil.getString(R.string.regist_toast_code_used));
                            registTvHint.setVisibility(View.VISIBLE);
                        } else if (loginBean.getCode() == ResponseCode.RESPONSE_ERROR && loginBean.getMessage_code() == ResponseCode.MSG_REGIST_CODE_LOSE) {
                            registTvHint.setText(CommonUtil.getString(R.string.regist_toast_code_lost));
                            registTvHint.setVisibility(View.VISIBLE);
                        } else {
                            // Any other pair ends here with the generic failure text. That
                            // includes a success code paired with an unexpected message code.
                            registTvHint.setText(CommonUtil.getString(R.string.regist_toast_error));
                            registTvHint.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Any Volley failure, not only a timeout, shows the time-out text.
                        registTvHint.setText(CommonUtil.getString(R.string.network_time_out));
                        registTvHint.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    //从EditText获取文本框
    private String fromEditTextGetText(EditText et) {
        // Returns the trimmed text, or an empty string when the field is empty, so callers never
        // get null; e.g. " 138 " gives "138".
        return !TextUtils.isEmpty(et.getText()) ? et.getText().toString().trim() : "";

    }

    //获取验证码，通过手机号发送验证码，请求发出时返回true
    private boolean getCode() {
        // Returns false without sending when offline or when the trimmed phone is empty. onClick
        // then re-enables the button and skips the countdown.
        if (!CommonUtil.isNetworkAvaliable()) {
            registTvHint.setText(CommonUtil.getString(R.string.network_not_avaliable));
            registTvHint.setVisibility(View.VISIBLE);
            return false;
        } else {
            String url = "https://service.example/vir/system/vrUserAction_getPhoneCodeInterface.do";
            Map<String, String> numberMap = new HashMap<String, String>();
            if (!TextUtils.isEmpty(fromEditTextGetText(et_phone_number))) {
                numberMap.put("logonName", fromEditTextGetText(et_phone_number));
                VolleyRequest.RequestPost(this, url, CODE_TGA, numberMap, new VolleyInterface(this, VolleyInterface.listener, VolleyInterface.errorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        BaseBean baseBean = JsonUtil.parseJsonToBean(result, BaseBean.class);
                        // The success hint appears only for a parsed body with RESPONSE_SUCCESS;
                        // any other reply leaves the hint as it was.
                        if (baseBean != null && ResponseCode.RESPONSE_SUCCESS == baseBean.getCode()) {
                            registTvHint.setText(CommonUtil.getString(R.string.user_code_success));
                            registTvHint.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        registTvHint.setText(CommonUtil.getString(R.string.network_time_out));
                        registTvHint.setVisibility(View.VISIBLE);
                    }
                });
                // True means only that the request was queued; the countdown in onClick starts
                // without waiting for the server's answer.
                return true;
            } else {
                registTvHint.setText(CommonUtil.getString(R.string.login_input_phone));
                registTvHint.setVisibility(View.VISIBLE);
                return false;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests by tag so their callbacks do not update this destroyed screen.
        LongVrApplication.getRequestQueue().cancelAll(CODE_TGA);
        LongVrApplication.getRequestQueue().cancelAll(REGIST_TGA);
        // Null when no code request was ever sent.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Every edit disables the code button first, and onTextChanged re-enables it only for a
        // valid number. As a result, a shortened or broken number cannot request a code.
        btn_regist_code.setEnabled(false);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Validates only when the changed text equals the phone field's current text.
        if (s.toString().equals(CommonUtil.fromEtGetText(et_phone_number))) {
            //检测手机号是是否合法
            if (s.length() < 11) {
                //不合法，按钮恢复初始状态
                btn_regist_code.setBackgroundResource(R.drawable.code_btn_normal);
            } else {
                // Reached once 11 or more characters are typed. A valid number gets the pressed
                // background and is enabled. An invalid one shows the format hint, and the button
                // stays disabled from beforeTextChanged.
                boolean mobileNO = RegexUtil.isMobileNO(s.toString());
                if (mobileNO) {
                    btn_regist_code.setBackgroundResource(R.drawable.code_btn_press);
                    btn_regist_code.setEnabled(true);
                } else {
                    registTvHint.setText(CommonUtil.getString(R.string.regex_phone));
                    registTvHint.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //提示信息区域
        if (s.length() == 0) {
            // Emptying the phone field hides any hint; INVISIBLE keeps the view's layout space.
            registTvHint.setVisibility(View.INVISIBLE);
        }
    }

}
