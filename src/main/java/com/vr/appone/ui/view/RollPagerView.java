/*
 * Hosts a ViewPager and an optional HintView and runs autoplay as one Runnable that keeps
 * reposting itself on this view's message queue. startPlay always removes any pending run before
 * it posts, so setters, touches and attach events never stack timers. The page-change listener
 * moves the hint dots to the current page, and initHint rebuilds the dots when the adapter or the
 * hint view changes.
 */
package com.vr.appone.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的广告条：内部一个ViewPager，每隔playDelay毫秒切到下一页（最后一页后回到第一页），
 * 手指按住时暂停；底部的HintView用圆点标出当前页。
 */
public class RollPagerView extends RelativeLayout {
    private final ViewPager mViewPager;
    private HintView mHintView;
    /**
     * Milliseconds between page turns; zero or less stops autoplay, because startPlay then posts
     * nothing.
     */
    private int playDelay = 3000;
    /**
     * Hint padding is stored so that a hint view set later still receives it.
     */
    private int hintLeft, hintTop, hintRight, hintBottom;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps back to the first page: with 4 pages, page 3 advances to
                // (3+1)%4 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            // Re-arms itself even when no page was turned, and startPlay decides whether to post
            // again.
            startPlay();
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // Fragment-based adapters place their pages in the pager by its id, so a pager created in
        // code needs one.
        mViewPager.setId(generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView != null) {
                    mHintView.setCurrent(position);
                }
            }
        });
    }

    public void setPlayDelay(int delay) {
        playDelay = delay;
        startPlay();
    }

    /** 设置每次翻页动画的时长（毫秒） */
    public void setAnimationDurtion(final int duration) {
        // Replaces ViewPager's private mScroller through reflection with one whose startScroll
        // drops the duration ViewPager computes and uses the given one instead, which also affects
        // autoplay page turns.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // 取不到滚动器时保持ViewPager自带的时长
        }
    }

    public void setHintView(HintView hintView) {
        if (mHintView != null) {
            removeView(mHintView);
        }
        mHintView = hintView;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(hintView, params);
        hintView.setPadding(hintLeft, hintTop, hintRight, hintBottom);
        initHint();
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        hintLeft = left;
        hintTop = top;
        hintRight = right;
        hintBottom = bottom;
        if (mHintView != null) {
            mHintView.setPadding(left, top, right, bottom);
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        // Order matters: the dots need the new adapter's page count, and the timer restarts with a
        // full delay.
        mViewPager.setAdapter(adapter);
        initHint();
        startPlay();
    }

    private void initHint() {
        if (mHintView != null && mViewPager.getAdapter() != null) {
            mHintView.initView(mViewPager.getAdapter().getCount());
            mHintView.setCurrent(mViewPager.getCurrentItem());
        }
    }

    private void startPlay() {
        removeCallbacks(playTask);
        if (playDelay > 0 && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 1) {
            postDelayed(playTask, playDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Pressing on the banner cancels the pending turn, and lifting the finger or a cancelled
        // gesture restarts a full delay.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(playTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops autoplay while the view is off screen, and onAttachedToWindow resumes it.
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }

    /** 轮播条底部的页码圆点，子类给出当前页和其它页的图形 */
    public abstract static class HintView extends LinearLayout {
        /**
         * Empty until initView runs, so a setCurrent call before any adapter exists does nothing.
         */
        private ImageView[] dots = new ImageView[0];

        public HintView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        protected abstract Drawable makeFocusDrawable();

        protected abstract Drawable makeNormalDrawable();

        /**
         * Rebuilds all the dots for count pages with 4dp margins, but they stay without images
         * until setCurrent runs, which is why initHint calls it right after.
         */
        void initView(int count) {
            removeAllViews();
            dots = new ImageView[count];
            int margin = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < count; i++) {
                dots[i] = new ImageView(getContext());
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, margin, margin, margin);
                addView(dots[i], params);
            }
        }

        void setCurrent(int current) {
            for (int i = 0; i < dots.length; i++) {
                // Every dot gets a newly made drawable on each page change, and a current index
                // outside the range leaves all dots normal.
                dots[i].setImageDrawable(i == current ? makeFocusDrawable() : makeNormalDrawable());
            }
        }
    }
}
