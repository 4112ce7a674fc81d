/*
 * Shows a three-image guide pager with a cube-out transition and alpha fade, and shows the start
 * button only on the last page. Clicking the button opens MainActivity, stores false under
 * WelcomActivity.IS_FIRST_OPEN through CacheUtils, and finishes this screen. The view setup has to
 * run before the data setup, because the adapter is built from the pager and the image array.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.vr.appone.R;
import com.vr.appone.lib.JazzyViewPager;
import com.vr.appone.ui.adapter.SplashViewPagerAdapter;
import com.vr.appone.util.CacheUtils;

public class SplashActivity extends Activity implements View.OnClickListener{
    private Button btn_splash_start;
    private SplashViewPagerAdapter mViewPagerAdapter;
    private JazzyViewPager mViewPager;
    private int[] mImgIds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The adapter receives this array, so it must be filled before initData runs.
        mImgIds = new int[]{R.mipmap.guide_1,R.mipmap.guide_2,R.mipmap.guide_3};
        // initView must come first: initData passes mViewPager to the adapter, and with these
        // calls swapped it would pass null.
        initView();
        initData();
    }

    private void initData() {
        mViewPagerAdapter = new SplashViewPagerAdapter(mViewPager,mImgIds);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    private void initView() {
        mViewPager = (JazzyViewPager) findViewById(R.id.jazzyViewPager);
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        mViewPager.setFadeEnabled(true); //设置Alpha淡出
        btn_splash_start = (Button) findViewById(R.id.btn_splash_start);
        btn_splash_start.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The last index is getCount()-1. Any other selected page hides the button with
                // GONE, so it takes no layout space.
                if (position == mViewPagerAdapter.getCount()-1) { // 最后一页显示开启按钮
                    btn_splash_start.setVisibility(View.VISIBLE);
                }else {
                    btn_splash_start.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        // finish() then takes this screen off the back stack, so Back from MainActivity does not
        // return to the guide.
        CacheUtils.putBoolean(this,WelcomActivity.IS_FIRST_OPEN,false);
        finish();
    }
}
