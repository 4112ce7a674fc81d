/* Stand-in for the crlayout library's SwipeRefreshListView (not served by any registry): a
   SwipeRefreshAdapterView around a ListView built in code (getScrollView()). */
package com.mylhyl.crlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeRefreshListView extends SwipeRefreshAdapterView<ListView> {

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                SwipeRefreshListView.this.onScrollStateChanged(scrollState != SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                checkLoad();
            }
        });
    }

    @Override
    protected ListView createScrollView(Context context) {
        return new ListView(context);
    }

    @Override
    protected int getItemCount() {
        return mScrollView.getAdapter() == null ? 0 : mScrollView.getCount() - mScrollView.getHeaderViewsCount() - mScrollView.getFooterViewsCount();
    }

    public void setAdapter(ListAdapter adapter) {
        mScrollView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mScrollView.setOnItemClickListener(listener);
    }
}
