/*
 * Shows one picture full screen on black and closes when the picture is tapped.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vr.appone.global.ImageLoaderOptions;

/**
 * 全屏查看一张图片（intent 的 "url"），点击图片关闭。
 */
public class ShowPicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        // Scales the whole picture to fit while keeping its proportions, so nothing is cropped.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        // With no "url" extra the address is null, and head_options then shows the default head
        // image, as it also does while loading or after a failure.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), imageView, ImageLoaderOptions.head_options);
    }
}
