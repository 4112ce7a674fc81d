/*
 * Shows a paged list of category content, with an auto-rolling banner added as the list's first
 * row, and fetches both by POST from one endpoint. Building the view queues the banner request,
 * then binds the views and gives the adapter girlContents. loadData asks for the first page and
 * each pull-up calls onLoad for the next one, and both go through requestContent. Its responses
 * are appended to girlContents, the adapter is refreshed, the page state is set through
 * contentPage, and MainActivity's handler is told whether loading finished or failed. The page
 * counter is shared by onLoad and the error path, which steps it back when a later page fails.
 */
package com.vr.appone.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.vr.appone.R;
import com.vr.appone.bean.CategoryContent;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.adapter.CategoryRvpDynamicAdapter;
import com.vr.appone.ui.adapter.CategoryVideoLsAdapter;
import com.vr.appone.ui.view.IconHintView;
import com.vr.appone.ui.view.RollPagerView;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.ToastUtil;
import com.xiaosu.pulllayout.PullLayout;
import com.xiaosu.pulllayout.base.BasePullLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 美女社区fragment
 * IconHintView轮播显示
 */
public class GirlFragment extends BaseFragment implements
        BasePullLayout.OnPullCallBackListener {
    @Bind(R.id.category_girl_ls_content)
    ListView categoryGirlLvContent;
    @Bind(R.id.category_girl_pl_refresh)
    PullLayout categoryGirlPlRefresh;
    /**
     * Application context, taken again before each request.
     */
    private Context context;
    /**
     * Last page number requested. 0 is the first page, which loadData fetches without a pageIndex,
     * so the first pull-up asks for page 1.
     */
    private int page = 0;
    private CategoryVideoLsAdapter girlLsAdapter;
    private final String category_girl = "0";
    private final String category_id = "BeautifulGirl";
    /**
     * sortbyWay values: the banner request sends sort_by_time and both list requests send
     * sort_by_def.
     */
    private String sort_by_time = "1";
    private String sort_by_def = "0";
    /**
     * Starts as "0" because page is already 0 when this field is set; onLoad recomputes it before
     * each load-more request.
     */
    private String page_index = "" + page;
    private List<CategoryContent.ContentInfo> contentInfos;
    private CategoryRvpDynamicAdapter vpAdapter;
    /**
     * Each request type has its own tag, so onDestroyView can cancel only the banner request.
     */
    private final String CATEGORY_GIRL_TAG = GirlFragment.class.getSimpleName();
    private final String CATEGORY_GIRL_VP_TAG = GirlFragment.class.getSimpleName() + "_vp";
    /**
     * Backing list for the ListView adapter. Pages are only appended and never cleared here, and
     * its size decides whether an error replaces the page or keeps the list.
     */
    private ArrayList<CategoryContent.ContentInfo> girlContents = new ArrayList<>();

    @Override
    protected View getSuccessView() {
        View view = View.inflate(getActivity(), R.layout.fragment_girl, null);
        // Only queues the banner request. Its response arrives later on the main thread, after
        // initView has bound the list that initViewpager adds the banner to.
        getViewPagerData();
        initView(view);
        return view;
    }

    /**
     * 初始化View及方法
     */
    private void initView(View view) {
        ButterKnife.bind(this, view);
        // 刷新加载更多
        categoryGirlPlRefresh.setOnPullListener(this);
        // Pull-down is turned off, so pull-up load-more is the gesture in use.
        categoryGirlPlRefresh.setPullDownEnable(false);
        girlLsAdapter = new CategoryVideoLsAdapter(girlContents, getActivity());
        categoryGirlLvContent.setAdapter(girlLsAdapter);
    }

    @Override
    public void onResume() {
        // If items are already loaded, MainActivity is told loading finished without waiting for a
        // new response.
        if (girlContents != null && girlContents.size() != 0) {
            MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
        }
        super.onResume();
    }

    /**
     * 请求Viewpager数据
     */
    private void getViewPagerData() {
        String url = "https://app.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> videoVpMap = new HashMap<>();
        videoVpMap.put("app_key", LongVrApplication.getCurrentUserKey());
        videoVpMap.put("showType", category_girl);
        videoVpMap.put("categoryId", category_id);
        videoVpMap.put("sortbyWay", sort_by_time);
        context = LongVrApplication.getContext();
        VolleyRequest.RequestPost(context, url, CATEGORY_GIRL_VP_TAG, videoVpMap,
                new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        if (result != null) {
                            CategoryContent vpBean = JsonUtil.parseJsonToBean(result, CategoryContent.class);
                            if (vpBean != null) {
                                contentInfos = vpBean.result;
                                initViewpager();
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // 列表已显示时轮播失败不盖住列表
                        if (girlContents.size() == 0) contentPage.showPage(PAGE_ERROR);
                        ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
                    }
                });
    }

    /**
     * 初始化ViewPager
     */
    private void initViewpager() {
        // Nothing is added when the response had no result list.
        if (contentInfos != null) {
            View rpvView = View.inflate(getActivity(), R.layout.fragment_category_rpv, null);
            RollPagerView pagerView = (RollPagerView) rpvView.findViewById(R.id.category_rpv_movie);
            // 设置宽高
            ViewGroup.LayoutParams layoutParams = pagerView.getLayoutParams();
            layoutParams.width = CommonUtil.getScreenWidth(getActivity());
            // Integer division comes first: a width of 1080 gives 1080 / 5 = 216, times 3 = 648,
            // so the banner is 3/5 as tall as it is wide.
            layoutParams.height = CommonUtil.getScreenWidth(getActivity()) / 5 * 3;
            pagerView.setLayoutParams(layoutParams);

            // 设置播放时间间隔
            pagerView.setPlayDelay(CommonUtil.getInt(R.integer.ViewPagerPlayDelay));
            // 设置切换动画时长
            pagerView.setAnimationDurtion(CommonUtil.getInt(R.integer.ViewPagerAnimationDurtion));
            // 设置指示器和适配器
            pagerView.setHintView(new IconHintView(getActivity(), R.drawable.point_focuce, R.drawable.point_normal));
            vpAdapter = new CategoryRvpDynamicAdapter(contentInfos, getActivity());
            pagerView.setAdapter(vpAdapter);
            // The banner becomes the first row of the list and scrolls with it.
            categoryGirlLvContent.addHeaderView(rpvView);
        }
    }

    /**
     * 加载ListView数据
     */
    @Override
    protected void loadData() {
        // First page: no pageIndex parameter, default sort.
        String url = "https://app.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> videoMap = new HashMap<>();
        videoMap.put("app_key", LongVrApplication.getCurrentUserKey());
        videoMap.put("showType", category_girl);
        videoMap.put("categoryId", category_id);
        videoMap.put("sortbyWay", sort_by_def);
        requestContent(url, videoMap);
    }

    /**
     * 封装请求内容的方法（初始以及加载更多）
     */
    private void requestContent(String url, HashMap<String, String> videoMap) {
        context = LongVrApplication.getContext();
        VolleyRequest.RequestPost(context, url, CATEGORY_GIRL_TAG, videoMap,
                new VolleyInterface(context, VolleyInterface.listener,
                        VolleyInterface.errorListener) {
                    public void onMySuccess(String result) {
                        if (result != null) {
                            CategoryContent MoviesBean =
                                    JsonUtil.parseJsonToBean(result, CategoryContent.class);
                            // A response that won't parse finishes the pull and notifies
                            // MainActivity here, then returns so the shared steps below are not
                            // run a second time.
                            if (MoviesBean == null) {
                                // 已有列表时保留列表, 并结束上拉加载
                                if (girlContents.size() == 0) contentPage.showPage(PAGE_EMPTY);
                                if (categoryGirlPlRefresh != null) categoryGirlPlRefresh.finishPull();
                                // 通知MainActivity
                                MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
                                return;
                            }
                            List<CategoryContent.ContentInfo> MoviesInfos = MoviesBean.result;
                            // Appends at the end and keeps earlier pages: 10 rows plus a page of
                            // 10 gives 20.
                            girlContents.addAll(girlContents.size(), MoviesInfos);
                            girlLsAdapter.notifyDataSetChanged();
                            contentPage.showPage(PAGE_SUCCESS);
                        } else if (result == null) {
                            contentPage.showPage(PAGE_EMPTY);
                        }
                        // 刷新加载框消失
                        if (categoryGirlPlRefresh != null) {
                            categoryGirlPlRefresh.finishPull();
                        }
                        // 通知MainActivity
                        MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
                    }

                    public void onMyError(VolleyError error) {
                        // 加载更多失败时页码退回, 下次上拉重新请求这一页
                        if (videoMap.containsKey("pageIndex")) page--;
                        if (girlContents.size() == 0) {
                            contentPage.showPage(PAGE_ERROR);
                        } else {
                            if (categoryGirlPlRefresh != null) {
                                categoryGirlPlRefresh.finishPull();
                            }
                        }
                        // 通知MainActivity
                        MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
                        ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
                    }
                });
    }

    /**
     * Destroy时解绑视图, 并取消轮播请求(新视图会重新请求)
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LongVrApplication.getRequestQueue().cancelAll(CATEGORY_GIRL_VP_TAG);
        // From here on both view fields are null, which the list response callbacks check before
        // calling finishPull.
        ButterKnife.unbind(this);
    }

    /**
     * PullLayout刷新
     */
    @Override
    public void onRefresh() {
        // Only closes the pull indicator after 1000 ms; no data is reloaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryGirlPlRefresh.finishPull();
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        // Pre-increment: page 0 becomes 1 and "1" is sent. If the request fails, requestContent's
        // error path rolls the number back.
        page_index = "" + ++page;
        String url = "https://app.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> videoMap = new HashMap<>();
        videoMap.put("app_key", LongVrApplication.getCurrentUserKey());
        videoMap.put("showType", category_girl);
        videoMap.put("categoryId", category_id);
        videoMap.put("sortbyWay", sort_by_def);
        videoMap.put("pageIndex", page_index);
        requestContent(url, videoMap);
    }
}
