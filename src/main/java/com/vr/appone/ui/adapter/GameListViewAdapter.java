/*
 * Lists downloadable games, showing each game's cover, name, size, up to two tags, download
 * progress and favourite state, plus a download button whose background follows the game's numeric
 * status. getView first checks whether the game's apk is in the download folder and its package is
 * installed, and if so moves the game to status 7 with full progress. Clicks on the favourite icon
 * toggle the favourite on the server through gameCollect. Clicks on the download button go to the
 * registered OnItemClickListener with the row position and game. Each clickable view carries its
 * game, holder and position in keyed tags, which onClick reads back.
 */
package com.vr.appone.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vr.appone.R;
import com.vr.appone.bean.BaseBean;
import com.vr.appone.bean.GameAppInfo;
import com.vr.appone.global.ImageLoaderOptions;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.global.ResponseCode;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.listener.OnItemClickListener;
import com.vr.appone.ui.activity.WelcomActivity;
import com.vr.appone.ui.fragment.HomeGameFragment;
import com.vr.appone.ui.view.NumberProgressBar;
import com.vr.appone.util.APKUtils;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GameListViewAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Prefix for the Volley request tag; the game id is appended per request.
     */
    private static final String HOME_GAME_COLLECT = "home_game_collect";
    private ArrayList<GameAppInfo> gameAppInfos;
    /**
     * These three fields are overwritten by every getView and onClick call, so at any moment they
     * hold whichever row was handled last.
     */
    private GameHolder holder;
    private int position;
    private GameAppInfo gameAppInfo;
    /**
     * Receives download-button clicks; while null, those clicks do nothing beyond reading the
     * tags.
     */
    private OnItemClickListener mListener;
    private Context context;


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    public GameListViewAdapter(ArrayList<GameAppInfo> gameAppInfos, Activity context) {
        this.gameAppInfos = gameAppInfos;
        this.context = context;
    }

    /**
     * Only replaces the list reference; rows show the new data once the adapter is notified of the
     * change.
     */
    public void setData(ArrayList<GameAppInfo> gameAppInfos) {
        this.gameAppInfos = gameAppInfos;
    }

    @Override
    public int getCount() {
        return gameAppInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return gameAppInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent and attachToRoot false gives the row the parent's layout
            // params while leaving the attach to the list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_listview_adapter_item, parent, false);
        }

        holder = GameHolder.getHolder(convertView);
        gameAppInfo = gameAppInfos.get(position);
        // Looks for the apk at downloadFileStr/<name>.apk, so detection depends on the file being
        // saved under the game's name.
        File file = new File(WelcomActivity.downloadFileStr, gameAppInfo.getName() + ".apk");
        // Only when the apk is present and the package it declares is installed is the game forced
        // to status 7; otherwise the stored status and progress are kept.
        if (file.isFile() && file.exists()) {
            String packageName = APKUtils.getApkFilePackage((LongVrApplication.getContext()), file);
            if (APKUtils.isAppInstalled((LongVrApplication.getContext()), packageName)) {
                gameAppInfo.setPackageName(packageName);
                gameAppInfo.setProgress(100);
                gameAppInfo.setStatus(7);
            }
        }
        ImageLoader.getInstance().displayImage(gameAppInfo.getImage(), holder.game_ig_show, ImageLoaderOptions.game_options);
        holder.game_tv_title.setText(gameAppInfo.getName());
        holder.game_tv_size.setText(gameAppInfo.getDownloadPerSize());
        // For example, "VR,3D,Action" shows VR and 3D, and "VR" shows tag1 with tag2 hidden. An
        // empty string splits to one empty element, blanking tag1, while "," splits to no elements
        // and leaves both tags as they were.
        String[] split = gameAppInfo.getShowTag().split(",");
        if (split.length > 0) {
            if (split.length <= 1) {
                holder.game_ig_tag1.setText(split[0]);
                holder.game_ig_tag2.setVisibility(View.INVISIBLE);
            } else {
                holder.game_ig_tag2.setVisibility(View.VISIBLE);
                holder.game_ig_tag1.setText(split[0]);
                holder.game_ig_tag2.setText(split[1]);
            }
        }
        holder.game_npg_progress.setProgress(gameAppInfo.getProgress());
        // Only the exact string "1" shows the filled icon; null, empty, "0" or any other value
        // show the empty one.
        holder.game_ig_collect.setImageResource("1".equals(gameAppInfo.getIsCollect()) ? R.drawable.favorite_true : R.drawable.favorite_false);
        holder.game_ig_collect.setOnClickListener(this);
        // Keyed tags do not clash with the row's plain tag that holds the holder, and they let
        // onClick find the clicked row's game and holder.
        holder.game_ig_collect.setTag(R.id.tag_info, gameAppInfo);
        holder.game_ig_collect.setTag(R.id.tag_holder, holder);
        // Maps status 6, 2 or 5, 3, 4, 7, 1 and 0 to their icons; any other status keeps whatever
        // background the recycled row already had.
        if (gameAppInfo.getStatus() == 6) {
            holder.game_btn_download.setBackgroundResource(R.mipmap.ic_install);

        } else if (gameAppInfo.getStatus() == 2|| gameAppInfo.getStatus() == 5) {
            holder.game_btn_download.setBackgroundResource(R.mipmap.ic_redownload);
        } else if (gameAppInfo.getStatus() == 3) {
            holder.game_btn_download.setBackgroundResource(R.mipmap.ic_pause);
        } else if (gameAppInfo.getStatus() == 4) {
            holder.game_btn_download.setBackgroundResource(R.mipmap.ic_resume);
        } else if (gameAppInfo.getStatus() == 7) {
            holder.game_btn_download.setBackgroundResource(R.mipmap.ic_uninstall);
        } else if (gameAppInfo.getStatus() == 1) {
            holder.game_btn_download.setBackgroundResource(R.mipmap.ic_cancel);
        } else if (gameAppInfo.getStatus() == 0) {
            holder.game_btn_download.setBackgroundResource(R.mipmap.ic_download);
        }
        holder.game_tv_status.setText(gameAppInfo.getStatusText());
        holder.game_btn_download.setOnClickListener(this);
        holder.game_btn_download.setTag(R.id.tag_info, gameAppInfo);
        holder.game_btn_download.setTag(R.id.tag_holder, holder);
        // Only the download button carries a position, because only its click path reads one.
        holder.game_btn_download.setTag(R.id.tag_position, position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reloads holder and game from the clicked view, since the fields point at the last row
        // bound, not necessarily the one clicked.
        holder = (GameHolder) v.getTag(R.id.tag_holder);
        gameAppInfo = (GameAppInfo) v.getTag(R.id.tag_info);
        switch (v.getId()) {
            case R.id.game_ig_collect:
                gameCollect(gameAppInfo, context, holder);
                break;
            case R.id.game_btn_download:
                // Unboxes the position stored at bind time; the cast needs the tag to be present.
                position = (Integer) v.getTag(R.id.tag_position);
                if (mListener != null) {
                    mListener.onItemClick(v, position, gameAppInfo);
                }
                break;
        }
    }

    /**
     * Adds a favourite when isCollect is empty or "0", sending showType, and cancels when it is
     * "1". app_key and showId are sent either way. Being static, its callback reaches only the
     * game and holder passed in, not the adapter's shared fields.
     */
    private static void gameCollect(final GameAppInfo gameAppInfo, Context context, final GameHolder holder) {
        String url = "";
        HashMap<String, String> collectMap = new HashMap<>();
        int opetate = 0;
        if (TextUtils.isEmpty(gameAppInfo.getIsCollect()) || "0".equals(gameAppInfo.getIsCollect())) {
            LogUtils.i(LongVrApplication.getContext(), "+++添加收藏");
            url = "https://api.example/vir/system/vrShowMessAction_collectShowMessInterface.do";
            collectMap.put("showType", HomeGameFragment.HOME_GAME_TYPE);
        } else if ("1".equals(gameAppInfo.getIsCollect())) {
            LogUtils.i(LongVrApplication.getContext(), "+++取消收藏");
            url = "https://api.example/vir/system/vrShowMessAction_cancelCollectShowMessInterface.do";
        }
        collectMap.put("app_key", LongVrApplication.getCurrentUserKey());
        collectMap.put("showId", gameAppInfo.getId());
        // opetate is never changed, so "0" is sent for both add and cancel.
        collectMap.put("operate", opetate + "");


        // The request is tagged HOME_GAME_COLLECT with the game's id: a request drops the replies of
        // earlier ones under its tag, so each game has its own.
        VolleyRequest.RequestPost(context, url, HOME_GAME_COLLECT + gameAppInfo.getId(), collectMap, new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {

                BaseBean baseBean = JsonUtil.parseJsonToBean(result, BaseBean.class);
                int code = baseBean.getCode();
                int message_code = baseBean.getMessage_code();
                LogUtils.i(LongVrApplication.getContext(), (code == ResponseCode.RESPONSE_SUCCESS) + "+++" + (code == ResponseCode.RESPONSE_SUCCESS));
                if (code == ResponseCode.RESPONSE_SUCCESS && message_code == ResponseCode.msg_collect_success) {
                    if (TextUtils.isEmpty(gameAppInfo.getIsCollect()) || "0".equals(gameAppInfo.getIsCollect())) {
                        LogUtils.i(LongVrApplication.getContext(), "++收藏" + gameAppInfo.getIsCollect());
                        holder.game_ig_collect.setImageResource(R.drawable.favorite_true);
                        gameAppInfo.setIsCollect("1");
                        ToastUtil.showToast("收藏成功");
                    } else if ("1".equals(gameAppInfo.getIsCollect())) {
                        LogUtils.i(LongVrApplication.getContext(), "++取消" + gameAppInfo.getIsCollect());
                        holder.game_ig_collect.setImageResource(R.drawable.favorite_false);
                        gameAppInfo.setIsCollect("0");
                        ToastUtil.showToast("取消成功");
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtils.i(this.context, "+++++collect+result" + error.toString());
            }
        });
    }


    /**
     * Finds the row's views once by id; getHolder stores it in the row's plain tag so recycled
     * rows skip the lookups.
     */
    public static class GameHolder {
        public ImageView game_ig_show;
        public ImageView game_ig_collect;
        public TextView game_tv_title;
        public TextView game_ig_tag1;
        public TextView game_ig_tag2;
        public TextView game_tv_status;
        public TextView game_tv_size;
        public Button game_btn_download;
        public NumberProgressBar game_npg_progress;

        public GameHolder(View convertView) {
            game_ig_show = (ImageView) convertView.findViewById(R.id.game_ig_show);
            game_ig_collect = (ImageView) convertView.findViewById(R.id.game_ig_collect);
            game_tv_title = (TextView) convertView.findViewById(R.id.game_tv_title);
            game_ig_tag1 = (TextView) convertView.findViewById(R.id.game_ig_tag1);
            game_ig_tag2 = (TextView) convertView.findViewById(R.id.game_ig_tag2);
            game_tv_status = (TextView) convertView.findViewById(R.id.game_tv_status);
            game_tv_size = (TextView) convertView.findViewById(R.id.game_tv_size);
            game_btn_download = (Button) convertView.findViewById(R.id.game_btn_download);
            game_npg_progress = (NumberProgressBar) convertView.findViewById(R.id.game_npg_progress);

        }

        public static GameHolder getHolder(View convertView) {
            GameHolder holder = (GameHolder) convertView.getTag();
            if (holder == null) {
                holder = new GameHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
