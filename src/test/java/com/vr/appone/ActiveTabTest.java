/*
 * Drives the activities tab from the home screen and compares its rows with the server's own
 * obtainActivity answer, fetched directly with a limit of 100. It checks that tapping a row with a
 * url starts a VIEW intent for that url, and that tapping a row whose url is "1" shows a toast and
 * starts nothing. It then switches tabs twice and checks that the list grows to the server's full
 * count and stays there.
 */
package com.vr.appone;

import android.content.*;
import android.support.v4.app.Fragment;
import android.widget.*;

import com.google.gson.*;
import com.vr.appone.ui.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.vr.appone.AppTestSupport.waitFor;
import static com.vr.appone.HomeTabTest.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The activities tab (ActiveFragment): its list from obtainActivity, paged by start/limit, and its links. */
@RunWith(RobolectricTestRunner.class)
public class ActiveTabTest {
    @Before
    public void setUp() {
        // Starts the shared stub server once per JVM and records this test's Volley queue, so the
        // next test's fresh start can cancel it.
        AppTestSupport.server();
    }

    @Test
    public void activitiesListOpensLinksAndLoadsNextPageOnReturn() {
        MainActivity main = HomeTabTest.openHome();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        // Tab 1 is the activities tab; idle(0) then runs the fragment work that the click posted.
        tabs.getChildTabViewAt(1).performClick();
        AppTestSupport.idle(0);
        Fragment active = main.getSupportFragmentManager().findFragmentByTag("活动");
        ListView list = active.getView().findViewById(R.id.active_listview);
        // The rows come from a network thread, so the looper is pumped until they are laid out.
        waitFor(() -> page(active) == 2 && list.getChildCount() > 0);
        // With a limit of 100, one answer holds the whole list, which serves as the reference for
        // titles, urls and the total count.
        String answer = AppTestSupport.post("../service/obtainActivity.do", "start=0&limit=100");
        JsonArray all = new JsonParser().parse(answer).getAsJsonObject().getAsJsonArray("result");
        // The first load holds only 10 rows.
        assertEquals(10, list.getCount());
        assertEquals(all.get(0).getAsJsonObject().get("title").getAsString(),
                ((TextView) list.getChildAt(0).findViewById(R.id.active_item_tv)).getText().toString());

        JsonObject first = all.get(0).getAsJsonObject();
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(first.get("url").getAsString(), browser.getDataString());

        int noLink = 0;
        while (!"1".equals(all.get(noLink).getAsJsonObject().get("url").getAsString())) noLink++;
        // The row may lie off screen, so only its position and id are passed.
        list.performItemClick(null, noLink, noLink);
        assertEquals("别点我，我是有脾气的", ShadowToast.getTextOfLatestToast());
        // The browser intent was already taken off the queue above, so null here means the toast
        // path started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // leaving the tab and coming back asks for the rows after those held (start=10), then for none more
        for (int visit = 0; visit < 2; visit++) {
            tabs.getChildTabViewAt(2).performClick();
            tabs.getChildTabViewAt(1).performClick();
            AppTestSupport.idle(0);
            ListView shown = active.getView().findViewById(R.id.active_listview);
            // After each return, the count must equal the server's total.
            waitFor(() -> page(active) == 2 && shown.getCount() == all.size());
        }
        // 300 ms of real time lets any late answer arrive, so a duplicated page would show in the
        // count.
        AppTestSupport.settle(300);
        ListView shown = active.getView().findViewById(R.id.active_listview);
        assertEquals(all.size(), shown.getCount());
        // getView with no convertView builds the last row even when it is scrolled out of view.
        assertEquals(all.get(all.size() - 1).getAsJsonObject().get("title").getAsString(),
                ((TextView) shown.getAdapter().getView(all.size() - 1, null, shown).findViewById(R.id.active_item_tv)).getText().toString());
    }
}
