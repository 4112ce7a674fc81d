/*
 * Binds a list of picture entries to reusable rows, loading each cover through the image loader
 * and showing a favourite icon from the entry's isCollect flag. getView stores the row holder and
 * entry as tags on the collect and share icons, and onClick reads them back, so a tap acts on the
 * entry last bound to that row. Share taps go to the OnPicItemClickListener. Collect taps first
 * check for a logged-in user key, then post a collect or cancel request chosen by the flag, and a
 * success reply flips the flag and icon of the tapped row.
 */
package com.vr.appone.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vr.appone.R;
import com.vr.appone.bean.BaseBean;
import com.vr.appone.bean.CategoryContent;
import com.vr.appone.global.ImageLoaderOptions;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.global.ResponseCode;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.listener.OnPicItemClickListener;
import com.vr.appone.ui.activity.LoginActivity;
import com.vr.appone.ui.activity.WelcomActivity;
import com.vr.appone.ui.view.RatioImageView;
import com.vr.appone.ui.view.VRDialog.NiftyDialogBuilder;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.DialogUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PictrueListViewAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Prefix of the request tag; adding showId gives one tag per picture, e.g.
     * "home_pictrue_collect" plus "42".
     */
    private final static String HOME_PICTRUE_COLLECT = "home_pictrue_collect";
    /**
     * holder and pictrueInfo are shared by all rows. getView and onClick reassign them, so the
     * collect response callback keeps its own copies from the time of the tap.
     */
    private PictrueHolder holder;
    /**
     * The Activity passed in; used for requests, the login dialog and starting LoginActivity.
     */
    private Context context = null;
    /**
     * Optional; while null, share taps do nothing.
     */
    private OnPicItemClickListener<CategoryContent.ContentInfo> onPicItemClickListener;
    /**
     * Held by reference, not copied, so getCount and getItem always read the caller's current
     * list.
     */
    private ArrayList<CategoryContent.ContentInfo> pictrueLists;
    private CategoryContent.ContentInfo pictrueInfo;
    private String appKey;
    /**
     * Kept in a field so the button listeners created with it can dismiss it; each login prompt
     * replaces it.
     */
    private NiftyDialogBuilder loginDialog;
    private Intent intent;
    /**
     * Keeps each cover view's tag equal to the URI it last finished showing, which getView
     * compares before loading. A failed or cancelled load leaves the tag null.
     */
    public ImageLoadingListener listener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // A new load makes the recorded URI stale until it completes.
            view.setTag(null);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            view.setTag(imageUri);

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * Takes an Activity so that startActivity in the login dialog runs from an activity context.
     */
    public PictrueListViewAdapter(ArrayList<CategoryContent.ContentInfo> pictrueLists, Activity context) {
        this.pictrueLists = pictrueLists;
        this.context = context;
    }

    public OnPicItemClickListener<CategoryContent.ContentInfo> getOnPicItemClickListener() {
        return onPicItemClickListener;
    }

    public void setOnPicItemClickListener(OnPicItemClickListener<CategoryContent.ContentInfo> onPicItemClickListener) {
        this.onPicItemClickListener = onPicItemClickListener;
    }

    @Override
    public int getCount() {
        // pictrueLists must not be null here.
        return pictrueLists.size();
    }

    @Override
    public Object getItem(int position) {
        return pictrueLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; a new row is inflated from the application
            // context.
            convertView = View.inflate(LongVrApplication.getContext(), R.layout.pictrue_listview_adapter_item, null);
        }
        // Creates the holder once per row view and caches it in the view's tag.
        holder = PictrueHolder.getHolder(convertView);
        pictrueInfo = pictrueLists.get(position);
        holder.pic_tv_title.setText(pictrueInfo.showTitle);
        holder.pic_tv_tag.setText(pictrueInfo.showTag);
        // Only the exact value "1" shows the filled icon; null, "0" or any other value shows the
        // empty one.
        holder.pic_ig_collect.setImageResource("1".equals(pictrueInfo.isCollect) ? R.drawable.favorite_true : R.drawable.favorite_false);
        //防止快速滑动时 显示到其他位置
        if (holder.pic_ig_show.getTag() == null ||  !(holder.pic_ig_show.getTag().equals(pictrueInfo.showCover))) {
            // Loads only when the tag differs from this cover URI. The tag is cleared when a load
            // starts and written on completion, so a failed, cancelled or pending load is tried
            // again on the next bind.
            ImageLoader.getInstance().displayImage(pictrueInfo.showCover, holder.pic_ig_show, ImageLoaderOptions.list_options, listener);
        }

        // Tags are rewritten on every bind because a recycled row may now show another entry, e.g.
        // a row that showed position 3 and scrolled to position 20 now carries entry 20.
        holder.pic_ig_collect.setOnClickListener(this);
        holder.pic_ig_collect.setTag(R.id.tag_holder, holder);
        holder.pic_ig_collect.setTag(R.id.tag_info, pictrueInfo);
        holder.pic_ig_share.setOnClickListener(this);
        holder.pic_ig_share.setTag(R.id.tag_holder, holder);
        holder.pic_ig_share.setTag(R.id.tag_info, pictrueInfo);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Restores the tapped row into the shared fields, which operationgCollect copies before
        // the request goes out.
        holder = (PictrueHolder) v.getTag(R.id.tag_holder);
        pictrueInfo = (CategoryContent.ContentInfo) v.getTag(R.id.tag_info);
        switch (v.getId()) {
            case R.id.pic_ig_share:
                if (onPicItemClickListener != null) {
                    onPicItemClickListener.OnPicClick(v, pictrueInfo);
                }
                break;
            case R.id.pic_ig_collect:
                // alertLoginDialog shows the prompt and returns true when no user is logged in, so
                // no request is sent.
                if (alertLoginDialog()) {
                    return;       //true则未登陆
                }
                String url = "";
                int opetate = 0;
                HashMap<String, String> collectMap = new HashMap<>();
                // Null, empty or "0" counts as not collected and picks the collect URL with
                // showType "1"; "1" picks the cancel URL, which sends no showType.
                if (TextUtils.isEmpty(pictrueInfo.isCollect) || "0".equals(pictrueInfo.isCollect)) {
                    //添加收藏
                    url = "https://app.vrshow.example/vir/system/vrShowMessAction_collectShowMessInterface.do";
                    collectMap.put("showType", "1");
                } else if ("1".equals(pictrueInfo.isCollect)) {
                    //取消收藏
                    url = "https://app.vrshow.example/vir/system/vrShowMessAction_cancelCollectShowMessInterface.do";
                }
                // Both kinds of request carry the user key, the picture's showId and operate,
                // which is "0" here.
                collectMap.put("app_key", LongVrApplication.getCurrentUserKey());
                collectMap.put("showId", pictrueInfo.showId);
                collectMap.put("operate", opetate + "");
                operationgCollect(url, collectMap);
                break;
        }

    }

    /**
     * Posts the collect or cancel request under the HOME_PICTRUE_COLLECT tag with the picture's
     * showId (a request drops the replies of earlier ones under its tag). On success it
     * updates the icon and isCollect of the row that onClick set in holder and pictrueInfo.
     */
    private void operationgCollect(String url, HashMap<String, String> collectMap) {
        // Copied into finals because onClick can reassign the fields before the reply arrives.
        final PictrueHolder holder = this.holder;
        final CategoryContent.ContentInfo pictrueInfo = this.pictrueInfo;
        VolleyRequest.RequestPost(context, url,
                HOME_PICTRUE_COLLECT + pictrueInfo.showId, collectMap, new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        // The icon and flag change only when both code and message_code match the
                        // success values; any other reply changes nothing.
                        BaseBean baseBean = JsonUtil.parseJsonToBean(result, BaseBean.class);
                        int code = baseBean.getCode();
                        int message_code = baseBean.getMessage_code();
                        if (code == ResponseCode.RESPONSE_SUCCESS && message_code == ResponseCode.msg_collect_success) {
                            // A non-empty value other than "0" is flipped only when it is "1". Null,
                            // empty or "0" goes to the else branch and becomes "1".
                            if (!TextUtils.isEmpty(pictrueInfo.isCollect) && !"0".equals(pictrueInfo.isCollect)) {
                                if ("1".equals(pictrueInfo.isCollect)) {
                                    // The icon update goes to the holder saved at tap time, the
                                    // same one whose tags onClick read.
                                    holder.pic_ig_collect.setImageResource(R.drawable.favorite_false);
                                    pictrueInfo.isCollect = "0";
                                    ToastUtil.showToast("取消成功");

                                }
                            } else {

                                holder.pic_ig_collect.setImageResource(R.drawable.favorite_true);
                                pictrueInfo.isCollect = "1";
                                ToastUtil.showToast("收藏成功");
                            }

                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // A failed request is only logged; the icon and isCollect stay as they
                        // were.
                        LogUtils.i(context, "+++++collect+result" + error.toString());
                    }
                });
    }

    /**
     * 如果未登陆,则弹出登陆提示对话框
     */
    private boolean alertLoginDialog() {
        // The key is read again on every tap; it counts as logged out when it is empty or equals
        // LongVrApplication.DEFALT_APP_KRY.
        appKey = LongVrApplication.getCurrentUserKey();
        //如果未登陆
        if (LongVrApplication.DEFALT_APP_KRY.equals(appKey) || TextUtils.isEmpty(appKey)) {

            // The first listener only closes the dialog; the second also clears the stored key,
            // opens LoginActivity and resets LongVrApplication.isLogin.
            loginDialog = DialogUtil.createLoginDialog(context, CommonUtil.getString(R.string.dialog_hint_tilt), CommonUtil.getString(R.string.dialog_hint_contact), R.mipmap.icon, CommonUtil.getString(R.string.login_loging), CommonUtil.getString(R.string.login_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginDialog.dismiss();
                            // The stored APP_KEY is cleared before the login screen opens.
                            CacheUtils.putString(LongVrApplication.getContext(),WelcomActivity.APP_KEY,"");
                            intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            LongVrApplication.isLogin = null;
                        }
                    });
            loginDialog.show();
            // true tells onClick to stop without sending a request.
            return true;
        }
        return false;
    }

    /**
     * Holds a row's child views so findViewById runs only when a row view is first bound.
     */
    public static class PictrueHolder {
        RatioImageView pic_ig_show;
        TextView pic_tv_title;
        TextView pic_tv_tag;
        ImageView pic_ig_collect;
        ImageView pic_ig_share;

        public PictrueHolder(View convertView) {
            pic_ig_show = (RatioImageView) convertView.findViewById(R.id.pic_ig_show);
            pic_tv_title = (TextView) convertView.findViewById(R.id.pic_tv_title);
            pic_tv_tag = (TextView) convertView.findViewById(R.id.pic_tv_tag);
            pic_ig_collect = (ImageView) convertView.findViewById(R.id.pic_ig_collect);
            pic_ig_share = (ImageView) convertView.findViewById(R.id.pic_ig_share);
        }

        public static PictrueHolder getHolder(View convertView) {
            // The row root's plain tag must hold only a PictrueHolder; the icons' keyed tags are
            // separate from it.
            PictrueHolder holder = (PictrueHolder) convertView.getTag();
            if (holder == null) {
                holder = new PictrueHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
