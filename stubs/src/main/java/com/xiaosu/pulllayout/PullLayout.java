/* Stand-in for the pulllayout library's PullLayout (not served by any registry): BasePullLayout
   with text indicators built in code ("下拉刷新" at the top, "上拉加载更多" at the bottom). */
package com.xiaosu.pulllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xiaosu.pulllayout.base.BasePullLayout;

public class PullLayout extends BasePullLayout {
    private static final String[] HEADER_TEXTS = {"下拉刷新", "释放立即刷新", "正在刷新..."};
    private static final String[] FOOTER_TEXTS = {"上拉加载更多", "释放立即加载", "正在加载..."};

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createIndicator(boolean header) {
        TextView indicator = new TextView(getContext());
        indicator.setGravity(Gravity.CENTER);
        indicator.setHeight((int) (50 * getResources().getDisplayMetrics().density + 0.5f));
        onStateChanged(indicator, header, STATE_PULL);
        return indicator;
    }

    @Override
    protected void onStateChanged(View indicator, boolean header, int state) {
        ((TextView) indicator).setText((header ? HEADER_TEXTS : FOOTER_TEXTS)[state]);
    }
}
