/*
 * Robolectric tests of the settings screen, reached through the Mine tab, and of the feedback
 * page, using AppTestSupport's statically imported helpers and its test server. The first test
 * runs one signed-in session through the Wi-Fi-only switch, the cache size and its clearing, and
 * logout. It then checks that the switch, now off, stops a video download on mobile data from
 * being refused. The steps depend on their order, because logout removes the user key and files
 * that the earlier steps still need. The feedback tests check the remaining-length counter, the
 * 500-character limit, a stored submission and an offline failure.
 */
package com.vr.appone;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CompoundButton;

import com.vr.appone.bean.CategoryContent;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.ui.activity.*;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static com.vr.appone.AppTestSupport.*;
import static org.junit.Assert.*;

/** Settings (reached from the Mine tab) and suggestions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Application context used for the cache folder and the stored preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server();
    }

    /**
     * Writes a zero-filled file of exactly size bytes, so the cache-size label has a known amount
     * to count.
     */
    private static File file(String dir, String name, int size) throws IOException {
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    @Test
    public void wifiSwitchCacheInfoPagesAndLogout() throws IOException {
        signIn();
        MainActivity main = openMine();
        // 3 << 20 is 3 × 1,048,576 = 3,145,728 bytes, i.e. 3 MB, written into the cache folder
        // before the settings screen measures it.
        File cached = file(app.getCacheDir().getPath(), "volley.bin", 3 << 20);
        // Files in WelcomActivity's avatar and download folders: the avatar must go when the cache
        // is cleared, and the download must go at logout.
        File avatar = file(WelcomActivity.imageFileStr, "head.jpg", 100), download = file(WelcomActivity.downloadFileStr, "a.mp4", 100);
        main.findViewById(R.id.mine_ll_setting).performClick();
        SettingActivity s = open(SettingActivity.class, main);

        CompoundButton wifiOnly = s.findViewById(R.id.setting_btn_swithBtn);
        // The switch starts checked.
        assertTrue(wifiOnly.isChecked());
        wifiOnly.performClick();
        // The preference is read with a default of true, so reading false proves that the tap
        // wrote false.
        assertFalse(CacheUtils.getBoolean(app, SettingActivity.isWifi, true));

        String size = text(s, R.id.setting_cache);
        // The label must read 3.0MB or 3.1MB; the extra tenth covers files the app cached on its
        // own.
        assertTrue(size, size.matches("3\\.[01]MB")); // the 3 MB file and what the app has cached itself
        s.findViewById(R.id.setting_rl_cache).performClick();
        // idle(0) runs the posted work, so the toast and the refreshed label are in place before
        // they are read.
        idle(0);
        // The toast quotes the size that was shown before clearing.
        assertEquals("删除" + size + "缓存", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0KB", text(s, R.id.setting_cache));
        assertFalse(cached.exists());
        assertFalse(avatar.exists());
        // A second clear with nothing left to remove gives a different toast.
        s.findViewById(R.id.setting_rl_cache).performClick();
        idle(0);
        assertEquals("不需要清理缓存", ShadowToast.getTextOfLatestToast());

        s.findViewById(R.id.setting_btn_logout).performClick();
        assertTrue(s.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(s));
        // Logout stores an empty string under app_key, and the value is not simply absent, since
        // the read default is null; the in-memory user key becomes null.
        assertEquals("", CacheUtils.getString(app, "app_key", null));
        assertNull(LongVrApplication.getCurrentUserKey());
        // Logout also deletes the downloaded video file.
        assertFalse(download.exists());
        idle(0);
        // Idling lets the Mine tab refresh to its signed-out label.
        assertEquals("登录/注册", text(main, R.id.mine_tv_nickname));

        // The video detail reads the switch: with Wi-Fi only off, a download on mobile data is not refused.
        connect(ConnectivityManager.TYPE_MOBILE);
        // Fetches the first category page straight from the server and builds a detail intent from
        // its first item.
        String items = post("vrCategoryRelAction_getCategoryShowMessListInterface.do", "showType=0");
        Intent detail = new Intent(app, VideoInfoActivity.class).putExtra("videoInfo", JsonUtil.parseJsonToBean(items, CategoryContent.class).result.get(0));
        bindVideoService();
        VideoInfoActivity video = Robolectric.buildActivity(VideoInfoActivity.class, detail).setup().get();
        video.findViewById(R.id.videoinfo_ig_download).performClick();
        idle(0);
        // With the switch off, the Wi-Fi-only refusal toast must not appear on mobile data.
        assertNotEquals("已设置仅在WiFi下缓存，请连接WiFi或更改设置", ShadowToast.getTextOfLatestToast());
        assertTrue(signInOffered()); // the sign-in offer that precedes a download
    }

    @Test
    public void suggestionIsStoredOnServerAndPageCloses() {
        signIn();
        SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        type(a, R.id.suggest_et_content, "画面很清晰");
        // Five characters typed leaves 495 of the 500 allowed.
        assertEquals("最多还可以输入495字", text(a, R.id.suggest_tv_max));
        a.findViewById(R.id.suggest_btn_submit).performClick();
        // Submission is asynchronous, so the test polls for the success toast; the following idle
        // gives the page time to finish.
        waitFor(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        idle(2000);
        assertTrue(a.isFinishing());
        // The server holds exactly this one suggestion under the current user's key.
        assertEquals("[画面很清晰]", server().suggestions(LongVrApplication.getCurrentUserKey()).toString());
    }

    @Test
    public void suggestionMistakes() {
        // Nobody is signed in for this test.
        SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        a.findViewById(R.id.suggest_btn_submit).performClick();
        idle(0);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // new char[501] holds 501 NUL characters, and each is replaced, giving one character over
        // the 500 limit; the counter goes to -1 and a warning toast appears.
        type(a, R.id.suggest_et_content, new String(new char[501]).replace('\0', '好'));
        idle(0);
        assertEquals("最多只能输入500字", ShadowToast.getTextOfLatestToast());
        assertEquals("最多还可以输入-1字", text(a, R.id.suggest_tv_max));

        // The submit runs while offline, so it ends in the timeout toast, and the page is still
        // open after two seconds.
        offline(() -> {
            a.findViewById(R.id.suggest_btn_submit).performClick();
            waitFor(() -> "网络超时，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        idle(2000);
        assertFalse(a.isFinishing());
    }
}
