/*
 * Writes info logs only when the build-time BuildConfig.LOG_DEBUG flag is set. The Context
 * overload tags each message with the caller's simple class name, or "LongVR" when context is
 * null.
 */
package com.vr.appone.util;

import android.content.Context;
import android.util.Log;

import com.vr.appone.BuildConfig;

/**
 * 日志, 只在 BuildConfig.LOG_DEBUG 为 true 时输出
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void i(Context context, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.i(context == null ? "LongVR" : context.getClass().getSimpleName(), msg);
        }
    }
}
