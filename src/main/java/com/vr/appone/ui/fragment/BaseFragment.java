/*
 * Wraps each fragment screen in a FrameLayout that stacks four state views (loading, content,
 * error and empty) and shows one of them at a time. onCreateView builds a new ContentPage, which
 * asks the subclass for its content view and shows loading, and then calls loadData. The subclass
 * reports the result through contentPage.showPage from any thread. Tapping the error view switches
 * back to loading and calls loadData again.
 */
package com.vr.appone.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vr.appone.R;

/**
 * 带状态页的Fragment：每次创建视图时先显示加载页，再由子类的loadData在请求结束后
 * 通过 contentPage.showPage 切换到 内容(2)、错误(3) 或 空(4) 页面。
 */
public abstract class BaseFragment extends Fragment {
    public static final int PAGE_LOADING = 1;
    public static final int PAGE_SUCCESS = 2;
    public static final int PAGE_ERROR = 3;
    public static final int PAGE_EMPTY = 4;

    /**
     * Replaced on every onCreateView, so loadData should go through this field rather than a
     * ContentPage kept from an earlier view.
     */
    protected ContentPage contentPage;

    /** 内容页，可以多次调用（视图重建时），返回的View可以是上次的 */
    protected abstract View getSuccessView();

    /** 请求数据，结束后调用 contentPage.showPage */
    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the ContentPage must be assigned before loadData runs, because loadData
        // ends by calling showPage on it.
        contentPage = new ContentPage(getActivity());
        loadData();
        return contentPage;
    }

    public class ContentPage extends FrameLayout {
        /**
         * Indexed directly by the PAGE_ constants, and slot 0 stays empty, so the loops start at
         * 1.
         */
        private final View[] pages = new View[5];

        public ContentPage(Context context) {
            super(context);
            pages[PAGE_LOADING] = stateView(context, "正在加载…", true);
            pages[PAGE_ERROR] = stateView(context, "加载失败，点击重试", false);
            pages[PAGE_ERROR].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(PAGE_LOADING);
                    loadData();
                }
            });
            pages[PAGE_EMPTY] = LayoutInflater.from(context).inflate(R.layout.page_empty, this, false);
            View success = getSuccessView();
            // A content view reused from an earlier view creation may still sit in the old
            // ContentPage, and adding a view that already has a parent throws, so it is detached
            // first.
            if (success.getParent() instanceof ViewGroup) {
                ((ViewGroup) success.getParent()).removeView(success);
            }
            pages[PAGE_SUCCESS] = success;
            for (int i = 1; i < pages.length; i++) {
                addView(pages[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            showPage(PAGE_LOADING);
        }

        private View stateView(Context context, String text, boolean withProgress) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            if (withProgress) {
                layout.addView(new ProgressBar(context));
            }
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView);
            return layout;
        }

        /** 1 加载中, 2 内容, 3 错误, 4 空；可在任意线程调用 */
        public void showPage(final int page) {
            // Off the main thread the call is posted to this view's queue and runs again on the UI
            // thread, where visibility changes must happen.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showPage(page);
                    }
                });
                return;
            }
            for (int i = 1; i < pages.length; i++) {
                // A page number outside 1 to 4 leaves all four views hidden.
                pages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
            }
        }
    }
}
