/*
 * Tests the app's start: the welcome screen's delay, the folders and guide on a first open, the
 * two guide pagers' cube turn and start button, and how a stored flag or user key sends later
 * starts straight to the main screen. launch() drives the welcome screen through its delay and
 * returns the intent it started. restart() re-runs the Application's onCreate so stored values are
 * read again within the same test.
 */
package com.vr.appone;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.vr.appone.lib.JazzyViewPager;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.ShowSplashActivity;
import com.vr.appone.ui.activity.SplashActivity;
import com.vr.appone.ui.activity.WelcomActivity;
import com.vr.appone.util.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    private Intent launch() {
        Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        // After 1400 ms nothing has started yet; 100 ms more and the welcome screen has finished,
        // so its switch falls between 1400 and 1500 ms.
        AppTestSupport.idle(1400);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        AppTestSupport.idle(100);
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** The app's next start: the Application reads the stored flags again. */
    private static void restart() {
        // Calls onCreate again on the same Application object, as a new start would.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void firstOpenMakesFoldersAndShowsGuideOnce() {
        Intent next = launch();
        // Each folder is created under external storage in the app's package folder.
        for (String dir : new String[]{"image", "download", "videoImg"}) {
            assertTrue(dir, new File(Environment.getExternalStorageDirectory(), "com.vr.appone/" + dir).isDirectory());
        }
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        SplashActivity guide = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        View start = guide.findViewById(R.id.btn_splash_start);
        JazzyViewPager pager = guide.findViewById(R.id.jazzyViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The default true comes back only when the flag is missing, so false shows that the guide
        // stored it.
        assertFalse(CacheUtils.getBoolean(guide, "is_app_first_open", true));
        restart();
        // After the restart the guide is skipped, so it shows only once.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void guidePagesTurnAsACubeAndOnlyTheLastShowsStart() {
        // Index i pairs each guide screen with its pager's id.
        int[] pagers = {R.id.jazzyViewPager, R.id.setting_vp_guide};
        Class<?>[] screens = {SplashActivity.class, ShowSplashActivity.class};
        for (int i = 0; i < 2; i++) {
            Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            JazzyViewPager pager = a.findViewById(pagers[i]);
            View start = a.findViewById(R.id.btn_splash_start);
            assertEquals(3, pager.getAdapter().getCount());
            if (i == 0) guideTurnsAsACube(pager);
            int[] shown = {View.GONE, View.GONE, View.VISIBLE, View.GONE};
            // Returns from page 2 to page 1 to check that the start button hides again; it shows
            // only on the last page.
            int[] order = {0, 1, 2, 1};
            for (int k = 0; k < 4; k++) {
                pager.setCurrentItem(order[k]);
                assertEquals(shown[k], start.getVisibility());
            }
            pager.setCurrentItem(2);
            start.performClick();
            assertTrue(a.isFinishing());
        }
    }

    /** The guide's cube-out turn with fading, seen half way to the second page. */
    private static void guideTurnsAsACube(JazzyViewPager pager) {
        pager.beginFakeDrag();
        // Dragging left by half the width leaves the pager half way toward page 1.
        pager.fakeDragBy(-pager.getWidth() / 2f); // half way to the second page
        View leaving = pager.getChildAt(0), coming = pager.getChildAt(1);
        // the two pages are the outer faces of a cube turning about their shared edge, both half faded
        assertEquals(-45f, leaving.getRotationY(), 0.5f);
        // The leaving page turns about its right edge (pivot at the width) and the coming page
        // about its left edge (pivot 0), the edge they share.
        assertEquals(pager.getWidth(), leaving.getPivotX(), 0.5f);
        assertEquals(45f, coming.getRotationY(), 0.5f);
        assertEquals(0f, coming.getPivotX(), 0.5f);
        assertEquals(0.5f, leaving.getAlpha(), 0.05f);
        assertEquals(0.5f, coming.getAlpha(), 0.05f);
        pager.endFakeDrag();
    }

    @Test
    public void storedUserKeyGoesStraightToMainScreen() {
        // A non-empty stored key, read again by the restart, must lead to the main screen.
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "app_key", "k123");
        restart();
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
