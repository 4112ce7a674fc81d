/*
 * Tests the home tab's game category against the stub server, running DownloadService by hand from
 * each intent the adapter starts. One test follows a full download, the offer to install, and the
 * launch once a package is faked as installed. Another retries a failed download, then pauses and
 * resumes it on a throttled line. Others cover collecting with the heart, paging by pulling up, a
 * single receiver after the tab is rebuilt, tags on recycled rows, a download's news leaving a
 * different collected game alone, and a catalogue of one game served by a second server. Rows are
 * read through the GameHolder tag on each laid-out child, indexed by adapter position.
 */
package com.vr.appone;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.*;
import android.widget.*;

import com.aspsine.multithreaddownload.DownloadManager;
import com.google.gson.*;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.service.DownloadService;
import com.vr.appone.ui.activity.*;
import com.vr.appone.ui.adapter.GameListViewAdapter.GameHolder;
import com.vr.appone.ui.fragment.HomeCollectGameFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.*;

import stubserver.AppServer;

import static com.vr.appone.AppTestSupport.post;
import static com.vr.appone.AppTestSupport.waitFor;
import static com.vr.appone.HomeTabTest.str;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's games (HomeGameFragment, GameListViewAdapter), downloaded through DownloadService. */
@RunWith(RobolectricTestRunner.class)
public class HomeGameTest {
    /**
     * The test's application, used for started services, the package manager and the broadcast
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    /** Starts the app (its launcher screen makes its folders) and opens the game tab. */
    private void openGames() {
        // The built activity is dropped; only the side effects of its setup are needed.
        Robolectric.buildActivity(WelcomActivity.class).setup();
        main = HomeTabTest.openHome();
        showGames();
    }

    private void showGames() {
        // Category 4 is the game tab.
        Fragment games = HomeTabTest.tapCategory(main, 4);
        list = games.getView().findViewById(R.id.home_game_listview);
        // Waits until more than one row is laid out.
        waitFor(() -> HomeTabTest.page(games) == 2 && list.getChildCount() > 1);
    }

    private static JsonArray games(String form) {
        // showType=3 selects games; the form chooses a page or a limit.
        String answer = post("vrShowMessAction_getShowMessListNewInterface.do", "showType=3&" + form);
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("showMess");
    }

    private GameHolder row(int i) {
        // Subtracting the first visible position maps an adapter position to a child index; this
        // works only for rows that are laid out, otherwise getChildAt returns null.
        return (GameHolder) list.getChildAt(i - list.getFirstVisiblePosition()).getTag();
    }

    private String status(int i) {
        return row(i).game_tv_status.getText().toString();
    }

    /** Receivers registered for the download service's news (the broadcast manager's own record). */
    private int receivers() {
        // mActions is the manager's private map from each action to its receiver entries, read by
        // reflection.
        Map<String, List<?>> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mActions");
        // An action with no entry counts as zero receivers.
        return actions.getOrDefault("com.vr.appone:action_download_broad_cast", Collections.emptyList()).size();
    }

    /** Waits until the service's download of this game ends and its news is sent. */
    private static void downloaded(JsonArray games, int i) {
        // The download library's progress, keyed by the game's url, reaches 100 when the file is
        // done.
        waitFor(() -> DownloadManager.getInstance().getDownloadProgress(str(games, i, "showContentUrl")).getProgress() == 100);
        // The extra 300 ms lets the finished-download news be delivered and handled.
        AppTestSupport.settle(300);
    }

    private int button(int i) {
        // The resource id the drawable was made from tells which icon the button shows.
        return shadowOf(row(i).game_btn_download.getBackground()).getCreatedFromResId();
    }

    /** Taps the row's button; the download or pause it asks for is run by the service, as Android would. */
    private void tapButton(int i) {
        row(i).game_btn_download.performClick();
        // Null when the tap started no service, for example an install or launch tap; then nothing
        // is run.
        Intent intent = shadowOf(app).getNextStartedService();
        // Each tap runs a new service instance's onStartCommand with flags 0 and start id 1.
        if (intent != null) Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void downloadFetchesApkAndOffersInstallThenStartOnceInstalled() {
        openGames();
        JsonArray page = games("pageIndex=0");
        assertEquals(str(page, 0, "showTitle"), row(0).game_tv_title.getText().toString());
        assertEquals("未下载", status(0));
        assertEquals(R.mipmap.ic_download, button(0));

        tapButton(0);
        waitFor(() -> "下载完成".equals(status(0)));
        File apk = new File(WelcomActivity.downloadFileStr, str(page, 0, "showTitle") + ".apk");
        // 185000 bytes; 185000 / 1024 ≈ 180.66, which is shown as the "180.7KB" checked below.
        assertEquals(185000, apk.length());
        assertEquals(100, row(0).game_npg_progress.getProgress());
        assertEquals("180.7KB/180.7KB", row(0).game_tv_size.getText().toString());
        assertEquals(R.mipmap.ic_install, button(0));

        tapButton(0);
        // The install tap starts an activity, not the service.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());

        // the installer's part: the APK's package is installed, with a launcher screen
        PackageInfo pkg = new PackageInfo();
        // The test tells the package manager that the downloaded archive holds this package, then
        // installs it.
        pkg.packageName = "com.example.vrshooter";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), pkg);
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ComponentName start = new ComponentName(pkg.packageName, pkg.packageName + ".Start");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(start);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(start, launcher);

        // Rebuilding the screens makes the row read the installed state again.
        openGames(); // the user comes back to the app
        assertEquals("已安装", status(0));
        assertEquals(R.mipmap.ic_uninstall, button(0));
        tapButton(0);
        assertEquals(start, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void failedDownloadCanBeRetriedPausedAndResumed() throws IOException {
        openGames();
        // The service's connection fails while the proxies point at a closed port.
        AppTestSupport.offline(() -> {
            tapButton(1);
            waitFor(() -> "下载失败".equals(status(1)));
        });
        assertEquals(R.mipmap.ic_redownload, button(1));

        // At 40000 bytes per second, 288 KB (294912 bytes) take about 7.4 s, long enough to see
        // the downloading state and pause.
        System.setProperty("stubserver.bytesPerSecond", "40000"); // a slow line: the 288 KB take seconds
        try {
            tapButton(1);
            waitFor(() -> "下载中".equals(status(1)));
            assertEquals(R.mipmap.ic_pause, button(1));
            tapButton(1);
            waitFor(() -> "已暂停".equals(status(1)));
            assertEquals(R.mipmap.ic_resume, button(1));
            // A pause must leave the progress below 100.
            assertTrue(row(1).game_npg_progress.getProgress() < 100);
            tapButton(1);
            waitFor(() -> "下载完成".equals(status(1)));
        } finally {
            // Cleared in finally, so later tests download at full speed.
            System.clearProperty("stubserver.bytesPerSecond");
        }
        JsonArray page = games("pageIndex=0");
        File apk = new File(WelcomActivity.downloadFileStr, str(page, 1, "showTitle") + ".apk");
        // A direct fetch of the same url must match the file byte for byte, so the resumed parts
        // were joined in the right order.
        try (InputStream in = new URL(str(page, 1, "showContentUrl")).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void heartCollectsAndPullingUpLoadsNextPage() {
        // The account must be signed in for the heart to collect.
        AppTestSupport.signIn();
        openGames();
        row(2).game_ig_collect.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.favorite_true, shadowOf(row(2).game_ig_collect.getDrawable()).getCreatedFromResId());
        String collected = AppTestSupport.collection(2);
        // The id is matched with its quotes, so an id that merely contains it does not count.
        assertTrue(collected.contains("\"" + str(games("pageIndex=0"), 2, "showId") + "\""));

        JsonArray all = games("limit=100");
        // The first page holds 10 rows.
        assertEquals(10, list.getCount());
        pullUp();
        waitFor(() -> list.getCount() == all.size());
        // The list is scrolled to its end so the last row is laid out before it is read.
        HomeTabTest.scrollToEnd(list);
        assertEquals(str(all, all.size() - 1, "showTitle"), row(all.size() - 1).game_tv_title.getText().toString());
        pullUp();
        // After a second pull on the last page, 500 ms must pass with the count unchanged.
        AppTestSupport.settle(500);
        assertEquals(all.size(), list.getCount());

        // back to the tab after another (the pager let its view go) while the last game downloads: its rows from the
        // first page again, one receiver for the download's news, which for a row no longer held is let be
        System.setProperty("stubserver.bytesPerSecond", "40000");
        try {
            // The last game's row exists only after paging.
            tapButton(all.size() - 1);
            // Category 0 and back: the game tab's view is rebuilt.
            HomeTabTest.tapCategory(main, 0);
            showGames();
            // The rebuilt list starts again from the first page.
            assertEquals(10, list.getCount());
            // Exactly one receiver means the old view's receiver is gone.
            assertEquals(1, receivers());
            // The download must still finish even though its row is no longer held.
            downloaded(all, all.size() - 1);
        } finally {
            System.clearProperty("stubserver.bytesPerSecond");
        }

        // a one-tag game's row, recycled for a two-tag game, shows both tags
        JsonArray page = games("pageIndex=0");
        int one = 0, two = 0;
        while (str(page, one, "showTag").contains(",")) one++;
        while (!str(page, two, "showTag").contains(",")) two++;
        // Passing the one-tag row's view as convertView recycles it for the two-tag game.
        GameHolder h = (GameHolder) list.getAdapter().getView(two, list.getChildAt(one), list).getTag();
        assertEquals(View.VISIBLE, h.game_ig_tag2.getVisibility());
        // The two tags together must rebuild the comma-joined showTag.
        assertEquals(str(page, two, "showTag"), h.game_ig_tag1.getText() + "," + h.game_ig_tag2.getText());
    }

    /** The collection lists its games in its own order: the news of a download from the home list's first row leaves
     *  the collection's first game, another one, as it is. */
    @Test
    public void homeDownloadLeavesTheOtherGameInTheCollectionAsItIs() {
        AppTestSupport.signIn();
        // The collected game is g153, which the test expects to differ from the first home game.
        post("vrShowMessAction_collectShowMessInterface.do", "app_key=" + LongVrApplication.getCurrentUserKey() + "&showId=g153");
        openGames();
        System.setProperty("stubserver.bytesPerSecond", "40000");
        try {
            // A slow download of the home list's first game, still running while the collection is
            // opened.
            tapButton(0);
            CollectActivity c = Robolectric.buildActivity(CollectActivity.class, AppTestSupport.tapMine(main, R.id.mine_ll_collect)).setup().get();
            CollectTest.tapTab(c, 2);
            AbsListView collected = CollectTest.list(c, HomeCollectGameFragment.class);
            waitFor(() -> collected.getChildCount() == 1);
            downloaded(games("pageIndex=0"), 0);
            // The other game's status stays unchanged after that download ends.
            assertEquals("未下载", AppTestSupport.text(collected.getChildAt(0), R.id.game_tv_status));
        } finally {
            System.clearProperty("stubserver.bytesPerSecond");
        }
    }

    /** Against a server whose catalogue holds one game, the game tab shows it. */
    @Test
    public void oneGameOnTheServerShowsItsRow() throws IOException {
        // Reads the stub catalogue through a path relative to the working directory, then keeps
        // only its first game.
        JsonObject catalog = new JsonParser().parse(Files.readString(Paths.get("stubs/server/catalog.json"))).getAsJsonObject();
        JsonArray games = catalog.getAsJsonArray("games");
        while (games.size() > 1) games.remove(1);
        File file = File.createTempFile("catalog", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), catalog.toString());
        // The property is read when the second server starts, then cleared so later servers use
        // the default catalogue.
        System.setProperty("stubserver.catalog", file.getPath());
        AppServer one = AppServer.start(0);
        System.clearProperty("stubserver.catalog");
        String port = System.getProperty("https.proxyPort");
        // Only the https proxy is switched, since the app's requests use https; the old port is
        // restored in finally.
        System.setProperty("https.proxyPort", String.valueOf(one.httpsProxyPort()));
        try {
            main = HomeTabTest.openHome();
            Fragment tab = HomeTabTest.tapCategory(main, 4);
            list = tab.getView().findViewById(R.id.home_game_listview);
            waitFor(() -> HomeTabTest.page(tab) == 2 && list.getChildCount() == 1);
            assertEquals(str(games, 0, "showTitle"), row(0).game_tv_title.getText().toString());
        } finally {
            System.setProperty("https.proxyPort", port);
            one.stop();
        }
    }

    /** Scrolls the list to its end and drags the pull layout up past its footer. */
    private void pullUp() {
        HomeTabTest.scrollToEnd(list);
        // A touch goes down at the layout's centre and moves up in 10 px steps to 300 px over 300
        // ms, then lifts at 400 ms.
        View pull = main.findViewById(R.id.home_game_pulllayout);
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dy = 10; dy <= 300; dy += 10) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 300, 0));
    }
}
