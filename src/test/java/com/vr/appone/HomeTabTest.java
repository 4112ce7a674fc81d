package com.vr.appone;

import android.app.Dialog;
import android.content.*;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.google.gson.*;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mylhyl.crlayout.SwipeRefreshListView;
import com.vr.appone.bean.CategoryContent;
import com.vr.appone.ui.activity.*;
import com.vr.appone.ui.fragment.*;
import com.vr.appone.ui.view.RollPagerView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.vr.appone.AppTestSupport.idle;
import static com.vr.appone.AppTestSupport.text;
import static com.vr.appone.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: its category tabs (HomeFragment) and a video category (VideoFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    /** The main screen, once the home tab shows its category tabs. */
    static MainActivity openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((ViewPager) main.findViewById(R.id.home_category_vp)).getAdapter() != null);
        return main;
    }

    static ViewGroup categoryTabs(MainActivity main) {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_category_pst)).getChildAt(0);
    }

    /** Taps the category tab at index i and returns its fragment. */
    static Fragment tapCategory(MainActivity main, int i) {
        categoryTabs(main).getChildAt(i).performClick();
        idle(1000);
        ViewPager pager = main.findViewById(R.id.home_category_vp);
        pager.computeScroll(); // the frames that draw the pager: its scroll reaches its end and the pager settles
        pager.computeScroll();
        idle(0);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** The page a fragment's state view shows: 1 loading, 2 content, 3 error, 4 empty. */
    static int page(Fragment f) {
        ViewGroup pages = (ViewGroup) f.getView();
        for (int i = 0; i < pages.getChildCount(); i++) if (pages.getChildAt(i).getVisibility() == View.VISIBLE) return i + 1;
        return 0;
    }

    static JsonArray serverItems(String form) {
        String answer = AppTestSupport.post("vrCategoryRelAction_getCategoryShowMessListInterface.do", form);
        return new JsonParser().parse(answer).getAsJsonObject().getAsJsonArray("result");
    }

    static String str(JsonArray items, int i, String field) {
        return items.get(i).getAsJsonObject().get(field).getAsString();
    }

    /** Scrolls the list to its last row and lays it out, as a fling to the end does. */
    static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        idle(0);
    }

    private static ListView videoList(Fragment f) {
        ListView list = ((SwipeRefreshListView) f.getView().findViewById(R.id.category_srl_refresh)).getScrollView();
        waitFor(() -> page(f) == 2 && list.getAdapter() != null && list.getChildCount() > 1);
        return list;
    }

    private static CategoryContent.ContentInfo startedVideo(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), next.getComponent().getClassName());
        return (CategoryContent.ContentInfo) next.getSerializableExtra("videoInfo");
    }

    private static int dotColor(ViewGroup dots, int i) {
        return ((GradientDrawable) ((ImageView) dots.getChildAt(i)).getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void categoryTabsComeFromServerEachWithItsScreen() {
        MainActivity main = openHome();
        String[] names = {"精品推荐", "风景", "科幻", "VR图片", "游戏"};
        assertEquals(names.length, categoryTabs(main).getChildCount());
        for (int i = 0; i < names.length; i++) assertEquals(names[i], ((TextView) categoryTabs(main).getChildAt(i)).getText().toString());
        assertTrue(tapCategory(main, 1) instanceof VideoFragment);
        assertTrue(tapCategory(main, 3) instanceof HomePictrueFragment);
        Fragment games = tapCategory(main, 4);
        assertTrue(games instanceof HomeGameFragment);
        waitFor(() -> page(games) == 2);
    }

    /** The user leaves the main screen at once: the categories' answer comes to a home tab that is gone. */
    @Test
    public void leavingBeforeTheCategoriesAnswer() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        AppTestSupport.settle(1000);
    }

    @Test
    public void failedCategoryRequestShowsErrorPageWhoseTapRetries() {
        MainActivity main = AppTestSupport.offline(() -> {
            MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
            Dialog progress = ShadowDialog.getLatestDialog(); // the main screen's, until the shown tab answers (message 2)
            Fragment home = m.getSupportFragmentManager().findFragmentByTag("首页");
            waitFor(() -> page(home) == 3 && !progress.isShowing());
            assertEquals("网络超时，请稍后重试", ShadowToast.getTextOfLatestToast());
            return m;
        });
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("首页");
        ((ViewGroup) home.getView()).getChildAt(2).performClick();
        waitFor(() -> page(home) == 2 && categoryTabs(main).getChildCount() == 5);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void videoCategoryShowsTurningBannerAndRowsThatOpenTheirVideo() {
        MainActivity main = openHome();
        ListView list = videoList(tapCategory(main, 0));
        waitFor(() -> list.getChildCount() > 3);

        // the banner: newest first, one dot per page, turning by itself every 3 s; a tap opens its video
        JsonArray newest = serverItems("showType=0&categoryId=Recommend&sortbyWay=1");
        RollPagerView banner = list.getChildAt(0).findViewById(R.id.category_rpv_movie);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        assertEquals(10, pages.getAdapter().getCount());
        assertEquals(10, dots.getChildCount());
        idle(3000);
        assertEquals(1, pages.getCurrentItem());
        assertNotEquals(dotColor(dots, 0), dotColor(dots, 1));
        idle(3000);
        assertEquals(2, pages.getCurrentItem());
        assertEquals(dotColor(dots, 0), dotColor(dots, 1));
        String title = str(newest, 2, "showTitle");
        for (int i = 0; i < pages.getChildCount(); i++) {
            View p = pages.getChildAt(i);
            if (title.equals(text(p, R.id.rollpagerview_tv_titl))) p.findViewById(R.id.rollpagerview_item).performClick();
        }
        assertEquals(title, startedVideo(main).showTitle);

        // the list: two per row in recommended order, tags from showTag, hot badges on the first two rows only
        JsonArray items = serverItems("showType=0&categoryId=Recommend&sortbyWay=0");
        View row0 = list.getChildAt(1), row2 = list.getChildAt(3);
        assertEquals(str(items, 0, "showTitle"), text(row0, R.id.category_video_tv_title));
        assertEquals(str(items, 1, "showTitle"), text(row0, R.id.category_video_tv_title1));
        assertEquals(str(items, 1, "showTag"), text(row0, R.id.category_video_tv_tag3) + "," + text(row0, R.id.category_video_tv_tag4));
        assertEquals(str(items, 4, "showTitle"), text(row2, R.id.category_video_tv_title));
        assertEquals(View.VISIBLE, row0.findViewById(R.id.category_ig_hot1).getVisibility());
        assertEquals(View.GONE, row2.findViewById(R.id.category_ig_hot1).getVisibility());
        row0.findViewById(R.id.category_ls_item2).performClick();
        assertEquals(str(items, 1, "showId"), startedVideo(main).showId);

        // a row recycled for a row further down and back, while that cover loads, shows its own cover
        ImageView cover = row0.findViewById(R.id.category_video_ig_show);
        waitFor(() -> str(items, 0, "showCover").equals(cover.getTag()));
        ImageLoader.getInstance().clearMemoryCache(); // as in a new process: no cover loaded yet
        assertTrue(list.getLastVisiblePosition() < list.getCount() - 1);
        list.getAdapter().getView(list.getCount() - 1, row0, list);
        list.getAdapter().getView(1, row0, list);
        AppTestSupport.settle(1000);
        assertEquals(str(items, 0, "showCover"), cover.getTag());
    }

    @Test
    public void videoListAppendsNextPageAtItsEndAndToastsWhenNoMore() {
        MainActivity main = openHome();
        ListView list = videoList(tapCategory(main, 1));
        JsonArray items = serverItems("showType=0&categoryId=Landscape&sortbyWay=0&limit=100");
        int rows = 1 + (items.size() + 1) / 2; // the banner, then two per row
        assertEquals(1 + 5, list.getCount());
        scrollToEnd(list);
        waitFor(() -> list.getCount() == rows);
        View last = list.getAdapter().getView(rows - 1, null, list);
        assertEquals(str(items, items.size() - 1, "showTitle"), text(last, items.size() % 2 == 0 ? R.id.category_video_tv_title1 : R.id.category_video_tv_title));
        scrollToEnd(list);
        waitFor(() -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rows, list.getCount());

        // back to the category after another (the pager let its view go): each row once, as it was
        tapCategory(main, 4);
        ListAdapter before = list.getAdapter();
        ListView back = videoList(tapCategory(main, 1));
        waitFor(() -> back.getAdapter() != before); // the banner answered again
        AppTestSupport.settle(300);
        assertEquals(rows, back.getCount());
    }

    @Test
    public void leavingBeforeTheCategoriesAnswerCrashesNothing() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ((ViewPager) c.get().findViewById(R.id.home_category_vp)).getAdapter() != null);
        categoryTabs(c.get()).getChildAt(1).performClick(); // the next category's screen asks the server now
        c.pause().stop().destroy(); // the user leaves before the answers come
        AppTestSupport.settle(1000);
    }

    @Test
    public void videoListAsksAgainForAFailedPageAlsoAfterItsBannerFailed() {
        MainActivity main = openHome();
        ListView list = videoList(tapCategory(main, 1));
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.home_category_vp)).getAdapter();
        videoList(pages.getItem(0)); // its neighbours have answered too, before the network goes
        videoList(pages.getItem(2));
        int rows = 1 + (serverItems("showType=0&categoryId=Landscape&sortbyWay=0&limit=100").size() + 1) / 2;
        int toasts = ShadowToast.shownToastCount();
        AppTestSupport.offline(() -> { // the next page fails
            scrollToEnd(list);
            waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        });
        tapCategory(main, 4);
        AppTestSupport.offline(() -> { // back to the category: its banner (and its neighbours') fails
            tapCategory(main, 1);
            waitFor(() -> ShadowToast.shownToastCount() >= toasts + 4);
        });
        scrollToEnd(list);
        long t = SystemClock.uptimeMillis(); // a finger pulls at the list's end: the failed page comes
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dy = 10; dy <= 100; dy += 10) list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 100, 0));
        waitFor(() -> list.getCount() == rows);
    }
}
