/*
 * A ViewPager whose PageTransformer calls animatePage for each page on every scroll step, using
 * the chosen effect and fade flag.
 */
package com.vr.appone.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带切换特效的ViewPager：CubeOut 把相邻两页当作立方体的两个外侧面转动；开启淡出时，翻页中的两页离中间越远越透明。
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, CubeOut
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private boolean mFadeEnabled = false;

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                animatePage(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
        requestLayout();
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
        requestLayout();
    }

    /** position: 0 为当前页，-1 在左侧，1 在右侧 */
    private void animatePage(View page, float position) {
        boolean inRange = position > -1 && position < 1;
        if (mEffect == TransitionEffect.CubeOut && inRange) {
            // A page on the left pivots on its right edge and one on the right on its left edge,
            // so the pair turns about their shared edge. For example, position -0.5 rotates -45
            // degrees, and with fading on it gets alpha 0.5.
            page.setPivotX(position < 0 ? page.getWidth() : 0f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(90f * position);
        } else {
            // Resets pages out of range, and every page in Standard mode, so no rotation from an
            // earlier effect stays on a page.
            page.setRotationY(0f);
        }
        page.setAlpha(mFadeEnabled && inRange ? 1f - Math.abs(position) : 1f);
    }
}
