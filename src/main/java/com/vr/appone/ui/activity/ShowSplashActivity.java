/*
 * Shows three guide images in a JazzyViewPager with a fading cube-out transition, and reveals the
 * start button only on the last page; tapping it finishes the activity.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.vr.appone.R;
import com.vr.appone.lib.JazzyViewPager;
import com.vr.appone.ui.adapter.SplashViewPagerAdapter;

public class ShowSplashActivity extends Activity {
    private JazzyViewPager set_vp_guide;
    private SplashViewPagerAdapter mViewPagerAdapter;
    private Button btn_splash_start;
    private int[] mImgIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_splash);
        initView();

    }

    private void initView() {
        set_vp_guide = (JazzyViewPager) findViewById(R.id.setting_vp_guide);
        btn_splash_start = (Button) findViewById(R.id.btn_splash_start);
        mImgIds = new int[]{
                R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3
        };
        mViewPagerAdapter = new SplashViewPagerAdapter(set_vp_guide, mImgIds);
        // The effect and fade are set before the adapter is attached.
        set_vp_guide.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        set_vp_guide.setFadeEnabled(true);
        set_vp_guide.setAdapter(mViewPagerAdapter);
        set_vp_guide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // With three images the last index is 2, and swiping back from it hides the button
                // again. The pager does not report the first page when it opens, so the button's
                // starting visibility comes from the layout.
                if (position == mViewPagerAdapter.getCount() - 1) {
                    //可见
                    btn_splash_start.setVisibility(View.VISIBLE);
                } else {
                    btn_splash_start.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btn_splash_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes this screen, returning to whatever activity lies beneath it.
                finish();
            }
        });
    }
}
