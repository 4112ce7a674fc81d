/*
 * Shows the current user's collected videos in a grid. Tapping one converts the entry into a
 * CategoryContent.ContentInfo and opens VideoInfoActivity with it. getSuccessView binds gridView
 * and creates a CollectVideoAdapter with videoLists. loadData posts the same collect endpoint as
 * the picture fragment with showType "0", prepends the results to videoLists in place, refreshes
 * the adapter and sets the content page state. Outcomes are reported to MainActivity through its
 * mainHandler.
 */
package com.vr.appone.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.vr.appone.R;
import com.vr.appone.bean.CategoryContent;
import com.vr.appone.bean.HomeClassifyAbout;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.VideoInfoActivity;
import com.vr.appone.ui.adapter.CollectVideoAdapter;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeCollectVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @Bind(R.id.collect_gv_contact)
    GridView gridView;
    private Context context;
    private int sinceID=0;
    private final String COLLECT_VIDEO_TAG="home_collext_video_tag";
    //请求参数
    private String COLLECT_VIDEO_TYPE="0";
    /**
     * Evaluated once from sinceID at construction, so pageNum is sent as "0".
     */
    private String COLLECT_VIDEO_SINCEID=sinceID+"";
    private CollectVideoAdapter adapter;
    /**
     * onItemClick uses the grid position as an index into this list.
     */
    public ArrayList<HomeClassifyAbout.ShowMess> videoLists=new ArrayList<>();
    @Override
    protected View getSuccessView() {
        View view= View.inflate(getActivity(), R.layout.fragment_collect_video,null);
        ButterKnife.bind(this,view);
        initView(view);
        return  view;

    }


    private void initView(View view) {
        // The view parameter is not used; setup goes through the bound gridView field.
        adapter = new CollectVideoAdapter(videoLists, getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        // Logs the list size before the request, paired with the size log after insertion.
        LogUtils.i(getActivity(),"loadData1++" + videoLists.size());
        String url= "https://app.vrhost.example/vir/system/vrShowMessAction_getCollectInterface.do";
        HashMap<String,String> videoMap=new HashMap<String,String>();
        // Whatever getCurrentUserKey returns is sent directly, with no fallback to DEFALT_APP_KRY
        // as in the picture fragment.
        videoMap.put("app_key", LongVrApplication.getCurrentUserKey());
        videoMap.put("showType",COLLECT_VIDEO_TYPE);
        videoMap.put("pageNum", COLLECT_VIDEO_SINCEID);
        context = LongVrApplication.getContext();
        VolleyRequest.RequestPost(context,url,COLLECT_VIDEO_TAG,videoMap,new VolleyInterface(context,VolleyInterface.listener,VolleyInterface.errorListener){
            @Override
            public void onMySuccess(String result) {

                if (result!=null){
                    //请求成功，解析数据，并追加到集合；
                    HomeClassifyAbout videoBean = JsonUtil.parseJsonToBean(result, HomeClassifyAbout.class);
                    List<HomeClassifyAbout.ShowMess> videoInfos = videoBean.result.showMess;
                    // An empty list returns before the FINISH_LOAD_DATA message further down is
                    // sent, so MainActivity gets no finish message for this response.
                    if (videoInfos.size()==0) {
                        contentPage.showPage(PAGE_EMPTY);
                        return;
                    }
                    // Prepends: a second load of 2 items puts them at positions 0–1, ahead of the
                    // earlier ones.
                    videoLists.addAll(0,videoInfos);
                    LogUtils.i(getActivity(), "loadData2++" + videoLists.size());
                    adapter.notifyDataSetChanged();
                    contentPage.showPage(PAGE_SUCCESS);
                }else if(result==null){
                    contentPage.showPage(PAGE_EMPTY);
                }
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
            }

            @Override
            public void onMyError(VolleyError volleyError) {
                // Every failure sends ERROR_LOAD_DATA, shows the error page and the timeout toast,
                // whatever the cause.
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
                contentPage.showPage(PAGE_ERROR);
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing keeps a load after the view is rebuilt from prepending onto the previous items.
        videoLists.clear();
        ButterKnife.unbind(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), VideoInfoActivity.class);
        HomeClassifyAbout.ShowMess showMess = videoLists.get(position);
        // Since putExtra stores this custom object, ContentInfo has to be Parcelable or
        // Serializable.
        CategoryContent.ContentInfo contentInfo = CategoryContent.ContentInfo.create(showMess);
        intent.putExtra("videoInfo", contentInfo);
        startActivity(intent);
    }
}
