/*
 * Robolectric tests that drive the sign-in, registration, password-reset, QQ and WeChat screens
 * through their views against the stub server from setUp. Each test then checks hint lines,
 * toasts, the next started activity and the stored app_key. server().lastCode supplies the SMS
 * code issued for a phone, so registration and reset can be completed inside the test.
 */
package com.vr.appone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.vr.appone.global.LongVrApplication;
import com.vr.appone.ui.activity.*;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.WXDataCacheManager;
import com.vr.appone.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.vr.appone.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, registration, password reset, QQ and WeChat sign-in, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so the stub server exists before any screen sends its first
        // request.
        server();
    }

    /** Clicks the view, then waits for the screen's hint line to show the expected text. */
    private static void clickFor(Activity a, int click, int hint, String expected) {
        a.findViewById(click).performClick();
        // If waitFor gives up, its AssertionError is replaced by this assertEquals, so the failure
        // message shows both the expected and the actual hint text.
        try {
            waitFor(() -> expected.equals(text(a, hint)));
        } catch (AssertionError e) {
            assertEquals(expected, text(a, hint));
        }
    }

    private void assertSignedIn() {
        // Signed in means a non-empty "app_key" preference entry that equals LongVrApplication's
        // current user key.
        String key = CacheUtils.getString(app, "app_key", null);
        assertFalse(key == null || key.isEmpty());
        assertEquals(key, LongVrApplication.getCurrentUserKey());
    }

    private static LoginActivity login(String phone, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_login_phone, phone);
        type(a, R.id.et_login_pwd, pwd);
        return a;
    }

    private static String phone(String prefix) {
        // Builds an 11-digit number from the prefix and the last eight digits of the microsecond
        // clock: prefix 137 at 123456789012 µs gives "13756789012", so repeated runs rarely reuse
        // a registered number.
        return String.format(prefix + "%08d", System.nanoTime() / 1000 % 100000000);
    }

    @Test
    public void loginWithPhoneAndPasswordOpensMainScreen() {
        LoginActivity a = login("13800138000", "123456");
        a.findViewById(R.id.btn_longin).performClick();
        // Waiting on isFinishing rather than a fixed delay gives the network reply time to arrive.
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), started(a));
        assertSignedIn();
    }

    @Test
    public void loginMistakesAndSkip() {
        LoginActivity a = login("", "");
        a.findViewById(R.id.btn_longin).performClick();
        // Empty fields are rejected with toasts before any request is sent; only the later cases
        // reach the server and answer on the hint line.
        idle(0);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_phone, "13800138000");
        a.findViewById(R.id.btn_longin).performClick();
        idle(0);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_pwd, "654321");
        clickFor(a, R.id.btn_longin, R.id.login_tv_hint, "密码错误");
        type(a, R.id.et_login_phone, "13700000001");
        clickFor(a, R.id.btn_longin, R.id.login_tv_hint, "该用户不存在");
        // Offline, the same tap must end with the timeout hint. After all these failures the
        // screen is still open and no user key is set.
        offline(() -> clickFor(a, R.id.btn_longin, R.id.login_tv_hint, "网络超时，请稍后重试"));
        assertFalse(a.isFinishing());
        assertNull(LongVrApplication.getCurrentUserKey());

        // Skipping finishes the screen at once, opens MainActivity and installs
        // LongVrApplication.DEFALT_APP_KRY as the current key.
        a.findViewById(R.id.title_btn_operate).performClick(); // 跳过
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), started(a));
        assertEquals(LongVrApplication.DEFALT_APP_KRY, LongVrApplication.getCurrentUserKey());
    }

    /** The code button counts down from 60 s as a device shows it: its first tick comes after the tap, so it reads the
     *  seconds left at its last tick, at most 60 and no fewer than 60 s less the time the clock moved since before the
     *  tap. */
    private static void assertCountingDown(Activity a, int button, long beforeTap) {
        String shown = text(a, button);
        // Lower bound in whole seconds: 1500 ms elapsed since beforeTap gives (60000 - 1500) /
        // 1000 = 58, so 58, 59 or 60 pass.
        long least = (60000 - (SystemClock.elapsedRealtime() - beforeTap)) / 1000;
        assertTrue(shown, shown.matches("\\d+秒后可重发"));
        // The label was already matched as digits followed by the suffix, so parseInt only sees
        // digits.
        int seconds = Integer.parseInt(shown.replace("秒后可重发", ""));
        assertTrue(shown, seconds <= 60 && seconds >= least);
    }

    private static RegistActivity askCode(String phone) {
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(a, R.id.et_phone_number, phone);
        assertTrue(a.findViewById(R.id.btn_regist_code).isEnabled());
        clickFor(a, R.id.btn_regist_code, R.id.regist_tv_hint, "验证码已发送");
        return a;
    }

    @Test
    public void registerWithSmsCodeOpensMainScreen() {
        String phone = phone("137");
        long beforeTap = SystemClock.elapsedRealtime();
        RegistActivity a = askCode(phone);
        assertFalse(a.findViewById(R.id.btn_regist_code).isEnabled());
        assertCountingDown(a, R.id.btn_regist_code, beforeTap);
        // Advancing a full 60 s must end the countdown and restore the button.
        idle(60000);
        assertTrue(a.findViewById(R.id.btn_regist_code).isEnabled());
        assertEquals("获取验证码", text(a, R.id.btn_regist_code));
        type(a, R.id.et_regist_code, server().lastCode(phone));
        type(a, R.id.et_pwd_one, "abc123");
        clickFor(a, R.id.btn_regist_commit, R.id.regist_tv_hint, "注册成功");
        // Another 2 s passes before the MainActivity check, because the success hint comes first.
        idle(2000);
        assertEquals(MainActivity.class.getName(), started(a));
        assertSignedIn();
    }

    @Test
    public void registerMistakes() {
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // A 10-digit number leaves the code button disabled; an 11-digit number starting with 12
        // also shows the wrong-number hint.
        type(a, R.id.et_phone_number, "1380013800");
        assertFalse(a.findViewById(R.id.btn_regist_code).isEnabled());
        type(a, R.id.et_phone_number, "12345678901");
        assertEquals("请输入正确的手机号", text(a, R.id.regist_tv_hint));
        assertFalse(a.findViewById(R.id.btn_regist_code).isEnabled());

        a = askCode("13800138000");
        type(a, R.id.et_regist_code, server().lastCode("13800138000"));
        // Five characters fail the local length rule; six reach the server, which rejects
        // 13800138000 as already registered.
        type(a, R.id.et_pwd_one, "12345");
        clickFor(a, R.id.btn_regist_commit, R.id.regist_tv_hint, "密码不能少于6位");
        type(a, R.id.et_pwd_one, "123456");
        clickFor(a, R.id.btn_regist_commit, R.id.regist_tv_hint, "该手机号已注册");

        String phone = signIn(); // registered with its code: the code is used now
        type(a, R.id.et_phone_number, phone);
        type(a, R.id.et_regist_code, server().lastCode(phone));
        // Reusing the code that signIn consumed must give the used-code hint rather than a second
        // registration.
        clickFor(a, R.id.btn_regist_commit, R.id.regist_tv_hint, "验证码已使用");

        phone = phone("136");
        a = askCode(phone);
        type(a, R.id.et_regist_code, server().lastCode(phone));
        type(a, R.id.et_pwd_one, "123456");
        // A code lifetime of 0 ms, set through this system property, makes the fresh code expired;
        // the finally block clears it so later tests see the default.
        System.setProperty("stubserver.codeTtlMs", "0");
        try {
            clickFor(a, R.id.btn_regist_commit, R.id.regist_tv_hint, "验证码已失效");
        } finally {
            System.clearProperty("stubserver.codeTtlMs");
        }
    }

    @Test
    public void resetPasswordThenLoginWithIt() {
        String phone = signIn();
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(a, R.id.forget_et_phone, phone);
        assertTrue(a.findViewById(R.id.forget_btn_code).isEnabled());
        long beforeTap = SystemClock.elapsedRealtime();
        clickFor(a, R.id.forget_btn_code, R.id.forget_tv_hint, "验证码已发送");
        assertCountingDown(a, R.id.forget_btn_code, beforeTap);
        type(a, R.id.forget_et_code, server().lastCode(phone));
        type(a, R.id.forget_et_pwd_one, "newpass1");
        // After the success hint and 2 s more the screen must have finished; the new password must
        // then sign in.
        clickFor(a, R.id.forget_btn_commit, R.id.forget_tv_hint, "密码重置成功");
        idle(2000);
        assertTrue(a.isFinishing());

        LoginActivity login = login(phone, "newpass1");
        login.findViewById(R.id.btn_longin).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), started(login));
    }

    @Test
    public void resetPasswordMistakes() {
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(a, R.id.forget_et_phone, "13500000009");
        type(a, R.id.forget_et_code, "123456");
        type(a, R.id.forget_et_pwd_one, "123456");
        // An unknown phone is refused outright; a known phone with a wrong code gets the code
        // hint, and the screen stays open.
        clickFor(a, R.id.forget_btn_commit, R.id.forget_tv_hint, "该用户不存在");
        type(a, R.id.forget_et_phone, signIn());
        type(a, R.id.forget_et_code, "wrong");
        clickFor(a, R.id.forget_btn_commit, R.id.forget_tv_hint, "验证码错误");
        assertFalse(a.isFinishing());
    }

    /** Offline the server's answer fails: the hint shows, no dialog stays; the next tap signs in with the valid QQ session. */
    @Test
    public void qqSignInOpensMainScreen() {
        LoginActivity a = login("", "");
        offline(() -> clickFor(a, R.id.login_ig_qq, R.id.login_tv_hint, "网络超时，请稍后重试"));
        // Every dialog shown so far must be closed, so the failed request left no progress dialog
        // behind.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
        a.findViewById(R.id.login_ig_qq).performClick();
        waitFor(() -> MainActivity.class.getName().equals(started(a)));
        assertSignedIn();
        // The server's profile for the new key carries the QQ user name and avatar host, and a
        // null logonName since no phone was used.
        String user = post("vrUserAction_acquireUserInfoInterface.do", "app_key=" + LongVrApplication.getCurrentUserKey());
        assertTrue(user, user.contains("\"userName\":\"QQ用户") && user.contains("qzapp.qlogo.example") && user.contains("\"logonName\":null"));
    }

    @Test
    public void weixinSignIn() {
        LoginActivity a = login("", "");
        a.findViewById(R.id.login_ig_wx).performClick();
        idle(0);
        // Without the WeChat package installed, the tap only toasts and starts nothing.
        assertEquals("请下载微信后在登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registering a PackageInfo with that name in the shadow PackageManager makes the
        // installed-package lookup succeed.
        shadowOf(app.getPackageManager()).installPackage(wx);
        a.findViewById(R.id.login_ig_wx).performClick();
        assertFalse(a.findViewById(R.id.login_ig_wx).isEnabled());
        WXEntryActivity entry = open(WXEntryActivity.class, a); // WeChat's answer
        waitFor(entry::isFinishing);
        assertEquals(MainActivity.class.getName(), started(a));
        assertSignedIn();
        WXDataCacheManager wxData = WXDataCacheManager.getInstance();
        // The cached token and profile must name the same openid, showing that both
        // WXEntryActivity requests ran for one user.
        assertEquals(wxData.getWxAccessToken().getOpenid(), wxData.getUserInfo().getOpenid());
        String user = post("vrUserAction_acquireUserInfoInterface.do", "app_key=" + LongVrApplication.getCurrentUserKey());
        assertTrue(user, user.contains("\"userName\":\"微信用户\""));
    }
}
