package com.vr.appone;

import com.vr.appone.global.LongVrApplication;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Robolectric's hook before each test's app is set up (registered in META-INF/services): the earlier test's Volley
 *  queue answers no more, so a late answer of that test cannot reach the main looper while the next test starts. */
public class EarlierTestQueue implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (LongVrApplication.requestQueue != null) AppTestSupport.stop(LongVrApplication.requestQueue);
    }
}
