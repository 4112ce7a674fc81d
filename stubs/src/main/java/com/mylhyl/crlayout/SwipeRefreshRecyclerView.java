/* Stand-in for the crlayout library's SwipeRefreshRecyclerView (not served by any registry): a
   SwipeRefreshAdapterView around a RecyclerView built in code, with an optional empty view shown
   while the adapter is missing or empty. */
package com.mylhyl.crlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SwipeRefreshRecyclerView extends SwipeRefreshAdapterView<RecyclerView> {
    private View mEmptyView;
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                SwipeRefreshRecyclerView.this.onScrollStateChanged(newState != RecyclerView.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoad();
            }
        });
    }

    @Override
    protected RecyclerView createScrollView(Context context) {
        return new RecyclerView(context);
    }

    @Override
    protected int getItemCount() {
        return mScrollView.getAdapter() == null ? 0 : mScrollView.getAdapter().getItemCount();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mScrollView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mScrollView.getAdapter() != null) mScrollView.getAdapter().unregisterAdapterDataObserver(mObserver);
        mScrollView.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(mObserver);
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        if (mEmptyView != null) mContent.removeView(mEmptyView);
        mEmptyView = emptyView;
        if (emptyView.getParent() != null) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        mContent.addView(emptyView, 1);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView != null) mEmptyView.setVisibility(getItemCount() == 0 ? VISIBLE : GONE);
    }
}
