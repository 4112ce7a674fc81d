package com.vr.appone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's entry: Robolectric (the app's host here) has no entry point outside JUnit, so this runs LaunchApp. */
public class Launch {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : r.getFailures()) System.out.println("FAILED: " + f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
