package com.vr.appone;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Robolectric's hook before each test's app is set up (registered in META-INF/services): the test starts as a new
 *  process would, with no Volley queue, receiver or tap debounce of an earlier test (AppTestSupport.freshProcess). */
public class FreshProcessHook implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        AppTestSupport.freshProcess();
    }
}
