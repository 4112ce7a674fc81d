/*
 * Builds one TextView tab per adapter page when setViewPager is called, then keeps the strip in
 * step with the pager through a page-change listener. While the pager scrolls, the listener stores
 * the page and its fractional offset, scrolls the strip to keep the moving tab centered and
 * redraws. onDraw then slides the indicator between the current tab and the next one. When a page
 * is selected the tab styles are applied again, so the current tab is bold and the others are
 * faded.
 */
package com.vr.appone.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方可横向滚动的标签条：标签文字取自适配器的getPageTitle，点击标签切换页面，
 * 当前页的标签加粗并在下方画指示条，整条底部画一条分割线。
 */
public class PagerSlidingTab extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Page index and fraction written by onPageScrolled and read by onDraw, which together place
     * the indicator between two tabs.
     */
    private int currentPosition;
    private float currentOffset;
    private int tabPadding;
    private int textSize;
    private int textColor = 0xFF666666;
    private final int indicatorColor = 0xFF43CBBE;
    private final int underlineColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private boolean allCaps = true;

    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // Clears the will-not-draw flag so that this view's onDraw, which paints the indicator and
        // the underline, gets called.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        tabPadding = (int) (24 * density);
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (2 * density);
        // 12sp converted to pixels, to match the px unit that updateTabStyles applies.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // A pager without an adapter throws here, before any listener is added to it.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                // Driven by the continuous scroll callback, so the strip follows a drag smoothly
                // instead of jumping when the page settles.
                scrollToChild(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles();
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener captures its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Syncs the indicator to the pager's current page before any scroll callback has arrived.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(textColor);
            tab.setAllCaps(allCaps);
            // Selection is read from the pager rather than from currentPosition, which during a
            // drag can still be the page being left.
            boolean selected = pager != null && i == pager.getCurrentItem();
            // 当前标签加粗，其余标签略透明
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(selected ? 1f : 0.7f);
        }
    }

    private void scrollToChild(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centers the tab in the strip, shifted by the scroll fraction: a 100 px tab at left
            // 300 with offset 0.5 in a 400 px strip scrolls to 300 + 50 − 200 + 50 = 200.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - getWidth() / 2 + tab.getWidth() / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null && indicatorHeight > 0) {
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = tabsContainer.getChildAt(currentPosition + 1);
            if (next != null && currentOffset > 0f) {
                // Linear interpolation toward the next tab: halfway between a tab spanning 0–100
                // and one spanning 100–180, the indicator spans 50–140.
                left += currentOffset * (next.getLeft() - left);
                right += currentOffset * (next.getRight() - right);
            }
            paint.setColor(indicatorColor);
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        }
        if (underlineHeight > 0) {
            paint.setColor(underlineColor);
            // The underline spans the whole tab container, which can be wider than the visible
            // strip when the tabs overflow.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        }
    }

    /**
     * Setters that change text or padding restyle the existing tabs at once, while the height
     * setters only need a redraw.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        tabPadding = paddingPx;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPadding;
    }

    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setIndicatorHeight(int heightPx) {
        indicatorHeight = heightPx;
        invalidate();
    }

    public void setUnderlineHeight(int heightPx) {
        underlineHeight = heightPx;
        invalidate();
    }

    public void setAllCaps(boolean textAllCaps) {
        allCaps = textAllCaps;
        updateTabStyles();
    }
}
