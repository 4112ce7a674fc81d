/*
 * Shows the movement category as a list of content items with a rolling banner on top, both
 * fetched by POSTs to one endpoint. getSuccessView inflates and binds the layout, then starts the
 * banner request, whose answer becomes a header view of the list. loadData and onLoad both go
 * through requestContent, which appends each page to movementContent, the list the adapter reads.
 * The page counter is shared between onLoad, which raises it, and the error callback, which lowers
 * it. Each list answer switches contentPage and reports FINISH_LOAD_DATA or ERROR_LOAD_DATA to
 * MainActivity's handler.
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
 * 运动类型主碎片
 */
public class MovementFragment extends BaseFragment implements BasePullLayout.OnPullCallBackListener{
    /**
     * Index of the last page asked for by pull-up; it starts at 0 and loadData never sends it, so
     * the first pull-up asks for page 1.
     */
    private int page = 0;

    // 请求参数
    private String category_movement = "0";
    /**
     * Sent as categoryId by both the banner and the list requests; together with showType it
     * selects what the server returns.
     */
    private String category_id = "Exercise";
    /**
     * The banner request sends this as sortbyWay while the list requests send sort_by_def, so the
     * banner and first-page requests differ only in this parameter.
     */
    private String sort_by_time = "1";
    private String sort_by_def = "0";
    /**
     * Only onLoad assigns and sends this; its initial value is never put in a request.
     */
    private String page_index = "" + page;
    /**
     * Banner items from the last parsed banner answer; initViewPager reads it and adds no header
     * while it is null.
     */
    private List<CategoryContent.ContentInfo> contentInfos;
    /**
     * Set to the application context before each request and passed to the Volley callbacks
     * instead of the activity.
     */
    private Context context;

    // HTTP请求标志
    private final String CATEGORY_MOVEMENT_TAG = MovementFragment.class.getSimpleName();
    /**
     * A separate tag lets onDestroyView cancel the banner request alone; list requests carry
     * CATEGORY_MOVEMENT_TAG and are not cancelled there.
     */
    private final String CATEGORY_MOVEMENT_VP_TAG = MovementFragment.class.getSimpleName() + "_vp";    // viewpage
    /**
     * Filled by ButterKnife.bind in initView and set back to null by unbind in onDestroyView.
     */
    @Bind(R.id.category_movement_lv_content)
    ListView categoryMovementLvContent;
    @Bind(R.id.category_movemnt_pl_refresh)
    PullLayout categoryMovemntPlRefresh;

    // 列表数据
    private ArrayList<CategoryContent.ContentInfo> movementContent = new ArrayList<>();

    /**
     * Wraps movementContent itself, so requestContent only has to append to that list and call
     * notifyDataSetChanged.
     */
    private CategoryVideoLsAdapter movementLsAdapter;
    private CategoryRvpDynamicAdapter vpAdapter;


    /**
     * Because initView binds the fields and starts the banner request, the banner is asked for
     * again each time a new view is built.
     */
    @Override
    protected View getSuccessView() {
        View view = View.inflate(getActivity(), R.layout.fragment_movement, null);
        initView(view);
        return view;
    }

    // 加载 rollingpager 和 listview
    private void initView(View view) {
        // Must come first: the lines below use the bound fields.
        ButterKnife.bind(this, view);
        getViewPagerData();
        categoryMovemntPlRefresh.setOnPullListener(this);
        // With pull-down off, the pull layout in practice only raises onLoad for the next page.
        categoryMovemntPlRefresh.setPullDownEnable(false);

        // 加载列表
        movementLsAdapter = new CategoryVideoLsAdapter(movementContent, getActivity());
        // Set while movementContent may still be empty; rows appear once a list answer is
        // appended.
        categoryMovementLvContent.setAdapter(movementLsAdapter);

    }

    @Override
    public void onResume() {
        // Signals only when data is already shown. On the first visit, the list callback sends
        // FINISH_LOAD_DATA itself.
        if (movementContent != null && movementContent.size() != 0) {
            MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
        }
        super.onResume();
    }

    // 获取 rollingpager 的图片资源
    private void getViewPagerData() {

        // Banner and list requests post to this same address and are told apart by their
        // parameters and tag.
        String url = "https://app.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> videoVpMap = new HashMap<>();
        videoVpMap.put("app_key", LongVrApplication.getCurrentUserKey());
        videoVpMap.put("showType", category_movement);
        videoVpMap.put("categoryId", category_id);
        videoVpMap.put("sortbyWay", sort_by_time);

        context = LongVrApplication.getContext();
        // Tagged with CATEGORY_MOVEMENT_VP_TAG so onDestroyView can drop this request.
        VolleyRequest.RequestPost(context, url, CATEGORY_MOVEMENT_VP_TAG, videoVpMap, new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                // A null result or an unparseable body leaves the list without a banner and shows
                // nothing to the user.
                if (result != null) {
                    CategoryContent vpBean = JsonUtil.parseJsonToBean(result, CategoryContent.class);
                    if (vpBean != null) {
                        contentInfos = vpBean.result;
                        initViewPager();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A banner failure only shows the error's text; the list and content page are left
                // as they are.
                ToastUtil.showToast(error.toString());
            }
        });
    }

    // 将 rollingpager 作为头部加入 listview 中
    private void initViewPager() {

        // A non-null but empty result still adds a header, with an adapter that has no items.
        if (contentInfos != null) {
            View rpvView = View.inflate(getActivity(), R.layout.fragment_category_rpv, null);
            RollPagerView rollPagerView = (RollPagerView) rpvView.findViewById(R.id.category_rpv_movie);
            // 获得轮播条屏幕的宽度与屏幕宽度相等
            ViewGroup.LayoutParams layoutParams = rollPagerView.getLayoutParams();
            layoutParams.width = CommonUtil.getScreenWidth(getActivity());
            // Height is three fifths of the width, divided first in integer math: a 1080 px wide
            // screen gives 1080/5=216, then 216*3=648 px; 1082 px gives the same 648 since 1082/5
            // truncates to 216.
            layoutParams.height = (CommonUtil.getScreenWidth(getActivity())/5) * 3;
            rollPagerView.setLayoutParams(layoutParams);
            //设置播放延时时间
            rollPagerView.setPlayDelay(CommonUtil.getInt(R.integer.ViewPagerPlayDelay));
            //设置动画播放时间
            rollPagerView.setAnimationDurtion(CommonUtil.getInt(R.integer.ViewPagerAnimationDurtion));
            // 设置指示器
            rollPagerView.setHintView(new IconHintView(getActivity(), R.drawable.point_focuce, R.drawable.point_normal));
            // 设置适配器
            vpAdapter = new CategoryRvpDynamicAdapter(contentInfos, getActivity());
            rollPagerView.setAdapter(vpAdapter);

            // As a header the banner scrolls with the items; each call that gets here adds another
            // header to the list view.
            categoryMovementLvContent.addHeaderView(rpvView);
        }
    }

    // 获取视频列表
    @Override
    protected void loadData() {
        // First-page request: no pageIndex goes in the map, which is how the error callback tells
        // it from a load-more.
        String url = "https://app.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> videoMap = new HashMap<>();
        videoMap.put("app_key", LongVrApplication.getCurrentUserKey());
        videoMap.put("showType", category_movement);
        videoMap.put("categoryId", category_id);
        videoMap.put("sortbyWay", sort_by_def);

        requestContent(url, videoMap);
    }

    /**
     * Shared by loadData and onLoad; the callback keeps videoMap to see whether this request
     * carried pageIndex.
     */
    private void requestContent(String url, HashMap<String, String> videoMap) {
        context = LongVrApplication.getContext();
        VolleyRequest.RequestPost(context, url, CATEGORY_MOVEMENT_TAG, videoMap, new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                if (result != null) {
                    CategoryContent MoviesBean = JsonUtil.parseJsonToBean(result, CategoryContent.class);
                    // A body that does not parse shows PAGE_EMPTY when nothing is shown yet, closes
                    // the pull and sends FINISH_LOAD_DATA before returning.
                    if (null == MoviesBean) {
                        if (movementContent.size() == 0) contentPage.showPage(PAGE_EMPTY);
                        if( categoryMovemntPlRefresh != null ) categoryMovemntPlRefresh.finishPull();
                        MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
                        return;
                    }
                    List<CategoryContent.ContentInfo> MoviesInfos = MoviesBean.result;
                    // New items go after the existing ones, so the first load and each later page
                    // build one growing list: 10 items and then a page of 10 leave 20 rows.
                    movementContent.addAll(movementContent.size(), MoviesInfos);
                    movementLsAdapter.notifyDataSetChanged();
                    contentPage.showPage(PAGE_SUCCESS);
                } else {
                    // Reached only for a null result; it shows PAGE_EMPTY even when items are
                    // already listed, then falls through to close the pull and report finish.
                    if (result == null) {
                        contentPage.showPage(PAGE_EMPTY);
                    }
                }
                // The null check covers a response that lands after onDestroyView has unbound the
                // views.
                if( categoryMovemntPlRefresh != null ){
                    categoryMovemntPlRefresh.finishPull();
                }

                MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed load-more gives its page back, so the next pull-up asks for it again.
                if (videoMap.containsKey("pageIndex")) page--;
                // If the list is still empty, PAGE_ERROR is shown. Otherwise the existing items stay
                // and only the pull is closed.
                if (movementContent.size() == 0) {
                    contentPage.showPage(PAGE_ERROR);
                }else{
                    if( categoryMovemntPlRefresh != null ){
                        categoryMovemntPlRefresh.finishPull();
                    }
                }
                // Sent in both branches, after the content page or the pull has been updated.
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
            }
        });
    }

    @Override
    public void onDestroyView() {
        // super runs first, then the banner request is cancelled, then unbind clears the view
        // fields so later callbacks find null.
        super.onDestroyView();
        // The banner's answer comes no more to a gone view (a new view asks again).
        LongVrApplication.getRequestQueue().cancelAll(CATEGORY_MOVEMENT_VP_TAG);
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        // No request is made on refresh: a Handler on the calling thread just closes the pull
        // after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryMovemntPlRefresh.finishPull();
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        // page is raised before the request and lowered again when it fails.
        page_index = "" + (++page);
        // With page at 0, a pull-up sets it to 1 and sends pageIndex "1"; if that fails, page goes
        // back to 0 and the next pull-up sends "1" again.
        String url = "https://app.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> videoMap = new HashMap<>();
        videoMap.put("app_key", LongVrApplication.getCurrentUserKey());
        videoMap.put("showType", category_movement);
        videoMap.put("categoryId", category_id);
        videoMap.put("sortbyWay", sort_by_def);
        // The presence of this key, not its value, marks the request as a load-more in onMyError.
        videoMap.put("pageIndex", page_index);
        requestContent(url, videoMap);
    }
}
