/*
 * Shows a store product list fetched once from a server. onCreate builds the view, which starts
 * the refresh indicator and disables the view, then sets context and an empty list, and then
 * initData posts openid, a start offset and a limit of 10. When the status is 200, the result list
 * is sent to handler as a message, and handleMessage builds a new VRStoreRcAdapter and stops the
 * indicator. Any other status, and any request error, stops the indicator directly.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mylhyl.crlayout.SwipeRefreshAdapterView;
import com.mylhyl.crlayout.SwipeRefreshRecyclerView;
import com.vr.appone.R;
import com.vr.appone.bean.ProductInfo;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.adapter.VRStoreRcAdapter;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * VR商城页面
 */
public class VRStoreActivity extends Activity implements View.OnClickListener, SwipeRefreshAdapterView.OnListLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView titleIgArrow;
    private TextView titleTvPage;
    private String TAG = VRStoreActivity.class.getSimpleName();
    private Context context;
    private SwipeRefreshRecyclerView srRecycleView;
    private List<ProductInfo.ResultBean> productLists;
    /**
     * This is 0, which is also a new Message's default what. So the message obtained in initData
     * matches this case without setting what.
     */
    private static final int REFRESH_DATA = 0;
    /**
     * A Handler made with no arguments binds to the looper of the thread that builds it, here the
     * one creating the activity, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    // This local shadows the field. Each message builds a new adapter from
                    // msg.obj, so the list is replaced, not appended to.
                    List<ProductInfo.ResultBean> productLists = (List<ProductInfo.ResultBean>) msg.obj;
                    VRStoreRcAdapter adapter = new VRStoreRcAdapter(productLists, context);
                    srRecycleView.setAdapter(adapter);
                    srRecycleView.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrstore);
        initView();
        // context must be set before initData, because RequestPost, VolleyInterface and the
        // adapter in handleMessage all receive it.
        context = this;
        // Starting empty makes the first start offset "0".
        productLists = new ArrayList<>();
        initData();

    }

    private void initData() {
        String url = "https://dev.service.example/vir/service/obtainProduct.do";
        HashMap<String, String> params = new HashMap<>();
        params.put("openid", LongVrApplication.getOpen_id());
        // The offset is the current list size. With the empty list from onCreate it is "0", and
        // limit asks for 10 items.
        params.put("start", "" + productLists.size());
        params.put("limit", "10");
        VolleyRequest.RequestPost(context, url, TAG, params, new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                //请求成功回调的方法
                ProductInfo bean = JsonUtil.parseJsonToBean(result, ProductInfo.class);
                if (bean.getStatus() == 200) {
                    // The field is replaced with the server's list, so a later call would compute
                    // its offset from this list's size.
                    productLists = bean.getResult();
                    Message message = handler.obtainMessage();
                    message.obj = productLists;
                    handler.sendMessage(message);
                } else {
                    // For any status other than 200, the indicator stops and the adapter is left
                    // as it was.
                    srRecycleView.setRefreshing(false);
                }
                LogUtils.i("VRStoreActivity","VRStoreActivity--" + result);
            }

            @Override
            public void onMyError(VolleyError error) {
                //请求失败回调
                LogUtils.i("VRStoreActivity","VRStoreActivity--" + error);
                srRecycleView.setRefreshing(false);
            }
        });
    }

    private void initView() {
        titleIgArrow = (ImageView) findViewById(R.id.title_ig_arrow);
        titleIgArrow.setOnClickListener(this);
        titleTvPage = (TextView) findViewById(R.id.title_tv_page);
        titleTvPage.setText("VR商城");
        srRecycleView = (SwipeRefreshRecyclerView) findViewById(R.id.store_srRecycleView);
        srRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The indicator starts before any data arrives. The view is then disabled, and onRefresh
        // and onListLoad are empty, so only the single initData call in onCreate loads data.
        srRecycleView.autoRefresh();
        srRecycleView.setEnabled(false);
        // Inflating with a null parent leaves the view without layout params, so MATCH_PARENT
        // params are set by hand next.
        View view = LayoutInflater.from(this).inflate(R.layout.page_empty, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        srRecycleView.setEmptyView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_ig_arrow:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListLoad() {

    }

    @Override
    public void onRefresh() {

    }
}
