/*
 * Signs a fresh account in, collects items on the stub server, and opens the collection screen
 * from the Mine tab. It then checks the screen's video, picture and game tabs: their rows, what a
 * tap opens, removing pictures with the heart, and that rows are not doubled after a refresh and a
 * tab change. It also checks the error and empty pages when the first load fails offline. The
 * helpers find a tab fragment's list, read the titles of its laid-out rows, and tap the sliding
 * tab strip while driving the pager's scroll by hand.
 */
package com.vr.appone;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.vr.appone.bean.CategoryContent;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.service.DownloadService;
import com.vr.appone.ui.activity.CollectActivity;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.VideoInfoActivity;
import com.vr.appone.ui.activity.WebActivity;
import com.vr.appone.ui.fragment.HomeCollectGameFragment;
import com.vr.appone.ui.fragment.HomeCollectPicFragment;
import com.vr.appone.ui.fragment.HomeCollectVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.vr.appone.AppTestSupport.offline;
import static com.vr.appone.AppTestSupport.tapMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {
    @Before
    public void setUp() {
        // Also records the current request queue, so the next test can cancel it before it starts.
        AppTestSupport.server();
    }

    /** Signs a fresh account in and collects these items on the server. */
    private static void collected(String... ids) {
        // Each call uses a new phone account, so items collected in earlier tests never show up
        // here.
        AppTestSupport.signIn();
        for (String id : ids) {
            // The key is the one just stored by signIn.
            AppTestSupport.post("vrShowMessAction_collectShowMessInterface.do", "app_key=" + LongVrApplication.getCurrentUserKey() + "&showId=" + id);
        }
    }

    private static CollectActivity openCollect() {
        // tapMine returns the intent that the Mine entry started; building CollectActivity from it
        // stands in for Android starting that screen.
        Intent next = tapMine(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.mine_ll_collect);
        return Robolectric.buildActivity(CollectActivity.class, next).setup().get();
    }

    static AbsListView list(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments that the pager has not built yet, or has let go, have no view and are
            // skipped; null is returned when none match, and the callers wait on that.
            if (type.isInstance(f) && f.getView() != null) {
                // The game fragment uses the home game list's id; the video and picture fragments
                // use the grid id.
                return (AbsListView) f.getView().findViewById(type == HomeCollectGameFragment.class ? R.id.home_game_listview : R.id.collect_gv_contact);
            }
        }
        return null;
    }

    private static List<String> titles(AbsListView v, int id) {
        List<String> r = new ArrayList<>();
        // Only children that are laid out are read, so rows scrolled out of view are not included.
        for (int i = 0; i < v.getChildCount(); i++) r.add(((TextView) v.getChildAt(i).findViewById(id)).getText().toString());
        return r;
    }

    private static ViewGroup tabs(CollectActivity c) {
        // The tab views sit inside the strip's first child.
        return (ViewGroup) ((ViewGroup) c.findViewById(R.id.home_collect_pagerslidingtab)).getChildAt(0);
    }

    /** Taps a tab and lets the pager's scroll run over the frames (computeScroll, as each drawn frame calls it). */
    static void tapTab(CollectActivity c, int i) {
        tabs(c).getChildAt(i).performClick();
        // 60 steps of 16 ms give the pager about 960 ms of the app's clock to finish scrolling.
        for (int f = 0; f < 60; f++) {
            AppTestSupport.idle(16);
            c.findViewById(R.id.home_collect_viewpager).computeScroll();
        }
    }

    @Test
    public void collectedItemsShowInTheirTabsAndOpen() {
        // Five items: the assertions below expect two in the video tab, two in the picture tab and
        // one in the game tab.
        collected("v101", "v102", "p140", "p141", "g152");
        CollectActivity c = openCollect();
        ViewGroup tabs = tabs(c);
        assertEquals(3, tabs.getChildCount());
        // The tab labels must appear in this order.
        for (int i = 0; i < 3; i++) assertEquals(new String[]{"视频", "图片", "游戏"}[i], ((TextView) tabs.getChildAt(i)).getText().toString());

        AbsListView videos = list(c, HomeCollectVideoFragment.class);
        AppTestSupport.waitFor(() -> videos.getChildCount() == 2);
        assertEquals(Arrays.asList("云端漫步", "海底奇遇"), titles(videos, R.id.collect_tv_title));
        // The row at position 1 is expected to be v101, the first one collected.
        videos.performItemClick(videos.getChildAt(1), 1, 1);
        Intent detail = shadowOf(c).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("v101", ((CategoryContent.ContentInfo) detail.getSerializableExtra("videoInfo")).showId);

        tapTab(c, 1);
        AbsListView pics = list(c, HomeCollectPicFragment.class);
        AppTestSupport.waitFor(() -> pics.getChildCount() == 2);
        assertEquals(Arrays.asList("外滩夜景", "故宫全景"), titles(pics, R.id.collect_tv_title));
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        Intent web = shadowOf(c).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Picture rows open WebActivity with the image's address under "address".
        assertEquals("http://img.appone.example/pic/p141.jpg", web.getStringExtra("address"));

        tapTab(c, 2);
        AbsListView games = list(c, HomeCollectGameFragment.class);
        // The list is null until the pager builds the third page.
        AppTestSupport.waitFor(() -> games != null && games.getChildCount() == 1);
        assertEquals(Arrays.asList("VR射击"), titles(games, R.id.game_tv_title));
        assertEquals("未下载", ((TextView) games.getChildAt(0).findViewById(R.id.game_tv_status)).getText().toString());
        games.getChildAt(0).findViewById(R.id.game_btn_download).performClick();
        // The download button only records a start of DownloadService on the shadow application;
        // the service does not run here.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://dl.appone.example/apk/g152.apk", download.getStringExtra("extra_url"));

        c.findViewById(R.id.collect_back).performClick();
        assertTrue(c.isFinishing());
    }

    /** Two hearts tapped, the second before the first answer is handled: each answer removes its own picture. */
    @Test
    public void pictureHeartCancelsTheCollection() throws InterruptedException {
        // Three pictures; the heart taps below remove two of them.
        collected("p142", "p143", "p144");
        CollectActivity c = openCollect();
        AbsListView pics = list(c, HomeCollectPicFragment.class);
        AppTestSupport.waitFor(() -> pics.getChildCount() == 3);
        pics.getChildAt(0).findViewById(R.id.collect_ig_favorite).performClick(); // 颐和园, collected last
        // idle(0) runs the tap's own tasks; the loop that follows sleeps while the main looper
        // stays idle, up to 5 s, so it ends once the first answer is posted but not yet handled.
        AppTestSupport.idle(0); // then until its answer waits on the main looper
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) Thread.sleep(10);
        // The second heart is found by its title, because the row order may already differ from
        // the order the items were collected in.
        pics.getChildAt(titles(pics, R.id.collect_tv_title).indexOf("鸟巢")).findViewById(R.id.collect_ig_favorite).performClick();
        // Both removals must leave one picture in the adapter.
        AppTestSupport.waitFor(() -> pics.getAdapter().getCount() == 1);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idle(100);
        // idle(100) lets the grid lay out its remaining child before the titles are read.
        assertEquals(Arrays.asList("天坛"), titles(pics, R.id.collect_tv_title));
        // The server's own list must hold only the picture that was not removed.
        String left = AppTestSupport.collection(1);
        assertTrue(left.contains("p142"));
        assertFalse(left.contains("p143") || left.contains("p144"));
    }

    @Test
    public void returningToATabListsEachItemOnce() {
        collected("v103", "g153");
        CollectActivity c = openCollect();
        // Waits for the first tab's single video.
        AppTestSupport.waitFor(() -> list(c, HomeCollectVideoFragment.class).getChildCount() == 1);
        tapTab(c, 2);
        AppTestSupport.waitFor(() -> list(c, HomeCollectGameFragment.class) != null && list(c, HomeCollectGameFragment.class).getChildCount() == 1);
        // a pull to refresh (onRefresh, as the swipe layout calls it when let go), and the tab left within its second
        for (Fragment f : c.getSupportFragmentManager().getFragments()) if (f instanceof HomeCollectGameFragment) ((HomeCollectGameFragment) f).onRefresh();
        // Leaves the game tab while its refresh is still in flight.
        tapTab(c, 0);
        // 500 ms of real time lets the refresh's answer arrive while another tab is shown.
        AppTestSupport.settle(500);
        // One row means no answer was appended twice.
        assertEquals(1, list(c, HomeCollectVideoFragment.class).getAdapter().getCount());
        tapTab(c, 2);
        AppTestSupport.settle(500);
        assertEquals(1, list(c, HomeCollectGameFragment.class).getAdapter().getCount());
    }

    @Test
    public void emptyCollectionAndFailedRequestShowTheirPages() {
        // This account has collected nothing.
        AppTestSupport.signIn();
        // The first load fails because the proxies point at a closed port; the activity is
        // returned for use after the network is back.
        CollectActivity c = offline(() -> {
            CollectActivity a = openCollect();
            AppTestSupport.waitFor(() -> "网络超时，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            return a;
        });
        // The list's parent holds the state pages by position: child 2 is the error page, with its
        // text as its first child, and child 3 is the empty page.
        ViewGroup page = (ViewGroup) list(c, HomeCollectVideoFragment.class).getParent();
        TextView error = (TextView) ((ViewGroup) page.getChildAt(2)).getChildAt(0);
        assertEquals("加载失败，点击重试", error.getText().toString());
        AppTestSupport.waitFor(() -> page.getChildAt(2).isShown());
        // The ports were restored when offline returned, so this retry reaches the server.
        page.getChildAt(2).performClick(); // retry: this user has collected no video
        AppTestSupport.waitFor(() -> page.getChildAt(3).isShown());
        assertEquals("暂无内容", ((TextView) page.getChildAt(3)).getText().toString());
    }
}
