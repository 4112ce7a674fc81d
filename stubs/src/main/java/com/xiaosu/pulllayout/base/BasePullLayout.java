/* Stand-in for the pulllayout library's BasePullLayout (not served by any registry): a ViewGroup
   around one list (its only child from XML). Dragging down while the list is at its top (when
   pull-down is enabled) or up while it is at its end reveals a header or footer indicator; released
   past the indicator's height it stays open and calls onRefresh() or onLoad() until finishPull(). */
package com.xiaosu.pulllayout.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public abstract class BasePullLayout extends ViewGroup {

    public interface OnPullCallBackListener {
        void onRefresh();

        void onLoad();
    }

    /** Indicator states passed to onStateChanged. */
    protected static final int STATE_PULL = 0, STATE_RELEASE = 1, STATE_WORKING = 2;

    private final int mTouchSlop;
    private View mTarget, mHeader, mFooter;
    private OnPullCallBackListener mListener;
    private boolean mPullDownEnable = true, mWorking;
    private int mDirection; // 1 pulling down, -1 pulling up, 0 none
    private float mDownY, mStartY;

    public BasePullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Builds the header (top) or footer (bottom) indicator. */
    protected abstract View createIndicator(boolean header);

    protected abstract void onStateChanged(View indicator, boolean header, int state);

    public void setOnPullListener(OnPullCallBackListener listener) {
        mListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        mPullDownEnable = enable;
    }

    /** Ends a refresh or load: closes the indicator. */
    public void finishPull() {
        mWorking = false;
        scrollTo(0, 0);
        onStateChanged(mHeader, true, STATE_PULL);
        onStateChanged(mFooter, false, STATE_PULL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTarget = getChildAt(0);
        addView(mHeader = createIndicator(true));
        addView(mFooter = createIndicator(false));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mTarget != null) mTarget.measure(w, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        mHeader.measure(w, wrap);
        mFooter.measure(w, wrap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        if (mTarget != null) mTarget.layout(0, 0, w, h);
        mHeader.layout(0, -mHeader.getMeasuredHeight(), w, 0);
        mFooter.layout(0, h, w, h + mFooter.getMeasuredHeight());
    }

    /** Decides from the drag so far whether a pull starts. */
    private boolean startPull(float y) {
        float dy = y - mDownY;
        if (mWorking || mTarget == null) return false;
        if (dy > mTouchSlop && mPullDownEnable && !mTarget.canScrollVertically(-1)) mDirection = 1;
        else if (dy < -mTouchSlop && !mTarget.canScrollVertically(1)) mDirection = -1;
        mStartY = y;
        return mDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDirection == 0) {
            startPull(ev.getY());
        }
        return mDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDirection == 0 && !startPull(ev.getY())) break;
                float offset = (ev.getY() - mStartY) / 2;
                if (offset * mDirection < 0) offset = 0;
                scrollTo(0, -(int) offset);
                View indicator = mDirection > 0 ? mHeader : mFooter;
                onStateChanged(indicator, mDirection > 0, Math.abs(offset) >= indicator.getHeight() ? STATE_RELEASE : STATE_PULL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDirection != 0) release();
                break;
        }
        return true;
    }

    private void release() {
        boolean down = mDirection > 0;
        View indicator = down ? mHeader : mFooter;
        int h = indicator.getHeight();
        mDirection = 0;
        if (h > 0 && Math.abs(getScrollY()) >= h) {
            mWorking = true;
            scrollTo(0, down ? -h : h);
            onStateChanged(indicator, down, STATE_WORKING);
            if (mListener != null) {
                if (down) mListener.onRefresh();
                else mListener.onLoad();
            }
        } else {
            scrollTo(0, 0);
            onStateChanged(indicator, down, STATE_PULL);
        }
    }
}
