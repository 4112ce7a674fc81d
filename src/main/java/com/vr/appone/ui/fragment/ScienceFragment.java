/*
 * Shows the videos of the category with id ScienceFantasy as a list, with pull-up paging and an
 * auto-playing pager header. getSuccessView builds the view and starts the banner request, and the
 * banner's answer adds the header to the list. loadData asks for the first page without a page
 * index, and each pull-up in onLoad raises page and asks for that index. Both go through
 * requestContent, which appends rows to scienceContent, the list behind the adapter. Each answer
 * switches contentPage between success, empty and error pages and tells MainActivity's handler
 * that loading finished or failed.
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
 * 科幻
 */

public class ScienceFragment extends BaseFragment implements BasePullLayout.OnPullCallBackListener {
    /**
     * Set in initView by the generated binder and set back to null by ButterKnife.unbind in
     * onDestroyView, which is why the callbacks check categorySciencePlRefresh for null.
     */
    @Bind(R.id.category_science_ls_content)
    ListView categoryScienceLvContent;
    @Bind(R.id.category_science_pl_refresh)
    PullLayout categorySciencePlRefresh;
    private Context context;
    /**
     * Index of the last page asked for by a pull-up; 0 means only the first request, which sends
     * no pageIndex, has been made.
     */
    private int page = 0;
    private List<CategoryContent.ContentInfo> contentInfos;
    /**
     * Sent as showType, categoryId and sortbyWay; the banner uses sort_by_time and the list uses
     * sort_by_def.
     */
    private String category_science = "0";
    private String category_id = "ScienceFantasy";
    private String sort_by_time = "1";
    private String sort_by_def = "0";
    /**
     * Starts as "0", but onLoad rewrites it from page before every use.
     */
    private String page_index = "" + page;
    /**
     * Separate tags let onDestroyView cancel the banner request without touching list requests.
     */
    private final String CATEGORY_SCIENCE_TAG = ScienceFragment.class.getSimpleName();
    private final String CATEGORY_SCIENCE_VP_TAG = ScienceFragment.class.getSimpleName() + "_vp";
    /**
     * Backing list of the adapter; each parsed answer's rows are appended to its end, so rows of
     * all pages stay in the order received.
     */
    private ArrayList<CategoryContent.ContentInfo> scienceContent = new ArrayList<>();
    private CategoryVideoLsAdapter scienceLsAdapter;
    private CategoryRvpDynamicAdapter vpAdapter;

    @Override
    protected View getSuccessView() {
        // The banner request is only started here; initViewPager, which needs the bound list, runs
        // from its answer.
        View view = View.inflate(getActivity(), R.layout.fragment_science, null);
        getViewPagerData();
        initView(view);
        return view;
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
        // Pull-up goes to onLoad and pull-down to onRefresh, but pull-down is switched off right
        // after.
        categorySciencePlRefresh.setOnPullListener(this);
        categorySciencePlRefresh.setPullDownEnable(false);
        // The adapter holds scienceContent itself, so appending to it and calling
        // notifyDataSetChanged is enough to show new rows.
        scienceLsAdapter = new CategoryVideoLsAdapter(scienceContent, getActivity());
        categoryScienceLvContent.setAdapter(scienceLsAdapter);
    }

    @Override
    public void onResume() {
        // Tells MainActivity that loading is finished when rows are already held, as on returning
        // to a filled fragment.
        if (scienceContent != null && scienceContent.size() != 0)
        MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
        super.onResume();
    }

    private void getViewPagerData() {
        // Same endpoint as the list; this request differs only in its tag and sortbyWay.
        String url = "https://app.videoservice.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> videoVpMap = new HashMap<>();
        videoVpMap.put("app_key", LongVrApplication.getCurrentUserKey());
        videoVpMap.put("showType", category_science);
        videoVpMap.put("categoryId", category_id);
        videoVpMap.put("sortbyWay", sort_by_time);
        context = LongVrApplication.getContext();
        // Tagged CATEGORY_SCIENCE_VP_TAG, the tag that onDestroyView cancels.
        VolleyRequest.RequestPost(context, url, CATEGORY_SCIENCE_VP_TAG, videoVpMap, new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                // A null body or one that does not parse leaves contentInfos unchanged and adds no
                // header; an error only shows the time-out toast.
                if (null != result) {
                    CategoryContent vpBean = JsonUtil.parseJsonToBean(result, CategoryContent.class);
                    if (vpBean != null) {
                        contentInfos = vpBean.result;
                        //数据获取正常在
                        initViewPager();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
            }
        });
    }
    private void initViewPager() {
        if (contentInfos != null) {
            View rpvView = View.inflate(getActivity(), R.layout.fragment_category_rpv, null);
            RollPagerView pagerView = (RollPagerView) rpvView.findViewById(R.id.category_rpv_movie);
            ViewGroup.LayoutParams layoutParams = pagerView.getLayoutParams();
            layoutParams.width = CommonUtil.getScreenWidth(getActivity());
            // The banner fills the screen width at 5:3. The width is divided by 5 before
            // multiplying, so 1080 gives 216*3 = 648, and 1083 also gives 648.
            layoutParams.height = ((CommonUtil.getScreenWidth(getActivity()) / 5) * 3);
            pagerView.setLayoutParams(layoutParams);
            pagerView.setPlayDelay(CommonUtil.getInt(R.integer.ViewPagerPlayDelay));
            pagerView.setAnimationDurtion(CommonUtil.getInt(R.integer.ViewPagerAnimationDurtion));
            pagerView.setHintView(new IconHintView(getActivity(), R.drawable.point_focuce, R.drawable.point_normal));
            vpAdapter = new CategoryRvpDynamicAdapter(contentInfos, getActivity());
            pagerView.setAdapter(vpAdapter);
            categoryScienceLvContent.addHeaderView(rpvView);
        }
    }

    @Override
    protected void loadData() {
        // First page: no pageIndex, ordered by sort_by_def.
        String url = "https://app.videoservice.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> videoMap = new HashMap<>();
        videoMap.put("app_key", LongVrApplication.getCurrentUserKey());
        videoMap.put("showType", category_science);
        videoMap.put("categoryId", category_id);
        videoMap.put("sortbyWay", sort_by_def);
        requestContent(url, videoMap);
    }

    /**
     * Shared by loadData and onLoad; whether videoMap holds pageIndex is what marks a pull-up when
     * an error comes back.
     */
    private void requestContent(String url, HashMap<String, String> videoMap) {
        context = LongVrApplication.getContext();
        // Tagged CATEGORY_SCIENCE_TAG, which onDestroyView does not cancel, so this callback can
        // still run after the views are unbound.
        VolleyRequest.RequestPost(context, url, CATEGORY_SCIENCE_TAG, videoMap, new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                if (null != result) {
                    CategoryContent MoviesBean = JsonUtil.parseJsonToBean(result, CategoryContent.class);
                    if (MoviesBean == null) {
                        // Page 4 is shown when the body is null or does not parse and nothing is
                        // shown yet; the pull is closed and FINISH_LOAD_DATA sent.
                        if (scienceContent.size() == 0) contentPage.showPage(PAGE_EMPTY);
                        if (categorySciencePlRefresh != null) categorySciencePlRefresh.finishPull();
                        MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
                        return;
                    }
                    List<CategoryContent.ContentInfo> MoviesInfos = MoviesBean.result;
                    // Inserting at size() appends, so a pull-up's page lands after the rows
                    // already shown.
                    scienceContent.addAll(scienceContent.size(), MoviesInfos);
                    scienceLsAdapter.notifyDataSetChanged();
                    //正常加载界面
                    contentPage.showPage(PAGE_SUCCESS);
                } else if (null == result) {
                    contentPage.showPage(PAGE_EMPTY);
                }
                // Ends the pull whether the body was empty or filled.
                if (categorySciencePlRefresh != null) categorySciencePlRefresh.finishPull();
                // Message 1 is sent after every success response.
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed pull-up gives its page back, so the next one asks for it again.
                if (videoMap.containsKey("pageIndex")) page--;
                //如果数据为空显示错误界面
                if (scienceContent.size() == 0) {
                    // With nothing shown, the whole page turns to the error page; with rows shown,
                    // they stay and only the pull is ended.
                    contentPage.showPage(PAGE_ERROR);
                } else {
                    if (categorySciencePlRefresh != null)
                        categorySciencePlRefresh.finishPull();
                }
                // Errors send ERROR_LOAD_DATA instead of FINISH_LOAD_DATA.
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner's answer comes no more to a gone view (a new view asks again).
        LongVrApplication.getRequestQueue().cancelAll(CATEGORY_SCIENCE_VP_TAG);
        // Sets the bound fields to null, so callbacks arriving later skip finishPull.
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        // Pull-down is switched off in initView; if it fires anyway, the pull is closed after 1000
        // ms without loading anything.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                categorySciencePlRefresh.finishPull();
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        // Pre-increment: from page 0 the request asks for "1"; if it fails, onMyError puts page
        // back to 0, so the next pull asks for "1" again.
        page_index = "" + ++page;
        String url = "https://app.videoservice.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> videoMap = new HashMap<>();
        videoMap.put("app_key", LongVrApplication.getCurrentUserKey());
        videoMap.put("showType", category_science);
        videoMap.put("categoryId", category_id);
        videoMap.put("sortbyWay", sort_by_def);
        videoMap.put("pageIndex", page_index);
        requestContent(url, videoMap);
    }
}
