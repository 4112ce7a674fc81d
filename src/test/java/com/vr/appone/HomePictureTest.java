/*
 * Tests the home tab's picture category under Robolectric against the server replacement started
 * before each test. Each test opens the main screen, taps category tab 3 and waits until that
 * fragment shows its content page with rows in its list. The expected values come from asking the
 * same server directly for up to 100 pictures, so each row is checked against the server's JSON at
 * the same index. The tests cover opening a picture's page and sharing it to two scenes,
 * collecting and cancelling as a signed-in or signed-out user, and loading pages while scrolling.
 */
package com.vr.appone;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.google.gson.JsonArray;
import com.mylhyl.crlayout.SwipeRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.ui.activity.*;
import com.vr.appone.ui.view.VRDialog.NiftyDialogBuilder;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.vr.appone.AppTestSupport.waitFor;
import static com.vr.appone.HomeTabTest.str;
import static com.vr.appone.AppTestSupport.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's picture category (HomePictrueFragment, PictrueListViewAdapter). */
@RunWith(RobolectricTestRunner.class)
public class HomePictureTest {
    /**
     * Set by openPictures and read by every test to check started activities.
     */
    private MainActivity main;
    /**
     * Replaced by each showPictures call, because the pager can drop the category's old view and
     * build a new list.
     */
    private ListView list;
    /**
     * Up to 100 pictures in one answer: the full set the list should hold once paging has appended
     * every page.
     */
    private final JsonArray pictures = HomeTabTest.serverItems("showType=1&categoryId=Picture&sortbyWay=0&limit=100");

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    private void openPictures() {
        main = HomeTabTest.openHome();
        showPictures();
    }

    /**
     * Works for a first visit and for a return after another tab, since it looks up the list again
     * from the fragment's current view.
     */
    private void showPictures() {
        Fragment tab = HomeTabTest.tapCategory(main, 3);
        list = ((SwipeRefreshListView) tab.getView().findViewById(R.id.pic_srl_list)).getScrollView();
        // Page 2 is the fragment's content page; waiting for a laid-out child makes getChildAt(0)
        // usable by the caller.
        waitFor(() -> HomeTabTest.page(tab) == 2 && list.getChildCount() > 0);
    }

    @Test
    public void tappingPictureOpensItsPageAndShareSendsWeChatWebpage() {
        openPictures();
        View row = list.getChildAt(0);
        assertEquals(str(pictures, 0, "showTitle"), text(row, R.id.pic_tv_title));
        assertEquals(str(pictures, 0, "showTag"), text(row, R.id.pic_tv_tag));
        // Position 0 maps to pictures[0], whose page the web screen must load.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // Builds the started screen from the recorded intent to read what its WebView loaded.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals(str(pictures, 0, "showContentUrl"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // Index 0 is the session scene and index 1 the timeline scene, matching the expected scene
        // on the assertion below.
        int[] buttons = {R.id.share_ll_wx_wx, R.id.share_ll_wx_friends};
        for (int scene = 0; scene < 2; scene++) {
            // The number of requests sent so far, so the new request is the one at index sent.
            int sent = WXAPIFactory.SENT_REQUESTS.size();
            // Reopened on each pass, because choosing a target closes the popup.
            row.findViewById(R.id.pic_ig_share).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(buttons[scene]).performClick();
            assertFalse(popup.isShowing());
            // The request can arrive after the click returns, so the test waits for the list to
            // grow.
            waitFor(() -> WXAPIFactory.SENT_REQUESTS.size() > sent);
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(sent);
            assertEquals(scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals(str(pictures, 0, "showTitle"), req.message.title);
            assertEquals(str(pictures, 0, "showIntro"), req.message.description);
            assertTrue(req.message.thumbData.length > 0);
            assertNotNull(((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
    }

    /** The slips in PictrueListViewAdapter: its appKey was never set, so even a signed-in user got the login dialog;
     *  the empty key that signing out stores was taken for a user. */
    @Test
    public void heartCollectsAndCancelsForSignedInUserAndAsksOthersToSignIn() {
        AppTestSupport.signIn();
        // The id goes in quotes so contains matches it only as a whole quoted value, not inside a
        // longer id.
        String key = LongVrApplication.getCurrentUserKey(), id = "\"" + str(pictures, 0, "showId") + "\"";
        openPictures();
        ImageView heart = list.getChildAt(0).findViewById(R.id.pic_ig_collect), next = list.getChildAt(1).findViewById(R.id.pic_ig_collect);
        int toasts = ShadowToast.shownToastCount();
        heart.performClick();
        next.performClick(); // before the first answer: each answer marks its own picture
        // One toast per answer; the latest is checked, and both hearts are filled below.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A signed-in user must not get the sign-in dialog.
        assertFalse(AppTestSupport.signInOffered());
        assertEquals(R.drawable.favorite_true, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.favorite_true, shadowOf(next.getDrawable()).getCreatedFromResId());
        assertEquals(key, LongVrApplication.getCurrentUserKey());
        // Collection 1 is read back from the server, so the collect reached it.
        assertTrue(AppTestSupport.collection(1).contains(id));

        // A second tap on a collected heart cancels it.
        heart.performClick();
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.favorite_false, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertFalse(AppTestSupport.collection(1).contains(id));

        LongVrApplication.setCurrentUserKey(""); // signed out: 退出登录 stores an empty app_key, which the next start reads
        // With the empty key, the tap must offer the sign-in dialog rather than send a request.
        heart.performClick();
        NiftyDialogBuilder login = (NiftyDialogBuilder) ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        Button button = login.findViewById(R.id.nifty_button2);
        assertEquals("登录", button.getText().toString());
        button.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        openPictures();
        // The first page holds 10 pictures.
        assertEquals(10, list.getCount());
        HomeTabTest.scrollToEnd(list);
        waitFor(() -> list.getCount() == pictures.size());

        // back to the category after another (the pager let its view go): from the first page again, each picture once
        HomeTabTest.tapCategory(main, 0);
        showPictures();
        // 10 again, not the earlier rows plus a repeat of the first page.
        assertEquals(10, list.getCount());
        HomeTabTest.scrollToEnd(list);
        waitFor(() -> list.getCount() == pictures.size());
        // Built through the adapter, because the last row may lie outside the laid-out children.
        View last = list.getAdapter().getView(pictures.size() - 1, null, list);
        assertEquals(str(pictures, pictures.size() - 1, "showTitle"), text(last, R.id.pic_tv_title));
        HomeTabTest.scrollToEnd(list); // an empty page: nothing more
        // Gives any late answer time to change the count before it is checked.
        AppTestSupport.settle(500);
        assertEquals(pictures.size(), list.getCount());
    }
}
