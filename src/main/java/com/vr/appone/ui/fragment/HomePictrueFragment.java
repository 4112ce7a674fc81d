/*
 * Shows one category's picture entries as a paged list and lets the user open or share each entry.
 * Pages are fetched by POST and appended to `pictrueLists`, the list the adapter displays.
 * Scrolling to the bottom advances `sinceID` and fetches the next page. Tapping a row opens the
 * entry's page in `WebActivity`. Tapping a picture opens a share popup, which builds a webpage
 * message on a background thread and sends it through the WeChat SDK.
 */
package com.vr.appone.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.mylhyl.crlayout.SwipeRefreshAdapterView.OnListLoadListener;
import com.mylhyl.crlayout.SwipeRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vr.appone.R;
import com.vr.appone.bean.CategoryContent;
import com.vr.appone.bean.CategoryContent.ContentInfo;
import com.vr.appone.bean.CategoryLists.CategoryInfo;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.listener.OnPicItemClickListener;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.WebActivity;
import com.vr.appone.ui.adapter.PictrueListViewAdapter;
import com.vr.appone.ui.view.SharePopupWindow;
import com.vr.appone.util.BitmapUtil;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomePictrueFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnPicItemClickListener<ContentInfo>, OnListLoadListener {

    /**
     * Sent as `showType` with every list request.
     */
    public static final String HOME_PICTRUE_TYPE = "1";

    private SwipeRefreshListView picSrlList;
    /**
     * Zero-based page number. Every change to it is followed by rewriting `HOME_PICTRUE_SINCEID`,
     * the string actually sent as `pageIndex`.
     */
    private int sinceID = 0;
    private final String HOME_PICTRUE_TAG = "home_pictrue";
    private String HOME_PICTRUE_SINCEID = sinceID + "";
    private PictrueListViewAdapter adapter;
    /**
     * Backs the adapter directly, so each fetched page is appended here and then the adapter is
     * notified.
     */
    private ArrayList<ContentInfo> pictrueLists = new ArrayList<>();
    private Context context;
    private ImageView homeIgSearch;

    private SharePopupWindow popupWindow;
    private IWXAPI api;
    /**
     * 0 selects the chat-session scene and 1 the timeline scene, as mapped in `shareToWx`.
     */
    private int shareTag;

    public HomePictrueFragment() {
        context = LongVrApplication.getContext();
    }

    private String category_id;
    private CategoryInfo tabs;
    private String appKey;

    /**
     * The fragment must be created here, because `onCreate` reads the category back from the
     * "tabs" argument and dereferences it to get `category_id`.
     */
    public static Fragment getInstance(CategoryInfo tabs) {
        Fragment itemFragment = new HomePictrueFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabs", tabs);
        itemFragment.setArguments(bundle);
        return itemFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before `super.onCreate`, so `category_id` and `appKey` are set before any data load
        // can use them.
        tabs = (CategoryInfo) getArguments().getSerializable("tabs");
        category_id = tabs.categoryId;

        appKey = LongVrApplication.getCurrentUserKey();
        // With no current user key, requests use the application's default key instead.
        if (TextUtils.isEmpty(appKey)) {
            appKey = LongVrApplication.DEFALT_APP_KRY;
        }

        // The API object is created once per fragment instance, but registration runs on every
        // `onCreate`.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        }
        api.registerApp("YOUR_WECHAT_APP_ID");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getSuccessView() {

        // A new view starts again from the first page.
        sinceID = 0;
        HOME_PICTRUE_SINCEID = sinceID + "";
        // Clearing the shared list keeps a re-created view from showing earlier pages twice once
        // page 0 is fetched again.
        pictrueLists.clear();
        View view = View.inflate(getActivity(), R.layout.fragment_home_pictrue, null);
        initView(view);

        return view;
    }

    private void initView(View view) {

        picSrlList = (SwipeRefreshListView) view.findViewById(R.id.pic_srl_list);
        // Pull-down refresh is turned off, so the only way to get more data is the bottom
        // load-more callback `onListLoad`.
        picSrlList.setEnabled(false);
        picSrlList.setOnListLoadListener(this);
        picSrlList.getLoadConfig().setLoadViewHeight(40);
        adapter = new PictrueListViewAdapter(pictrueLists, getActivity());
        adapter.setOnPicItemClickListener(this);
        picSrlList.setAdapter(adapter);
        picSrlList.setOnItemClickListener(this);

    }

    @Override
    protected void loadData() {
        getData();

    }

    /**
     * 获取图片列表数据
     */
    private void getData() {
        // Builds the request from the category, key, sort mode "0" and the current page string,
        // then hands the result to the anonymous callbacks below.
        String url = "https://app.sample.example/vir/system/vrCategoryRelAction_getCategoryShowMessListInterface.do";
        HashMap<String, String> pictrueMap = new HashMap<>();
        pictrueMap.put("app_key" ,appKey);
        pictrueMap.put("showType",HOME_PICTRUE_TYPE);
        pictrueMap.put("categoryId", category_id);
        pictrueMap.put("sortbyWay" ,"0");
        pictrueMap.put("pageIndex", HOME_PICTRUE_SINCEID);
        context = LongVrApplication.getContext();
        VolleyRequest.RequestPost(context, url, HOME_PICTRUE_TAG, pictrueMap, new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtils.i("HomePictrueFragment","result--" + result);
                if (result != null) {
                    CategoryContent pictrueBean = JsonUtil.parseJsonToBean(result, CategoryContent.class);
                    if (pictrueBean == null) {
                        contentPage.showPage(PAGE_EMPTY);
                        return;
                    }
                    List<CategoryContent.ContentInfo> showMess = pictrueBean.result;
                    // Appends at the end, so page 0 with 10 items fills positions 0 to 9 and page
                    // 1 starts at 10.
                    pictrueLists.addAll(pictrueLists.size(), showMess);
                    adapter.notifyDataSetChanged();

                    if (picSrlList != null) {
                        // Ends the load-more indicator so a later scroll to the bottom can trigger
                        // `onListLoad` again.
                        picSrlList.setLoading(false);
                    }
                    contentPage.showPage(PAGE_SUCCESS);
                } else {
                    contentPage.showPage(PAGE_EMPTY);
                }
                // Sent after a non-null result string, whether or not its list had items. It is
                // skipped when parsing yields null, because that path returns early.
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
            }

            @Override
            public void onMyError(VolleyError error) {
                // On network failure the page shows its error state, `MainActivity` is told, and a
                // timeout message is toasted.
                contentPage.showPage(PAGE_ERROR);
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as an index into the adapter's backing list.
        ContentInfo contentInfo = pictrueLists.get(position);
        String address = contentInfo.showContentUrl;
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("address",address);
        startActivity(intent);
    }

    @Override
    public void OnPicClick(View view , final ContentInfo contentInfo) {

        shareTag = 0;
        popupWindow = new SharePopupWindow(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is dismissed before the chosen share runs, including for taps that
                // match neither share option.
                popupWindow.dismiss();

                switch (v.getId()){
                 case R.id.share_ll_wx_wx:
                     shareTag = 0;
                     shareToWx(shareTag ,contentInfo);
                     break;
                 case R.id.share_ll_wx_friends:
                     shareTag = 1;
                     shareToWx(shareTag ,contentInfo);
                     break;
                 default:
                     break;
                }
            }
        });
        // Anchored at the bottom centre of the activity's picture container.
        popupWindow.showAtLocation(getActivity().findViewById(R.id.pic_fl_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The shared link is a fixed URL, not the entry's content URL. The cover download runs on a
     * new thread, because `URL.openStream` is blocking network I/O, which Android forbids on the
     * main thread.
     */
    private void shareToWx(final int shareTag , final ContentInfo contentInfo) {
        String url = "http://www.sample.example/download/";
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // The try-with-resources closes the stream even if decoding fails. An I/O error
                // leaves `bitmap` null.
                try (InputStream in = new URL(contentInfo.showCover).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // share without a thumbnail if the cover could not be loaded
                if (bitmap != null) {
                    // The cover is scaled to 100×100 for the thumbnail, and the full-size bitmap
                    // is recycled right after scaling.
                    Bitmap thumbmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                    bitmap.recycle();
                    msg.thumbData = BitmapUtil.bmpToByteArray(thumbmap, true);
                }

                msg.title = contentInfo.showTitle;
                // An empty or null intro is replaced by a fixed site text, so the message always
                // has a description.
                if (TextUtils.isEmpty(contentInfo.showIntro)) {
                    msg.description = "www.sample.example";
                } else {
                    msg.description = contentInfo.showIntro;
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // A `shareTag` of 0 shares to a chat session. Any other value shares to the
                // timeline.
                req.scene = shareTag == 0?SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
                api.sendReq(req);
            }
        }).start();
    }

    private String buildTransaction(final String type) {
        // Joins the type with the current millisecond time, so "webpage" at time 12345 gives
        // "webpage12345". A null type gives just the time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onListLoad() {
        // Moves to the next page and fetches it. For example, after the first load `sinceID` goes
        // from 0 to 1 and `pageIndex` "1" is requested.
        sinceID++;
        HOME_PICTRUE_SINCEID = sinceID + "";
        getData();
    }

}
