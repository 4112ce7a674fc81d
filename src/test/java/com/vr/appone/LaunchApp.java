package com.vr.appone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Not a *Test (surefire skips it): Launch runs it. Starts the server replacement and the launcher activity, lets the
 *  start delay pass, then prints the visible texts of each screen the app reaches: on a first open the guide, whose
 *  start button (on its last page) it taps, as a user would, to reach the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        AppTestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("LAUNCHED " + a.getClass().getName());
        AppTestSupport.idle(1600);
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            AppTestSupport.windowShown(a);
            AppTestSupport.settle(3000);
            AppTestSupport.idle(100); // lets the pending frames run
            System.out.println("SCREEN " + a.getClass().getName());
            dump(a.getWindow().getDecorView(), "");
            ViewPager guide = a.findViewById(R.id.jazzyViewPager);
            if (guide != null) {
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                System.out.println("(last page of the guide, tapping its button)");
                a.findViewById(R.id.btn_splash_start).performClick();
            }
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return; // hidden or off screen
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
