/* Stand-in for the crlayout library's SwipeRefreshAdapterView (not served by any registry): a
   support SwipeRefreshLayout around one scrolling list that also loads more: when the list is
   scrolled to its last item it shows a footer (built in code) and calls onListLoad() until
   setLoading(false). Pull-to-refresh (setEnabled) and load-more (setEnabledLoad) are separate. */
package com.mylhyl.crlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mylhyl.crlayout.internal.ILoadSwipeRefresh;
import com.mylhyl.crlayout.internal.LoadConfig;

public abstract class SwipeRefreshAdapterView<T extends View> extends SwipeRefreshLayout implements ILoadSwipeRefresh {

    public interface OnListLoadListener {
        void onListLoad();
    }

    protected final T mScrollView;
    protected final FrameLayout mContent;
    private final FrameLayout mLoadView;
    private final LoadConfig mLoadConfig = new LoadConfig();
    private OnListLoadListener mListLoadListener;
    private OnRefreshListener mRefreshListener;
    private TextView mLoadText;
    private ProgressBar mLoadProgress;
    private boolean mEnabledLoad = true, mLoading, mCompleted, mScrolling;
    private int mLoadCount = -1;

    public SwipeRefreshAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollView = createScrollView(context);
        mContent = new FrameLayout(context);
        mContent.addView(mScrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadView = new FrameLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        mLoadProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mLoadText = new TextView(context);
        mLoadText.setText("正在加载...");
        mLoadText.setPadding(20, 0, 0, 0);
        row.addView(mLoadProgress);
        row.addView(mLoadText);
        mLoadView.addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadView.setVisibility(GONE);
        mContent.addView(mLoadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Builds the list this view wraps (called from the constructor). */
    protected abstract T createScrollView(Context context);

    /** Number of the adapter's own items (no headers). */
    protected abstract int getItemCount();

    public T getScrollView() {
        return mScrollView;
    }

    @Override
    public boolean canChildScrollUp() {
        return mScrollView.canScrollVertically(-1);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        super.setOnRefreshListener(listener);
    }

    /** Shows the refresh spinner and runs the refresh listener as a swipe would. */
    public void autoRefresh() {
        setRefreshing(true);
        if (mRefreshListener != null) mRefreshListener.onRefresh();
    }

    /** The subclass reports its list's scroll state (true while touched or flinging). */
    protected void onScrollStateChanged(boolean scrolling) {
        mScrolling = scrolling;
        if (scrolling) checkLoad();
    }

    /** Loads when the list shows its last item, once per item count unless the user scrolls. */
    protected void checkLoad() {
        int count = getItemCount();
        if (count > 0 && !mScrollView.canScrollVertically(1) && (count != mLoadCount || mScrolling)) {
            mLoadCount = count;
            loadData();
        }
    }

    @Override
    public void setOnListLoadListener(OnListLoadListener listLoadListener) {
        mListLoadListener = listLoadListener;
    }

    @Override
    public void setEnabledLoad(boolean enabled) {
        mEnabledLoad = enabled;
    }

    @Override
    public boolean isEnabledLoad() {
        return mEnabledLoad;
    }

    @Override
    public void setLoading(boolean loading) {
        mLoading = loading;
        if (loading) {
            mLoadView.getLayoutParams().height = (int) (mLoadConfig.getLoadViewHeight() * getResources().getDisplayMetrics().density + 0.5f);
            mLoadView.requestLayout();
        }
        mLoadView.setVisibility(loading || mCompleted ? VISIBLE : GONE);
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public void setLoadLayoutResource(int loadResource) {
        mLoadView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(loadResource, mLoadView, true);
        mLoadText = null;
        mLoadProgress = null;
    }

    @Override
    public void loadData() {
        if (mListLoadListener == null || !mEnabledLoad || mLoading || mCompleted) return;
        setLoading(true);
        mListLoadListener.onListLoad();
    }

    @Override
    public void setLoadCompleted(boolean completed) {
        mCompleted = completed;
        if (mLoadText != null) mLoadText.setText(completed ? "没有更多了" : "正在加载...");
        if (mLoadProgress != null) mLoadProgress.setVisibility(completed ? GONE : VISIBLE);
        setLoading(false);
    }

    @Override
    public LoadConfig getLoadConfig() {
        return mLoadConfig;
    }
}
