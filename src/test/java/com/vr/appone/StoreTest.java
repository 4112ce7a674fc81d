/*
 * Robolectric tests of the store screen opened from the Mine tab: product cards loaded from the
 * test server, buy buttons that start a link intent, and the empty page shown after a failed load.
 * setUp makes Robolectric refuse to start any activity that nothing resolves, and installs a
 * browser for http and https links. Because of this, a buy intent is addressed to the TAOBAO
 * component only when a test has installed it; otherwise it stays implicit with no component.
 * Cards are reached through views inside the RecyclerView, since the list is found by walking up
 * from a card's image.
 */
package com.vr.appone;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mylhyl.crlayout.SwipeRefreshRecyclerView;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.VRStoreActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static com.vr.appone.AppTestSupport.offline;
import static com.vr.appone.AppTestSupport.tapMine;
import static com.vr.appone.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * The activity that the first test registers with install(), so a matching buy link is sent
     * straight to it.
     */
    private static final ComponentName TAOBAO = new ComponentName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");

    @Before
    public void setUp() {
        AppTestSupport.server();
        // a started screen must be one the device has: a browser, and Taobao where a test installs it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install(new ComponentName("org.example.browser", "org.example.browser.BrowserActivity"));
    }

    /** Installs an app's activity that opens http(s) links. */
    private static void install(ComponentName activity) {
        // Registers the activity and then a VIEW filter for it.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(activity);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents resolve only to filters that carry CATEGORY_DEFAULT.
        view.addCategory(Intent.CATEGORY_DEFAULT);
        // Schemes are added without a host, so any http or https link matches.
        view.addDataScheme("http");
        view.addDataScheme("https");
        pm.addIntentFilterForActivity(activity, view);
    }

    private static VRStoreActivity openStore() {
        // tapMine returns the intent started by the chosen Mine-tab entry; the store is built from
        // it.
        Intent next = tapMine(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.mine_ll_store);
        return Robolectric.buildActivity(VRStoreActivity.class, next).setup().get();
    }

    private static RecyclerView cards(VRStoreActivity s) {
        // Walks up two parents from the first card image: first to the card, then to the
        // RecyclerView inside the swipe-refresh view. At least one card must be bound, or
        // findViewById returns null and the walk fails.
        return (RecyclerView) s.findViewById(R.id.store_srRecycleView).findViewById(R.id.store_ig_show).getParent().getParent();
    }

    private static Intent buy(VRStoreActivity s, int card) {
        RecyclerView list = cards(s);
        // card indexes the laid-out child views, not adapter positions.
        list.getChildAt(card).findViewById(R.id.store_btn_buy).performClick();
        // The intent started by the click, or null if none was started.
        return shadowOf(s).getNextStartedActivity();
    }

    @Test
    public void productCardsAndBuyingOpensTaobaoOrBrowser() {
        install(TAOBAO);
        VRStoreActivity s = openStore();
        assertEquals("VR商城", text(s, R.id.title_tv_page));
        // Waits until the first card is bound before counting.
        AppTestSupport.waitFor(() -> s.findViewById(R.id.store_btn_buy) != null);
        // The server's page gives 10 products, and the refresh spinner has stopped.
        assertEquals(10, cards(s).getAdapter().getItemCount());
        assertFalse(((SwipeRefreshRecyclerView) s.findViewById(R.id.store_srRecycleView)).isRefreshing());
        View first = cards(s).getChildAt(0);
        assertEquals("VR眼镜标准版", text(first, R.id.store_tv_title));
        assertEquals("手机VR眼镜，适配4.7-6寸手机", text(first, R.id.store_tv_desc));
        assertEquals("市场售价:¥99", text(first, R.id.store_tv_price));
        ImageView image = first.findViewById(R.id.store_ig_show);
        // Images load asynchronously; a bitmap 160 pixels wide counts as the product image having
        // arrived.
        AppTestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160);

        // With TAOBAO installed, card 0's link is sent to that component, while card 1's link
        // stays implicit with a null component, so it resolves to the browser.
        Intent taobao = buy(s, 0);
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        assertEquals(TAOBAO, taobao.getComponent());
        assertEquals("https://item.taobao.example/item.htm?id=1001", taobao.getDataString());
        Intent browser = buy(s, 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull(browser.getComponent());
        assertEquals("http://www.appone.example/store/2.html", browser.getDataString());

        s.findViewById(R.id.title_ig_arrow).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void taobaoLinkWithoutTaobaoOpensBrowser() {
        VRStoreActivity s = openStore();
        AppTestSupport.waitFor(() -> s.findViewById(R.id.store_btn_buy) != null);
        // Without the install, the same first-card link is sent implicitly.
        Intent browser = buy(s, 0);
        assertNull(browser.getComponent());
        assertEquals("https://item.taobao.example/item.htm?id=1001", browser.getDataString());
    }

    @Test
    public void failedLoadStopsTheSpinnerOnTheEmptyPage() {
        // offline returns the lambda's value; the store is opened and its spinner awaited while
        // the network is unavailable.
        SwipeRefreshRecyclerView list = offline(() -> {
            SwipeRefreshRecyclerView l = openStore().findViewById(R.id.store_srRecycleView);
            AppTestSupport.waitFor(() -> !l.isRefreshing());
            return l;
        });
        ArrayList<View> empty = new ArrayList<>();
        // findViewsWithText collects views whose text matches the placeholder; the first match
        // must actually be on screen.
        list.findViewsWithText(empty, "暂无内容", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(empty.get(0).isShown());
    }
}
