package com.vr.appone;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.vr.appone.global.LongVrApplication;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.SplashActivity;
import com.vr.appone.ui.activity.WelcomActivity;
import com.vr.appone.util.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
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
        AppTestSupport.idle(1500);
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void firstOpenWithoutKeyShowsGuide() {
        assertEquals(SplashActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void laterOpenShowsMainScreenWithThreeTabs() {
        CacheUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_app_first_open", false);
        RuntimeEnvironment.getApplication().onCreate(); // the next start of the app reads the stored flag
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        String[] names = {"首页", "活动", "我的"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textview)).getText().toString());
        }
    }
}
