/*
 * Launch screen that creates three app directories on external storage and saves their paths in
 * public static fields that other screens read; VideoDownloadActivity uses videoImgFileStr for
 * cover thumbnails. After 1.5 seconds it opens SplashActivity or MainActivity and finishes.
 * Leaving early cancels the pending jump in onDestroy.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.vr.appone.global.LongVrApplication;
import com.vr.appone.util.CommonUtil;

import java.io.File;

public class WelcomActivity extends Activity {

    private Intent intent = null;
    private Handler handler = new Handler();

    public static final String APP_KEY = "app_key";
    public static final String IS_FIRST_OPEN = "is_app_first_open";

    /**
     * Empty until onCreate runs; each path then ends with a separator, so a file name can be
     * appended directly.
     */
    public static String imageFileStr = "";
    public static String downloadFileStr = "";
    public static String videoImgFileStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //项目目录
        imageFileStr = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + CommonUtil.getPackageName() + File.separator + "image" + File.separator;
        downloadFileStr = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + CommonUtil.getPackageName() + File.separator + "download" + File.separator;
        videoImgFileStr = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CommonUtil.getPackageName() + File.separator + "videoImg" + File.separator;
        File imageDir = new File(imageFileStr);
        File downloadDir = new File(downloadFileStr);
        File videoImgDir = new File(videoImgFileStr);
        // mkdirs also creates any missing parent directories.
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        if (!videoImgDir.exists()) {
            videoImgDir.mkdirs();
        }



        // Waits 1500 ms on the main thread before moving on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // SplashActivity opens only on a first launch with no stored user key; every other
                // case goes to MainActivity.
                if (LongVrApplication.isFirstOpen() && TextUtils.isEmpty(LongVrApplication.getCurrentUserKey())) {
                    intent = new Intent(WelcomActivity.this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(WelcomActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        },1500);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开时取消延时跳转
        handler.removeCallbacksAndMessages(null);
    }


}
