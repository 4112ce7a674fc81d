/*
 * Runs the main screen against the test server from AppTestSupport, which setUp starts before each
 * test. The tests cover the tab bar, the loading dialog and the update offer at startup. They also
 * cover how the install channel decides the stored open id and whether the device is posted, and
 * the double back press that exits. Each test builds a fresh MainActivity. channel() rewrites the
 * package meta-data before a build, so the screen built next reads the chosen channel.
 */
package com.vr.appone;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vr.appone.bean.ChannelInfo;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.greendao.ChannelInfoDao;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.VideoDownloadActivity;
import com.vr.appone.ui.view.CustomProgressDialog;
import com.vr.appone.ui.view.VRDialog.NiftyDialogBuilder;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.GreenDaoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import bf.cloud.android.playutils.VideoService;

import static com.vr.appone.AppTestSupport.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Starts the server before any activity is built, so every request made during a build has
     * something to answer it.
     */
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void mainScreenShowsTabsWaitsForHomeThenOffersUpdate() {
        // Only create() runs here, so the progress dialog shown during creation can be checked
        // before the screen is started and made visible.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        // Running the main looper's queued tasks lets a dialog posted from onCreate actually show.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        MainActivity main = c.start().resume().visible().get();
        // The progress dialog closes once the home tab's data has arrived, so the texts checked
        // below are the loaded content.
        AppTestSupport.waitFor(() -> !progress.isShowing());
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        String[] names = {"首页", "活动", "我的"};
        // Parallel to names: entry i of each array describes tab i.
        int[] icons = {R.drawable.home_main_selector, R.drawable.home_active_selector, R.drawable.home_mine_selector};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            View tab = tabs.getChildTabViewAt(i);
            assertEquals(names[i], ((TextView) tab.findViewById(R.id.textview)).getText().toString());
            // getCreatedFromResId reports the resource the drawable was inflated from, so each
            // tab's selector is compared by id rather than by its pixels.
            assertEquals(icons[i], shadowOf(((android.widget.ImageView) tab.findViewById(R.id.imageview)).getDrawable()).getCreatedFromResId());
        }
        assertTrue(texts(main.getWindow().getDecorView()).contains("精品推荐"));
        // three seconds after the tab answered, the version check over https finds the server's 1.5.0
        AppTestSupport.idle(3000);
        // Checking the type tells the update dialog apart from the progress dialog, which
        // getLatestDialog keeps returning until a newer dialog shows.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        List<String> shown = texts(update.getWindow().getDecorView());
        // Using the list as the failure message prints every text that was found when an expected
        // line is missing.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("发现新版本，是否立即更新？", "新增VR商城", "优化视频缓存速度", "修复已知问题")));

        // confirm on a device whose only browser is not the stock one
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves fails, so a browser
        // answering VIEW for http is registered for the confirm button to reach.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.BrowserActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, view);
        update.findViewById(R.id.nifty_button2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // A null component shows the app sent a plain VIEW intent and let the system pick a
        // browser, instead of naming one.
        assertNull(open.getComponent());
        // The expected address is read back from the server's version entry 2, so the test follows
        // whatever URL the server serves.
        assertEquals(AppTestSupport.server().version(2).get("url").getAsString(), open.getDataString());
    }

    @Test
    public void channelRecordKeepsOpenId() {
        // The DAO is taken once; later queries through it see the rows that each MainActivity
        // build writes.
        ChannelInfoDao dao = GreenDaoUtils.getInstanc().getmDaoSession().getChannelInfoDao();
        channel("glzt");
        Robolectric.buildActivity(MainActivity.class).setup();
        // A listed channel on first start sets the in-memory open id to that channel's code.
        assertEquals("91440300683799885K", LongVrApplication.getOpen_id());
        channel("rbkj");
        Robolectric.buildActivity(MainActivity.class).setup();
        List<ChannelInfo> rows = dao.queryBuilder().list();
        // Only one row after two channels: the second start replaces the stored record instead of
        // adding one.
        assertEquals(1, rows.size());
        assertEquals("91440300MA5DADT37R", rows.get(0).getChannelCode());
        assertEquals("91440300MA5DADT37R", LongVrApplication.getOpen_id());
        channel("wandoujia");
        // Overwriting the in-memory value shows that the value checked next comes back from the
        // stored row, since the unlisted channel supplies none.
        LongVrApplication.setOpen_id("OPEN_ID_PLACEHOLDER");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("91440300MA5DADT37R", LongVrApplication.getOpen_id());
    }

    @Test
    public void onlyFirstAnonymousOpenOfListedChannelPostsDevice() {
        // A new anonymous device on a listed channel, opening for the first time, has its channel
        // code submitted.
        assertEquals("90440300MA5DAMY76B", open("xhmj"));
        assertNull(open("wandoujia")); // the shipped channel is not in the switch
        // A signed-in user on the same listed channel causes no submission.
        AppTestSupport.signIn();
        assertNull(open("xhmj"));
        // Signing out again leaves the first-open flag as the only difference in the next case.
        LongVrApplication.setCurrentUserKey(null);
        // Clearing the flag and rerunning onCreate models a later start, which must not post the
        // device either.
        CacheUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_app_first_open", false);
        RuntimeEnvironment.getApplication().onCreate(); // the next start, after the guide
        assertNull(open("xhmj"));
    }

    /** Opens the main screen on a new device in this channel; returns the channel the server then holds for it. */
    private static String open(String name) {
        // nanoTime gives every call a new device id, so the server holds no earlier record for it
        // and null means nothing was posted.
        String device = "dev" + System.nanoTime();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        channel(name);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog progress = null; // this screen's, the newest (an earlier screen's update dialog may come after it)
        // Keeps the last CustomProgressDialog in showing order, the one this build created.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CustomProgressDialog) progress = d;
        // Copied into an effectively final local so the lambda can read it.
        Dialog shown = progress;
        AppTestSupport.waitFor(() -> !shown.isShowing());
        // After the dialog closes, the device post still needs a moment to reach the server before
        // it is queried.
        AppTestSupport.settle(300);
        return AppTestSupport.server().submittedChannel(device);
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        final boolean[] stopped = {false};
        // Replaces the static download service with one that records the stop call; the finally
        // block resets it to null so later tests don't inherit it.
        VideoDownloadActivity.mVideoService = new VideoService() {
            @Override
            public void stopAllDownloadingTask() {
                stopped[0] = true;
            }
        };
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            back(main);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            // 2100 ms is past the two-second window, so the next press counts as a first press
            // again and only shows the toast.
            AppTestSupport.settle(2100); // MainActivity times the two presses by the wall clock
            ShadowToast.reset();
            back(main);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            // One second after the second toast the third press falls inside the window and
            // finishes the activity.
            AppTestSupport.idle(1000);
            back(main);
            assertTrue(main.isFinishing());
            // The process isn't killed at once; within the next 500 ms of looper time the
            // downloads are stopped and then the process is killed.
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
            AppTestSupport.idle(500);
            assertTrue(stopped[0]);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            VideoDownloadActivity.mVideoService = null;
        }
    }

    /**
     * Idling after the key event runs whatever the press posted, such as the toast, before the
     * caller checks.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes the UMENG_CHANNEL meta-data on the app's own package info, which the next activity
     * build reads as the install channel.
     */
    private static void channel(String name) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", name);
    }
}
