/*
 * Shows the videos of one category tab, passed in through getInstance's arguments, as a list with
 * load-more paging and an auto-playing pager header. onCreate reads the tab and builds the
 * per-category request tags and the app key; getSuccessView keeps one inflated view for the
 * fragment's life and makes the adapter. loadData always asks for the banner, then either reuses
 * rows already held or asks for the first page. The banner's answer, good or bad, posts
 * INIT_VIEWPAGER, whose handling adds the header when there is none and only then attaches the
 * adapter. requestContent fills videoLists for the first load and for each onListLoad page,
 * switches contentPage and reports to MainActivity's handler.
 */
package com.vr.appone.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.mylhyl.crlayout.SwipeRefreshAdapterView;
import com.mylhyl.crlayout.SwipeRefreshListView;
import com.vr.appone.R;
import com.vr.appone.bean.CategoryContent;
import com.vr.appone.bean.CategoryLists;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.adapter.CategoryRvpDynamicAdapter;
import com.vr.appone.ui.adapter.CategoryVideoLsAdapter;
import com.vr.appone.ui.view.ColorPointHintView;
import com.vr.appone.ui.view.RollPagerView;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.DimensUtils;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoFragment extends BaseFragment implements SwipeRefreshAdapterView.OnListLoadListener {
    /**
     * Found by id in initView, not bound by ButterKnife, so unbind leaves it set.
     */
    private SwipeRefreshListView categorySrlRefresh;
    private Context context;
    /**
     * Last page index asked for by load-more; the first request sends no pageIndex.
     */
    private int page = 0;
    /**
     * Banner rows from the latest parsed banner answer; a failed answer leaves the earlier rows,
     * which initViewPager then reuses.
     */
    private List<CategoryContent.ContentInfo> contentInfos;
    /**
     * Inflated once and kept, so a re-created fragment view returns the same layout with its list
     * and header.
     */
    private View view;
    /**
     * showType for both requests; sort_by_time orders the banner and sort_by_def orders the list.
     */
    private String category_movies = "0";
    private CategoryLists.CategoryInfo tabs;
    private String category_id;
    private String appKey;
    private String sort_by_time = "1";
    private String sort_by_def = "0";
    /**
     * Starts as "0", but onListLoad rewrites it before each use.
     */
    private String page_index = "" + page;
    // One pair of request tags per category: a request cancels the earlier ones of its own tab only.
    private String CATEGORY_3D_TAG;
    private String CATEGORY_3D_VP_TAG;
    /**
     * Outlives the view: each adapter made in initView wraps this same list, so rows survive view
     * re-creation.
     */
    private ArrayList<CategoryContent.ContentInfo> videoLists = new ArrayList<>();
    private CategoryVideoLsAdapter videoLsAdapter;
    private CategoryRvpDynamicAdapter vpAdapter;

    /**
     * Sets the "tabs" argument that onCreate reads; a fragment made without it has no arguments to
     * read.
     */
    public static Fragment getInstance(CategoryLists.CategoryInfo tabs) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabs", tabs);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so category_id is still null here on the first attach.
        LogUtils.i("VideoFragment", "-onAttach--" + category_id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.i("VideoFragment", "-onCreate--" + category_id);
        // Requires the arguments set by getInstance.
        tabs = (CategoryLists.CategoryInfo) getArguments().getSerializable("tabs");
        category_id = tabs.categoryId;
        // For a category id "7", the tags are "VideoFragment7" and "VideoFragment7_vp".
        CATEGORY_3D_TAG = VideoFragment.class.getSimpleName() + category_id;
        CATEGORY_3D_VP_TAG = CATEGORY_3D_TAG + "_vp";
        appKey = LongVrApplication.getCurrentUserKey();
        // TextUtils.isEmpty covers both null and "", so a missing user key falls back to
        // DEFALT_APP_KRY.
        if (TextUtils.isEmpty(appKey)) appKey = LongVrApplication.DEFALT_APP_KRY;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getSuccessView() {
        if (null == view) {
            view = View.inflate(getActivity(), R.layout.fragment_movie, null);
        }
        // initView runs on every call, even for the kept view, and replaces videoLsAdapter with a
        // new one over videoLists.
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i("VideoFragment", "-onActivityCreated--" + category_id);
    }

    private void initView(View view) {
        categorySrlRefresh = (SwipeRefreshListView) view.findViewById(R.id.category_srl_refresh);
        categorySrlRefresh.setEnabled(false);
        categorySrlRefresh.setOnListLoadListener(this);
        categorySrlRefresh.getLoadConfig().setLoadViewHeight(40);
        // Made here but attached only by initViewPager after the banner's answer, so the list has
        // no adapter until then.
        videoLsAdapter = new CategoryVideoLsAdapter(videoLists, getActivity());
    }

    private final int INIT_VIEWPAGER = 0;
    /**
     * Built on the thread that creates the fragment, so INIT_VIEWPAGER runs initViewPager on that
     * thread's looper; onDestroyView drops any message still queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_VIEWPAGER: //初始化ViewPager
                    initViewPager();
                    break;
            }
        }
    };

    /**
     * 拿到ViewPager数据
     */
    private void getViewPagerData() {
        String url = "https://app.videoservice.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> videoVpMap = new HashMap<>();
        videoVpMap.put("app_key", appKey);
        videoVpMap.put("showType", category_movies);
        videoVpMap.put("categoryId", category_id);
        videoVpMap.put("sortbyWay", sort_by_time);
        context = LongVrApplication.getContext();
        // Tagged CATEGORY_3D_VP_TAG, which onDestroyView cancels.
        VolleyRequest.RequestPost(context, url, CATEGORY_3D_VP_TAG, videoVpMap, new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                // A null or unparseable body keeps contentInfos as it was.
                if (null != result) {
                    CategoryContent vpBean = JsonUtil.parseJsonToBean(result, CategoryContent.class);
                    if (vpBean != null) {
                        contentInfos = vpBean.result;
                    }
                }
                // Whatever the banner answers, the list gets its adapter.
                handler.sendEmptyMessage(INIT_VIEWPAGER);
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtils.i("onMyerror", "--info" + error);
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
                // Sent on failure too, so the list still gets its adapter.
                handler.sendEmptyMessage(INIT_VIEWPAGER);
            }
        });
    }

    private void initViewPager() {
        // When no banner answer has been parsed yet, no header is built and the list gets its
        // adapter alone.
        if (contentInfos != null) {
            View rpvView = View.inflate(getActivity(), R.layout.fragment_category_rpv, null);
            RollPagerView pagerView = (RollPagerView) rpvView.findViewById(R.id.category_rpv_movie);
            ViewGroup.LayoutParams layoutParams = pagerView.getLayoutParams();
            layoutParams.width = CommonUtil.getScreenWidth(getActivity());
            // Width/5*3 in integer arithmetic: a width of 1080 pixels gives 216*3 = 648.
            layoutParams.height = ((CommonUtil.getScreenWidth(getActivity()) / 5) * 3);
            pagerView.setLayoutParams(layoutParams);
            pagerView.setPlayDelay(CommonUtil.getInt(R.integer.ViewPagerPlayDelay));
            pagerView.setAnimationDurtion(CommonUtil.getInt(R.integer.ViewPagerAnimationDurtion));
            pagerView.setHintView(new ColorPointHintView(getActivity(), CommonUtil.getColor(R.color.LongVRColor), CommonUtil.getColor(R.color.LongVR_background_white)));
            // Left padding of 240 dp and bottom padding of 8 dp, converted to pixels for the hint
            // dots.
            pagerView.setHintPadding(DimensUtils.dpToPx(context, 240.0F), 0, 0, DimensUtils.dpToPx(context, 8.0F));
            vpAdapter = new CategoryRvpDynamicAdapter(contentInfos, getActivity());
            pagerView.setAdapter(vpAdapter);
            LogUtils.i("VideoFragment", "A--==" + category_id);
            // A kept view already has its header from an earlier call, so the old header stays and
            // the newly built banner is not added.
            if (categorySrlRefresh.getScrollView().getHeaderViewsCount() < 1) {
                // Before Android 4.4 a header is only taken while the list has no adapter (a
                // failed banner sets one).
                categorySrlRefresh.setAdapter(null);
                categorySrlRefresh.getScrollView().addHeaderView(rpvView);
            }
        }
        // The list gets its adapter only here, after the header is in place, or without it when
        // the banner failed.
        categorySrlRefresh.setAdapter(videoLsAdapter);
    }

    @Override
    public void onResume() {
        // Tells MainActivity that loading is finished when rows are already held, as on returning
        // to a filled tab.
        if (videoLists != null && videoLists.size() != 0)
            MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
        LogUtils.i("VideoFragment", "-onResume--" + category_id);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("VideoFragment", "-onStart--" + category_id);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("VideoFragment", "-onPause--" + category_id);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("VideoFragment", "-onStop--" + category_id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.i("VideoFragment", "-onDestroyView--" + category_id);
        if (categorySrlRefresh != null) {
            // Ends any load-more footer still showing, since the kept view is returned again
            // later.
            categorySrlRefresh.setLoading(false);
        }
        // The banner's answer comes no more to a gone view (a new view's loadData asks again).
        LongVrApplication.getRequestQueue().cancelAll(CATEGORY_3D_VP_TAG);
        // A queued INIT_VIEWPAGER would otherwise run initViewPager for a view that is gone.
        handler.removeMessages(INIT_VIEWPAGER);
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("VideoFragment", "-onDestroy--" + category_id);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i("VideoFragment", "-onDetach--" + category_id);
    }

    @Override
    protected void loadData() {
        // Only initViewPager attaches the adapter, so without this call the list would stay
        // without one.
        getViewPagerData();
        // A view re-created over rows already held shows them: the banner's answer hands them its new adapter.
        if (videoLists.size() != 0) {
            contentPage.showPage(PAGE_SUCCESS);
            return;
        }
        // First page: no pageIndex; loadData reaches here only with videoLists empty.
        String url = "https://app.videoservice.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> videoMap = new HashMap<>();
        videoMap.put("app_key", appKey);
        videoMap.put("showType", category_movies);
        videoMap.put("categoryId", category_id);
        videoMap.put("sortbyWay", sort_by_def);
        requestContent(url, videoMap);
    }

    private void requestContent(String url, HashMap<String, String> videoMap) {
        context = LongVrApplication.getContext();
        // Tagged CATEGORY_3D_TAG, which onDestroyView does not cancel, so its answer may arrive
        // while no view is shown and still updates videoLists.
        VolleyRequest.RequestPost(context, url, CATEGORY_3D_TAG, videoMap, new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtils.i("VideoFragment", "result-=-=" + result);
                if (null != result) {
                    CategoryContent MoviesBean = JsonUtil.parseJsonToBean(result, CategoryContent.class);
                    if (MoviesBean == null) {
                        // An unparseable body shows PAGE_EMPTY when no rows are shown, ends the load-more
                        // footer and still sends FINISH_LOAD_DATA before returning.
                        if (videoLists.size() == 0) contentPage.showPage(PAGE_EMPTY);
                        if (categorySrlRefresh != null) categorySrlRefresh.setLoading(false);
                        MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
                        return;
                    }

                    List<CategoryContent.ContentInfo> MoviesInfos = MoviesBean.result;
                    // An empty list is filled by the first page and later pages are appended. An
                    // empty page on a non-empty list only shows the no-more toast. An empty first
                    // page or a null list adds nothing and still reaches PAGE_SUCCESS.
                    if (videoLists.size() == 0 && MoviesInfos != null && MoviesInfos.size() != 0) {
                        videoLists.addAll(0, MoviesInfos);
                    } else if (videoLists.size() > 0 && MoviesInfos != null && MoviesInfos.size() != 0) {
                        // Appending at size() puts a load-more page after the earlier rows.
                        videoLists.addAll(videoLists.size(), MoviesInfos);
                    } else if (videoLists.size() > 0 && MoviesInfos != null && MoviesInfos.size() == 0) {
                        // page is not rolled back here, so after an empty page 3 the next pull
                        // asks for 4.
                        ToastUtil.showToast(CommonUtil.getString(R.string.onload_no_more));
                    }
                    videoLsAdapter.notifyDataSetChanged();
                    //正常加载界面
                    contentPage.showPage(PAGE_SUCCESS);
                } else {
                    // Only a null body reaches here.
                    contentPage.showPage(PAGE_EMPTY);
                }
                if (categorySrlRefresh != null) {
                    categorySrlRefresh.setLoading(false);
                }
                // Sent after every success answer, including an empty one.
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed load-more gives its page back, so the next pull asks for it again.
                if (videoMap.containsKey("pageIndex")) page--;
                //如果数据为空显示错误界面
                if (videoLists.size() == 0) {
                    // With no rows, the error page replaces everything; otherwise the rows stay
                    // and only the footer is ended.
                    contentPage.showPage(PAGE_ERROR);
                } else {
                    if (categorySrlRefresh != null) {
                        categorySrlRefresh.setLoading(false);
                    }
                }
                // Errors send ERROR_LOAD_DATA to the main handler, while successes send FINISH_LOAD_DATA.
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
            }
        });
    }

    @Override
    public void onListLoad() {
        //上拉加载
        page_index = "" + ++page;
        String url = "https://app.videoservice.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> videoMap = new HashMap<>();
        videoMap.put("app_key", appKey);
        videoMap.put("showType", category_movies);
        videoMap.put("categoryId", category_id);
        videoMap.put("sortbyWay", sort_by_def);
        // The pageIndex key marks this as load-more, which onMyError checks before rolling page
        // back.
        videoMap.put("pageIndex", page_index);
        requestContent(url, videoMap);
    }
}
