/*
 * Drives the Mine tab of MainActivity against the test server. It checks a signed-in profile, the
 * sign-in prompt for anonymous users, that each row starts its screen, and the update check
 * started from the tab, including a forced update and an installed version that is already
 * current. openMine builds the main screen, switches to the third tab and waits for the nickname.
 * click() taps a view and reports the activity it started. setUp clears MineFragment.userInfo so
 * one test's user doesn't show in the next.
 */
package com.vr.appone;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.ui.activity.CollectActivity;
import com.vr.appone.ui.activity.HeadActivity;
import com.vr.appone.ui.activity.HelpActivity;
import com.vr.appone.ui.activity.LocalVideoActivity;
import com.vr.appone.ui.activity.LoginActivity;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.SettingActivity;
import com.vr.appone.ui.activity.SuggestActivity;
import com.vr.appone.ui.activity.VRStoreActivity;
import com.vr.appone.ui.activity.VideoDownloadActivity;
import com.vr.appone.ui.fragment.MineFragment;
import com.vr.appone.ui.view.VRDialog.NiftyDialogBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.vr.appone.AppTestSupport.started;
import static com.vr.appone.AppTestSupport.text;
import static com.vr.appone.AppTestSupport.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Set by openMine and read by click(), so every test must call openMine before clicking.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.server();
        MineFragment.userInfo = null; // a static of the app's process: a new start has none
    }

    /**
     * Tab index 2 is the Mine tab. A non-empty nickname means either the user lookup or the
     * anonymous label has been applied.
     */
    private void openMine() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        AppTestSupport.waitFor(() -> text(main, R.id.mine_tv_nickname).length() > 0);
    }

    /**
     * Returns the class name of the next started activity, or null when the tap started none, as
     * the anonymous collect row does.
     */
    private String click(int id) {
        main.findViewById(id).performClick();
        return started(main);
    }

    @Test
    public void signedInUserSeesProfileAndEachRowOpensItsScreen() {
        String phone = AppTestSupport.signIn();
        String key = LongVrApplication.getCurrentUserKey();
        // The profile is edited on the server before the tab opens, so the name and icon shown
        // must come from the server's answer.
        AppTestSupport.post("vrUserAction_editUserInfoInterface.do", "app_key=" + key + "&userName=小明&icon=http://img.appone.example/head/" + phone + ".png");
        openMine();
        assertEquals("小明", text(main, R.id.mine_tv_nickname));
        ImageView head = main.findViewById(R.id.mine_cl_head);
        // Waits until the avatar no longer comes from the default head resource, meaning the icon
        // download has replaced it.
        AppTestSupport.waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.def_head);
        // The version label is built from the installed package's version name.
        assertEquals("当前版本1.4.0", text(main, R.id.mine_ll_versin));
        assertEquals(HeadActivity.class.getName(), click(R.id.mine_ig_head));
        // Parallel arrays: tapping rows[i] must start screens[i].
        int[] rows = {R.id.mine_ll_store, R.id.mine_ll_native, R.id.mine_ll_collect, R.id.mine_ll_local, R.id.mine_ll_suggest, R.id.mine_ll_help, R.id.mine_ll_setting};
        Class<?>[] screens = {VRStoreActivity.class, VideoDownloadActivity.class, CollectActivity.class, LocalVideoActivity.class, SuggestActivity.class, HelpActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) assertEquals(screens[i].getName(), click(rows[i]));
    }

    @Test
    public void anonymousUserIsAskedToSignIn() {
        openMine();
        assertEquals("登录/注册", text(main, R.id.mine_tv_nickname));
        assertEquals(R.mipmap.def_head, shadowOf(((ImageView) main.findViewById(R.id.mine_cl_head)).getDrawable()).getCreatedFromResId());
        // Without a user the collect row starts nothing and opens a sign-in dialog instead.
        assertNull(click(R.id.mine_ll_collect));
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertTrue(texts(login.getWindow().getDecorView()).contains("您还没有登录，是否现在登录？"));
        // button2 is the confirm button: it closes the dialog and starts LoginActivity.
        login.findViewById(R.id.nifty_button2).performClick();
        assertFalse(login.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The avatar goes straight to login, without the dialog.
        assertEquals(LoginActivity.class.getName(), click(R.id.mine_ig_head));
    }

    @Test
    public void checkUpdateShowsServerChangesAndForcedUpdateStays() {
        openMine();
        // The returned class name is ignored; a check shows a dialog, not a screen.
        click(R.id.mine_ll_check);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(texts(update.getWindow().getDecorView()).containsAll(Arrays.asList("发现新版本，是否立即更新？", "新增VR商城", "优化视频缓存速度", "修复已知问题")));
        // a device without the stock browser: 确认 opens another with the server's APK address
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName other = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, view);
        update.findViewById(R.id.nifty_button2).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Must equal the url in the server's version entry 2.
        assertEquals("http://dl.appone.example/apk/appone-1.5.0.apk", browser.getDataString());
        update.findViewById(R.id.nifty_button1).performClick(); // 取消
        assertFalse(update.isShowing());

        // version(2) is the server's live entry, so setting forced changes the next check's
        // answer; the finally block restores it for later tests.
        JsonObject version = AppTestSupport.server().version(2);
        version.addProperty("forced", true);
        try {
            click(R.id.mine_ll_check);
            // Waits for a dialog other than the one just closed, which is the forced one.
            AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != update);
            Dialog forced = ShadowDialog.getLatestDialog();
            forced.findViewById(R.id.nifty_button1).performClick();
            forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // Runs the tasks posted by the cancel tap and the back key before the dialog is
            // checked.
            AppTestSupport.idle(0);
            // Neither cancel nor back closes a forced update; a toast explains instead.
            assertTrue(forced.isShowing());
            assertEquals("请更新应用否则无法正常使用", ShadowToast.getTextOfLatestToast());
        } finally {
            version.addProperty("forced", false);
        }
    }

    @Test
    public void checkUpdateAtLatestVersionSaysSo() {
        // Against the server's 1.5.0, "1.10.0" must also count as current, which holds only if the
        // versions are compared part by part as numbers, since as plain strings "1.10.0" sorts
        // before "1.5.0".
        for (String installed : new String[]{"1.5.0", "1.10.0"}) {
            Application app = RuntimeEnvironment.getApplication();
            // The version name is changed on the shadow package info before openMine builds the
            // screen that reads it.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installed;
            // Clearing toasts lets the wait below see only this round's toast.
            ShadowToast.reset();
            openMine();
            assertEquals("当前版本" + installed, text(main, R.id.mine_ll_versin));
            click(R.id.mine_ll_check);
            AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        }
    }
}
