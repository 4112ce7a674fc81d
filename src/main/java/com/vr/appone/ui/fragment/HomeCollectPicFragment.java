/*
 * Shows the current user's collected pictures in a grid and opens a tapped picture's content URL
 * in WebActivity. onCreate resolves the app key. getSuccessView inflates the layout, binds
 * gridView and creates a CollectPicAdapter with picLists. loadData posts the collect request, and
 * its callback adds the results to picLists in place, calls notifyDataSetChanged and switches the
 * base class's content page. Each load outcome is also reported to MainActivity through its
 * mainHandler.
 */
package com.vr.appone.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.vr.appone.R;
import com.vr.appone.bean.HomeClassifyAbout;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.WebActivity;
import com.vr.appone.ui.adapter.CollectPicAdapter;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//主页-图片收藏部分
public class HomeCollectPicFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @Bind(R.id.collect_gv_contact)
    GridView gridView;
    private Context context;
    private String appKey;
    /**
     * sinceID is read only once, when COLLECT_PIC_SINCEID is initialised, so the pageNum sent
     * stays "0" unless that string field itself is reassigned.
     */
    private int sinceID=0;
    private final String COLLECT_PIC_TAG="home_collext_pic_tag";
    //请求参数
    private String COLLECT_PIC_TYPE="1";
    private String COLLECT_PIC_SINCEID=sinceID+"";
    private CollectPicAdapter adapter;
    private ArrayList<HomeClassifyAbout.ShowMess> picLists=new ArrayList<>();
    /**
     * Holds the size of picLists after the last non-empty response.
     */
    private int preCount=0;
    private int lastCount=0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // A null or empty user key falls back to DEFALT_APP_KRY, and this happens before
        // super.onCreate so appKey is already set when the base class's create logic runs.
        appKey = LongVrApplication.getCurrentUserKey();
        if (TextUtils.isEmpty(appKey)) {
            appKey = LongVrApplication.DEFALT_APP_KRY;
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected View getSuccessView() {
        View view= View.inflate(getActivity(), R.layout.fragment_collect_pic,null);
        // Binding must come before initView, which dereferences gridView.
        ButterKnife.bind(this,view);
        initView();
        return view;
    }

    private void initView() {
        // onItemClick uses the grid position as an index into picLists, which holds as long as the
        // adapter shows this list in order.
        adapter = new CollectPicAdapter(picLists, getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        String url= "https://app.vrhost.example/vir/system/vrShowMessAction_getCollectInterface.do";
        HashMap<String,String> videoMap=new HashMap<String,String>();
        videoMap.put("app_key", appKey);
        videoMap.put("showType",COLLECT_PIC_TYPE);
        videoMap.put("pageNum", COLLECT_PIC_SINCEID);
        context = LongVrApplication.getContext();
        VolleyRequest.RequestPost(context,url,COLLECT_PIC_TAG,videoMap,new VolleyInterface(context,VolleyInterface.listener,VolleyInterface.errorListener){
            @Override
            public void onMySuccess(String result) {

                // A null result shows the empty page, and FINISH_LOAD_DATA is still sent after the
                // branch.
                if (result!=null){
                    //请求成功，解析数据，并追加到集合；
                    HomeClassifyAbout videoBean = JsonUtil.parseJsonToBean(result, HomeClassifyAbout.class);
                    List<HomeClassifyAbout.ShowMess> picInfos = videoBean.result.showMess;
                    // An empty list shows the empty page and sends FINISH_LOAD_DATA itself before
                    // returning, so MainActivity gets one finish message on either path.
                    if (picInfos.size()==0) {
                        contentPage.showPage(PAGE_EMPTY);
                        MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
                        return;
                    }
                    // New items go to the front: after a load of 3 items and then a load of 2, the
                    // second batch sits at positions 0–1 and the first at 2–4.
                    picLists.addAll(0, picInfos);
                    adapter.notifyDataSetChanged();
                    //获取条目
                    preCount= picLists.size();
                    contentPage.showPage(PAGE_SUCCESS);
                }else if(result==null){
                    contentPage.showPage(PAGE_EMPTY);
                }
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
            }

            @Override
            public void onMyError(VolleyError volleyError) {
                // Every failure sends ERROR_LOAD_DATA instead of FINISH_LOAD_DATA and shows the
                // network timeout toast, whatever the VolleyError cause.
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
                contentPage.showPage(PAGE_ERROR);
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));

            }
        });

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing means a load after the view is rebuilt starts from an empty list instead of
        // prepending onto the old items.
        picLists.clear();
        ButterKnife.unbind(this);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // showContentUrl is forwarded unchecked under the "address" extra, so a null URL reaches
        // WebActivity as null.
        HomeClassifyAbout.ShowMess showMess = picLists.get(position);
        String address = showMess.showContentUrl;
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("address", address);
        startActivity(intent);
    }

}
