/*
 * Home screen with a tab strip over a ViewPager of categories, plus a search button. loadData
 * posts the category-list request with the app key and showType "0". On success it builds a
 * HomeCategoryVpAdapter over the result and, once the pager exists, posts REFRESH_VP to the
 * handler. The handler attaches the adapter, links and styles the tab strip, and flips pages so
 * the tabs get laid out. getSuccessView reuses one inflated view, and onDestroy cancels any
 * pending request by its tag.
 */
package com.vr.appone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.vr.appone.R;
import com.vr.appone.bean.CategoryLists;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.SearchActivity;
import com.vr.appone.ui.adapter.HomeCategoryVpAdapter;
import com.vr.appone.ui.view.PagerSlidingTab;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.DimensUtils;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    ViewPager homeCategoryVp;
    PagerSlidingTab homeCategoryPst;
    ImageView homeIgSearch;
    public List<CategoryLists.CategoryInfo> categoryInfos;
    public HomeCategoryVpAdapter adapter;
    private String category_Showtype = "0";
    /**
     * Used both as the request tag and in cancelAll in onDestroy, so the two calls must keep using
     * this same value.
     */
    private String CATEGORY_LIST_TAG = HomeFragment.class.getSimpleName();
    /**
     * app key
     */
    private String appKey;
    /**
     * Only REFRESH_VP has a case in handleMessage; any other code falls through and does nothing.
     */
    private final static int REFRESH_VP = 0;
    private final static int REFRESH_PST = 1;
    /**
     * Cached root: it is inflated on the first getSuccessView call and the same tree is returned
     * on every later call.
     */
    private View view;

    @Override
    protected View getSuccessView() {
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.fragment_home1, null);
            LogUtils.i("HomeFragment", "HomeFragment--getSuccessView1--");
        }

        LogUtils.i("HomeFragment", "HomeFragment--getSuccessView2--");
        // Runs on every call, so the three view fields and the search click listener are set again
        // on the cached tree.
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.i("HomeFragment", "HomeFragment--onCreate--");
        appKey = LongVrApplication.getCurrentUserKey();
        // A null or empty user key falls back to DEFALT_APP_KRY before the base class's onCreate
        // runs.
        if (TextUtils.isEmpty(appKey)) {
            appKey = LongVrApplication.DEFALT_APP_KRY;
        }
        super.onCreate(savedInstanceState);

    }

    private void initView(View view) {
        homeCategoryPst = (PagerSlidingTab) view.findViewById(R.id.home_category_pst);
        homeIgSearch = (ImageView) view.findViewById(R.id.home_ig_search);
        homeIgSearch.setOnClickListener(this);
        homeCategoryVp = (ViewPager) view.findViewById(R.id.home_category_vp);
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, and
     * handleMessage touches views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VP:
                    homeCategoryVp.setAdapter(adapter);
                    homeCategoryPst.setViewPager(homeCategoryVp);
                    // Converts 20dp of horizontal tab padding and 14sp of text size into pixels
                    // for the current screen.
                    homeCategoryPst.setTabPaddingLeftRight(DimensUtils.dpToPx(getActivity(),20));
                    homeCategoryPst.setTextSize(DimensUtils.sp2px(getActivity(),14));
                    homeCategoryPst.setTextColor(0xFFFAFAFA);
                    // Zero heights hide both the selected-tab indicator and the underline.
                    homeCategoryPst.setIndicatorHeight(0);
                    homeCategoryPst.setUnderlineHeight(0);
                    homeCategoryPst.setAllCaps(false);

                    //保证每个标签都画完后,pst的大小才可以测量出来,图片才会显示
                    homeCategoryVp.setCurrentItem(categoryInfos.size());
                    ViewTreeObserver observer = homeCategoryVp.getViewTreeObserver();
                    observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing itself first makes this run only on the first pre-draw
                            // after the adapter is attached.
                            homeCategoryVp.getViewTreeObserver().removeOnPreDrawListener(this);
                            //增加一个切换屏来解决问题
                            homeCategoryVp.setCurrentItem(0);
                            homeCategoryVp.setCurrentItem(categoryInfos.size());
                            homeCategoryVp.setCurrentItem(0);
                            return true;
                        }
                    });

                    break;


            }
        }
    };


    @Override
    protected void loadData() {
        LogUtils.i("HomeFragment", "HomeFragment--loadData--");
        String url = "https://app.vrhost.example/vir/system/vrCategoryAction_getCategoryListInterface.do";
        Map<String, String> categoryMap = new HashMap<String, String>();
        categoryMap.put("app_key", appKey);
        categoryMap.put("showType", category_Showtype);

        VolleyRequest.RequestPost(getActivity(), url, CATEGORY_LIST_TAG, categoryMap, new VolleyInterface(getActivity(), VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                CategoryLists categoryMovies = JsonUtil.parseJsonToBean(result, CategoryLists.class);
                if (categoryMovies != null) {
                    categoryInfos = categoryMovies.result;
                    if (categoryInfos!=null){
                        // Pages are built with the fragment's getFragmentManager.
                        adapter = new HomeCategoryVpAdapter(getFragmentManager(), categoryInfos);

                        // homeCategoryVp is set only after initView has run; a response that
                        // arrives earlier builds the adapter but does not attach it.
                        if (homeCategoryVp != null) {
                            handler.sendEmptyMessage(REFRESH_VP);
                        }
                    }

                    // Success is shown whenever parsing returned an object, even if its result
                    // list is null, which leaves the pager without an adapter.
                    contentPage.showPage(PAGE_SUCCESS);
                } else {
                    contentPage.showPage(PAGE_ERROR);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failure shows the error page and the timeout toast, then reports
                // ERROR_LOAD_DATA to MainActivity.
                contentPage.showPage(PAGE_ERROR);
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("HomeFragment", "HomeFragment--onStart--");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("HomeFragment", "HomeFragment--onResume--");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i("HomeFragment", "HomeFragment--onDestroyView--");
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("HomeFragment", "HomeFragment--onDestroy--");
        // 取消未返回的分类请求, 界面销毁后不再回调
        LongVrApplication.getRequestQueue().cancelAll(CATEGORY_LIST_TAG);

    }

    @Override
    public void onClick(View v) {
        // Only homeIgSearch registers this listener, so every click opens SearchActivity without
        // checking v.
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        startActivity(intent);
    }
}
