/*
 * Provides static helpers that read resources, package metadata, the device id and network state,
 * many of them through the application Context from LongVrApplication.getContext(). Methods that
 * take a Context use that Context instead. runOnUiThread is the bridge that ToastUtil uses to
 * reach the main thread from any thread.
 */
package com.vr.appone.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.EditText;

import com.vr.appone.global.LongVrApplication;

/**
 * 常用工具: 资源, 版本, 设备, 网络, 主线程
 */
public class CommonUtil {

    private static Context context() {
        return LongVrApplication.getContext();
    }

    public static String getString(int id) {
        return context().getResources().getString(id);
    }

    public static String[] getStringArray(int id) {
        return context().getResources().getStringArray(id);
    }

    public static int getInt(int id) {
        return context().getResources().getInteger(id);
    }

    public static int getColor(int id) {
        return context().getResources().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return context().getResources().getDrawable(id);
    }

    /**
     * 清单中的 versionName, 例如 "1.4.0"; 查不到时为 ""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    /**
     * IMEI; 没有读取手机状态的权限或取不到时用 ANDROID_ID
     */
    public static String getDeviceId() {
        String id = null;
        try {
            id = ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // 无 READ_PHONE_STATE 权限
        }
        // An empty or null IMEI, including the null left behind when the permission check throws,
        // falls back to ANDROID_ID.
        return TextUtils.isEmpty(id) ? Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID) : id;
    }

    /**
     * 清单 application 下的 meta-data (如 UMENG_CHANNEL)
     */
    public static Bundle getChannelName(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Never returns null: an application without meta-data, or a failed lookup, yields an
            // empty Bundle, so callers can read keys directly.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static boolean isNetworkAvaliable() {
        NetworkInfo info = ((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the info is null, which is reported as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的是否为移动数据网络
     */
    public static boolean isMobileEnabled(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // True only for a connected network of TYPE_MOBILE; Wi-Fi or no network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Detects WeChat by its package name through APKUtils.isAppInstalled.
        return APKUtils.isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 输入框中去掉首尾空白的文字, 不会为 null
     */
    public static String fromEtGetText(EditText et) {
        // Empty input yields "", so callers can test the length without a null check.
        return et.getText() == null ? "" : et.getText().toString().trim();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 在主线程执行: 已在主线程时直接执行, 否则交给主线程的 Handler
     */
    public static void runOnUiThread(Runnable r) {
        // Comparing loopers tells whether the caller is on the main thread. There, r runs inline
        // and keeps call order; other threads queue r on the main Handler and return before it
        // runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            LongVrApplication.getMainHandler().post(r);
        }
    }
}
