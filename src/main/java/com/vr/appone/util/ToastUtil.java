/*
 * Shows a short toast on the application Context through CommonUtil.runOnUiThread, so background
 * threads may call it; on the main thread the toast is shown at once.
 */
package com.vr.appone.util;

import android.widget.Toast;

import com.vr.appone.global.LongVrApplication;

/**
 * 短提示, 任意线程可调用
 */
public class ToastUtil {

    public static void showToast(final String text) {
        CommonUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LongVrApplication.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
