/*
 * Runs a password-reset screen: the user enters a phone number, requests a verification code, then
 * types the code and a new password and submits them in a POST. The activity listens to text
 * changes on its inputs and enables the code button only for an 11-character number that RegexUtil
 * accepts. A 60-second CountDownTimer, held in time, keeps the button locked after each sent
 * request. Every outcome, local or from the server, is reported through the one forgetTvHint view.
 * Both requests go through VolleyRequest.RequestPost with the same tag and handle replies in
 * VolleyInterface callbacks.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.vr.appone.R;
import com.vr.appone.bean.BaseBean;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.global.ResponseCode;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.RegexUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends Activity implements TextWatcher {

    /**
     * Used as the tag argument of both POST requests below.
     */
    private final String FORGET_TGA = ForgetPwdActivity.class.getSimpleName();

    @Bind(R.id.forget_et_phone)
    EditText forgetEtPhone;
    @Bind(R.id.forget_et_code)
    EditText forgetEtCode;
    @Bind(R.id.forget_btn_code)
    Button forgetBtnCode;
    @Bind(R.id.forget_et_pwd_one)
    EditText forgetEtPwdOne;
    @Bind(R.id.forget_btn_commit)
    Button forgetBtnCommit;
    //显示提示信息
    @Bind(R.id.forget_tv_hint)
    TextView forgetTvHint;
    @Bind(R.id.title_ig_arrow)
    ImageView titleIgArrow;
    @Bind(R.id.title_tv_page)
    TextView titleIgPage;
    private CountDownTimer time;//验证码倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // The bound fields are usable only after this call. The code button starts disabled until
        // onTextChanged sees a valid phone number.
        ButterKnife.bind(this);
        //初始化控件
        forgetBtnCode.setEnabled(false);
        forgetEtPhone.addTextChangedListener(this);
        forgetEtCode.addTextChangedListener(this);
        // The activity itself watches all four views. Button is a TextView, so the countdown's
        // text updates also reach the watcher; onTextChanged filters them out by comparing against
        // the phone field's text.
        forgetBtnCode.addTextChangedListener(this);
        forgetEtPwdOne.addTextChangedListener(this);
        titleIgPage.setText("忘记密码");
    }

    @OnClick({R.id.title_ig_arrow, R.id.forget_btn_code, R.id.forget_btn_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ig_arrow:
                finish();
                break;
            case R.id.forget_btn_code:
                // The button is disabled before the request so a second tap cannot send another
                // code. getCode returns false only when nothing was sent (no network or empty
                // phone), and then the button is re-enabled with no countdown.
                forgetBtnCode.setEnabled(false);
                if (!getCode()) {
                    //验证码请求没有发出，不倒计时
                    forgetBtnCode.setEnabled(true);
                    break;
                }
                // Counts 60 000 ms in 1 000 ms steps. onTick shows whole seconds by integer
                // division, so 45 300 ms left gives "45秒后可重发". The button stays disabled until
                // onFinish, which runs whether or not the server actually sent the code.
                time = new CountDownTimer(60 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        forgetBtnCode.setBackgroundResource(R.drawable.code_btn_normal);
                        forgetBtnCode.setText(millisUntilFinished / 1000 + "秒后可重发");
                    }

                    public void onFinish() {
                        forgetBtnCode.setBackgroundResource(R.drawable.code_btn_press);
                        forgetBtnCode.setEnabled(true);
                        forgetBtnCode.setText(CommonUtil.getString(R.string.regist_btn_code));
                    }
                };
                time.start();
                break;
            case R.id.forget_btn_commit:
                String pwd = CommonUtil.fromEtGetText(forgetEtPwdOne);
                // Only the length is checked here: 6 or more characters pass, and 5 or fewer show
                // the rule hint. The other fields are checked inside forgetCommit.
                if (pwd.length() < 6) {
                    forgetTvHint.setText(CommonUtil.getString(R.string.user_pwd_regex));
                    forgetTvHint.setVisibility(View.VISIBLE);
                } else {
                    // forgetCommit checks the network, then phone, code and password for
                    // emptiness, in that order. It shows only the first failure in the hint,
                    // before anything is sent.
                    forgetCommit();
                }
                break;
        }
    }

    //点击提交信息
    private void forgetCommit() {
        //检测网络
        if (!CommonUtil.isNetworkAvaliable()) {
            //没有网络
            forgetTvHint.setText(CommonUtil.getString(R.string.network_not_avaliable));
            forgetTvHint.setVisibility(View.VISIBLE);
        } else {
            //有网络
            String url = "https://app.service.example/vir/system/vrUserAction_forgetPasswordInterface.do";
            //判断忘记密码信息是否完成
            if (TextUtils.isEmpty(CommonUtil.fromEtGetText(forgetEtPhone))) {
                //手机号码没有输入
                forgetTvHint.setText(CommonUtil.getString(R.string.login_input_phone));
                forgetTvHint.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(forgetEtCode.getText())) {
                //验证码
                forgetTvHint.setText(CommonUtil.getString(R.string.login_input_code));
                forgetTvHint.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(forgetEtPwdOne.getText())) {
                //密码
                forgetTvHint.setText(CommonUtil.getString(R.string.login_input_pwd));
                forgetTvHint.setVisibility(View.VISIBLE);
            } else {
                //信息填写完整
                //获取信息
                String phone = CommonUtil.fromEtGetText(forgetEtPhone);
                String pwd = CommonUtil.fromEtGetText(forgetEtPwdOne);
                String code = CommonUtil.fromEtGetText(forgetEtCode);
                //实例化集合
                Map<String, String> forgetMap = new HashMap<>();
                //添加数据
                forgetMap.put("logonName", phone);
                // The request body maps logonName to the phone, logonPwd to the new password and
                // msg to the typed code.
                forgetMap.put("logonPwd", pwd);
                forgetMap.put("msg", code);
                //加载数据
                VolleyRequest.RequestPost(ForgetPwdActivity.this, url, FORGET_TGA, forgetMap,
                        new VolleyInterface(ForgetPwdActivity.this, VolleyInterface.listener, VolleyInterface.errorListener) {
                            @Override
                            public void onMySuccess(String result) {
                                //解析数据
                                BaseBean forgetInfo = JsonUtil.parseJsonToBean(result, BaseBean.class);
                                // Success needs both the top-level code and message_code to match.
                                // Any code pair not listed in these branches leaves the hint as it
                                // was.
                                if (forgetInfo.getCode() == ResponseCode.RESPONSE_SUCCESS && forgetInfo.getMessage_code() == ResponseCode.MSG_LOGIN_SUCCESS) {
                                    //修改密码  成功
                                    forgetTvHint.setText(CommonUtil.getString(R.string.user_find_pwd_success));
                                    forgetTvHint.setVisibility(View.VISIBLE);
                                    // The success text stays visible for 2 000 ms before the
                                    // activity closes. Posting to the application's main handler
                                    // runs finish() on that handler's thread.
                                    LongVrApplication.getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 2000);
                                } else if (forgetInfo.getCode() == ResponseCode.RESPONSE_ERROR && forgetInfo.getMessage_code() == ResponseCode.MSG_NO_USER) {
                                    //用户没有注册
                                    forgetTvHint.setText(CommonUtil.getString(R.string.user_not_user));
                                    forgetTvHint.setVisibility(View.VISIBLE);
                                } else if (ResponseCode.RESPONSE_ERROR == forgetInfo.getCode() && ResponseCode.MSG_CODE_MISMATCHING == forgetInfo.getMessage_code()) {
                                    //验证码不对
                                    forgetTvHint.setText(CommonUtil.getString(R.string.user_code_regex));
                                    forgetTvHint.setVisibility(View.VISIBLE);
                                }
                            }

                            // Any Volley failure, not only a timeout, shows the network-timeout
                            // text.
                            @Override
                            public void onMyError(VolleyError error) {
                                //错误
                                forgetTvHint.setText(CommonUtil.getString(R.string.network_time_out));
                                forgetTvHint.setVisibility(View.VISIBLE);
                            }
                        });
            }
        }
    }

    //获取验证码，请求发出时返回true
    private boolean getCode() {
        // Returns true as soon as the POST is queued, before any reply. The caller therefore
        // starts the countdown even if the server later reports an error or the request fails.
        if (!CommonUtil.isNetworkAvaliable()) {
            //没有网络
            forgetTvHint.setText(CommonUtil.getString(R.string.network_not_avaliable));
            forgetTvHint.setVisibility(View.VISIBLE);
            return false;
        } else {
            //有网络
            String url = "https://app.service.example/vir/system/vrUserAction_getPhoneCodeInterface.do";
            Map<String, String> numberMap = new HashMap<>();
            // The phone text is read twice, once for this emptiness check and once for the map
            // value. Here it is checked only for being non-empty.
            if (!TextUtils.isEmpty(CommonUtil.fromEtGetText(forgetEtPhone))) {
                //手机号码已填写
                numberMap.put("logonName", CommonUtil.fromEtGetText(forgetEtPhone));
                VolleyRequest.RequestPost(ForgetPwdActivity.this, url, FORGET_TGA, numberMap, new VolleyInterface(ForgetPwdActivity.this, VolleyInterface.listener, VolleyInterface.errorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        //解析数据
                        BaseBean baseBean = JsonUtil.parseJsonToBean(result, BaseBean.class);
                        // A null bean or a non-success code produces no hint at all; only a
                        // success code reports that the code was sent.
                        if (baseBean != null && ResponseCode.RESPONSE_SUCCESS == baseBean.getCode()) {
                            //发送成功
                            forgetTvHint.setText(CommonUtil.getString(R.string.user_code_success));
                            forgetTvHint.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        //请求错误
                        forgetTvHint.setText(CommonUtil.getString(R.string.network_time_out));
                        forgetTvHint.setVisibility(View.VISIBLE);
                    }
                });
                return true;
            } else {
                // 手机号码没有填写
                forgetTvHint.setText(CommonUtil.getString(R.string.login_input_phone));
                forgetTvHint.setVisibility(View.VISIBLE);
                return false;
            }

        }
    }

    //检测网络
    private void checkNetWork() {
        if (!CommonUtil.isNetworkAvaliable()) {
            //没有网络
            forgetTvHint.setText(CommonUtil.getString(R.string.network_not_avaliable));
            forgetTvHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //判断是否可以发送验证码
        boolean mobileNO;
        // One watcher serves four views, and s is the changed text. This equality limits the phone
        // logic to changes whose text matches the phone field, which is how the other views'
        // changes are skipped.
        if (s.toString().equals(CommonUtil.fromEtGetText(forgetEtPhone))) {
            // Fewer than 11 characters keeps the button disabled. For example, deleting one digit
            // from a complete number turns it back off.
            if (s.length() < 11) {
                //让按钮不能点击
                forgetBtnCode.setEnabled(false);
                forgetBtnCode.setBackgroundResource(R.drawable.code_btn_normal);
            } else {
                // With 11 or more characters, the number must also pass RegexUtil. On failure the
                // hint is shown, but the button's enabled state is left as it was.
                mobileNO = RegexUtil.isMobileNO(s.toString());
                if (mobileNO) {
                    forgetBtnCode.setBackgroundResource(R.drawable.code_btn_press);
                    forgetBtnCode.setEnabled(true);
                } else {
                    forgetTvHint.setText(CommonUtil.getString(R.string.regex_phone));
                    forgetTvHint.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptying any watched view hides the hint. INVISIBLE keeps its layout space, so the form
        // does not shift.
        if (s.length() == 0) {
            //清空提示信息
            forgetTvHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开时停止倒计时
        if (time != null) {
            // Cancelling stops onTick and onFinish from touching the button after the activity is
            // gone. time stays null if no code was ever requested.
            time.cancel();
        }
    }
}
