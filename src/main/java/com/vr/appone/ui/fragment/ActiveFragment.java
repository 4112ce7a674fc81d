/*
 * Shows a paged list of activities fetched from the server and opens the URL of a tapped entry.
 * loadData posts the user's open id with a start offset equal to the number of rows already held
 * and a limit of 10. On success the returned rows are appended to the list that the adapter shows,
 * the content page is switched and MainActivity's handler is told that loading finished or failed.
 * onMySuccess uses mAdapter, so initView must have run before a response arrives.
 */
package com.vr.appone.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.vr.appone.R;
import com.vr.appone.bean.ActiveInfo;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.adapter.ActiveListViewAdapter;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActiveFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView active_listview;
    private ActiveListViewAdapter mAdapter;
    private final String ACTIVE_TAG = "active_ig";
    private String appKey;
    /**
     * Backs the adapter directly, so appending here and calling notifyDataSetChanged is enough to
     * show new rows.
     */
    private ArrayList<ActiveInfo.ResultBean> activeList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.i("ActiveFragment", "onCreate--");
        appKey = LongVrApplication.getCurrentUserKey();
        // A null or empty user key falls back to the default key.
        if (TextUtils.isEmpty(appKey)) {
            appKey = LongVrApplication.DEFALT_APP_KRY;
        }
        // Created before the super call so the list exists before any load reads its size or any
        // adapter is built on it.
        activeList = new ArrayList<ActiveInfo.ResultBean>();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getSuccessView() {
        LogUtils.i("ActiveFragment", "getSuccessView--");
        View view = View.inflate(getActivity(), R.layout.fragment_active, null);
        initView(view);
        return view;
    }

    @Override
    protected void loadData() {
        LogUtils.i("ActiveFragment", "loadData--");
        String url = "https://dev.service.example/vir/service/obtainActivity.do";
        HashMap<String, String> activeMap = new HashMap<>();
        activeMap.put("openid", LongVrApplication.getOpen_id());
        // The offset is the count already loaded. The first request sends "0", and after one full
        // page of 10 rows the next sends "10".
        activeMap.put("start", activeList.size() + "");

        activeMap.put("limit", "10");
        requestData(url, activeMap);
    }

    private void requestData(String url, HashMap<String, String> activeMap) {
        // The tag lets onDestroy cancel this request if it is still pending.
        VolleyRequest.RequestPost(LongVrApplication.getContext(), url, ACTIVE_TAG, activeMap, new VolleyInterface(LongVrApplication.getContext(), VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                if (result != null) {
                    LogUtils.i("ActiveFragment", "ActiveFragment--requestData++" + result);
                    ActiveInfo activeInfo = JsonUtil.parseJsonToBean(result, ActiveInfo.class);
                    // Only status 200 appends rows. Any non-null result still selects PAGE_SUCCESS, and
                    // only a null result selects PAGE_EMPTY.
                    if (activeInfo != null && activeInfo.getStatus() == 200) {
                        List<ActiveInfo.ResultBean> actives = activeInfo.getResult();
                        activeList.addAll(actives);
                        mAdapter.notifyDataSetChanged();
                    }
                    contentPage.showPage(PAGE_SUCCESS);
                } else {
                    contentPage.showPage(PAGE_EMPTY);
                }
                // Success sends FINISH_LOAD_DATA and error sends ERROR_LOAD_DATA, whatever the status.
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
            }

            @Override
            public void onMyError(VolleyError error) {
                // Any network error shows the error page and a timeout toast, whatever the actual
                // cause.
                contentPage.showPage(PAGE_ERROR);
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
            }
        });
    }

    private void initView(View view) {
        active_listview = (ListView) view.findViewById(R.id.active_listview);
        active_listview.setDividerHeight(0);
        active_listview.setOnItemClickListener(this);
        ImageView imageView = (ImageView) view.findViewById(R.id.title_ig_arrow);

        imageView.setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.title_tv_page);
        title.setText(CommonUtil.getString(R.string.main_top_active));
        mAdapter = new ActiveListViewAdapter(activeList);

        active_listview.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActiveInfo.ResultBean active = activeList.get(position);
        String address = active.getUrl();
        // An entry whose URL is the text "1" is not a link and only shows a toast.
        if (address.equals("1")){
            ToastUtil.showToast("别点我，我是有脾气的");
        }else {
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
                // The stock browser is tried first. If it is not installed, the catch sends the
                // same URL to any app that handles ACTION_VIEW.
                it.setClassName("com.android.browser",
                    "com.android.browser.BrowserActivity");
                getContext().startActivity(it);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse(address);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(it);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests with this tag so their callbacks do not touch views after the
        // fragment is destroyed.
        LongVrApplication.getRequestQueue().cancelAll(ACTIVE_TAG);
    }
}
