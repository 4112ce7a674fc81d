/*
 * Lists the user's collected games, fetched by POST, and handles the download, pause, install and
 * uninstall action for each item. loadData records the download directory and calls getData.
 * getData replaces gameLists, wraps each entry as a GameAppInfo filled with any saved download
 * progress, and sets a new adapter with a click handler. A click picks its action from the item's
 * status, and progress comes back as local broadcasts. A receiver is registered in onResume and
 * unregistered in onPause; it matches each broadcast to a list position by URL, updates
 * gameAppInfos and, if that row is on screen, sets the row's text directly.
 */
package com.vr.appone.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.vr.appone.R;
import com.vr.appone.bean.GameAppInfo;
import com.vr.appone.bean.HomeGameAbout;
import com.vr.appone.global.GlobalSettings;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.listener.OnItemClickListener;
import com.vr.appone.service.DownloadService;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.WelcomActivity;
import com.vr.appone.ui.adapter.GameListViewAdapter;
import com.vr.appone.util.APKUtils;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeCollectGameFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String COLLECT_GAME_TAG = "collect_game_tag";
    @Bind(R.id.home_game_listview)
    ListView collect_game_listview;
    @Bind(R.id.home_game_swipelayout)
    SwipeRefreshLayout collect_game_swipelayout;
    private Context context;
    /**
     * showType value sent to the collect endpoint.
     */
    private String COLLECT_GAME_TYPE = "2";
    private int sinceID = 0;
    /**
     * since_id is always "0": sinceID is never changed, and this string is built once when the
     * fragment is created.
     */
    private String COLLECT_GAME_SINCEID = "" + sinceID;
    /**
     * Raw server entries, cleared and refilled on each successful response.
     */
    private ArrayList<HomeGameAbout.GameInfo> gameLists = new ArrayList<>();
    private GameListViewAdapter adapter;
    /**
     * Items the adapter shows. Broadcast positions index into this list. It is created in
     * initView.
     */
    private ArrayList<GameAppInfo> gameAppInfos = null;
    /**
     * Set in loadData. While it is null, getApkFile resolves names against the working directory.
     */
    private String mDownloadDir = null;
    /**
     * A new receiver is made on each resume.
     */
    private DownloadReceive downloadReceive;

    @Override
    protected View getSuccessView() {
        View view = View.inflate(getActivity(), R.layout.fragment_home_collect_game, null);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        gameAppInfos = new ArrayList<>();
        collect_game_swipelayout.setOnRefreshListener(this);
    }

    @Override
    protected void loadData() {
        // Must be set before any install or status check so getApkFile resolves against this
        // directory.
        mDownloadDir = WelcomActivity.downloadFileStr;
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means progress broadcasts are handled only
        // while the fragment is resumed.
        registReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegistRecever();
    }

    private void registReceiver() {
        // onPause unregisters the receiver made by the latest resume.
        downloadReceive = new DownloadReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vr.appone:action_download_broad_cast");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(downloadReceive, intentFilter);
    }

    private void unRegistRecever() {
        // Null before the first resume.
        if (downloadReceive != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(downloadReceive);
        }
    }

    private void getData() {
        String url = "https://app.example/vir/system/vrShowMessAction_getCollectInterface.do";
        HashMap<String, String> gameMap = new HashMap<>();
        gameMap.put("app_key", LongVrApplication.getCurrentUserKey());
        gameMap.put("showType", COLLECT_GAME_TYPE);
        gameMap.put("since_id", COLLECT_GAME_SINCEID);
        context = LongVrApplication.getContext();
        VolleyRequest.RequestPost(context, url, COLLECT_GAME_TAG, gameMap,
                new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        if (result != null) {
                            HomeGameAbout gameBean = JsonUtil.parseJsonToBean(result, HomeGameAbout.class);
                            // A response that won't parse shows the empty page; a null result
                            // changes nothing.
                            if (gameBean == null) {
                                contentPage.showPage(PAGE_EMPTY);
                                MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
                            } else {
                                List<HomeGameAbout.GameInfo> gameInfos = gameBean.result.showMess;
                                // Clearing first makes gameLists hold only the latest response.
                                gameLists.clear();
                                gameLists.addAll(0, gameInfos);
                                for (HomeGameAbout.GameInfo gameInfo : gameLists) {
                                    GameAppInfo gameAppInfo = GameAppInfo.create(gameInfo);
                                    LogUtils.i(getActivity(), "onMuseccess++" + gameAppInfo.getName()
                                            + "-" + gameInfo.showTag);
                                    // Inserting at index 0 reverses the order: server entries A,
                                    // B, C end up as C, B, A, so adapter and broadcast positions
                                    // count from the last server entry.
                                    gameAppInfos.add(0, gameAppInfo);
                                    // Looked up by download URL. A record found here restores the
                                    // progress and the size text built from finished and total
                                    // length.
                                    DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadProgress(gameAppInfo.getUrl());
                                    if (downloadInfo != null) {
                                        gameAppInfo.setProgress(downloadInfo.getProgress());
                                        gameAppInfo.setDownloadPerSize(APKUtils.getDownloadPerSize(downloadInfo.getFinished(), downloadInfo.getLength()));
                                    }
                                }

                                adapter = new GameListViewAdapter(gameAppInfos, getActivity());
                                // Skipped when the views were unbound before the response arrived;
                                // the page state is still switched below.
                                if (collect_game_listview != null) {
                                    collect_game_listview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    // The click listener is set on the adapter after it is
                                    // attached to the list.
                                    adapter.setOnItemClickListener(new GameItemClick());
                                }
                                MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
                                contentPage.showPage(PAGE_SUCCESS);
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
                        contentPage.showPage(PAGE_ERROR);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Only stops the spinner after 1000 ms; the list is not fetched again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 视图已销毁(解绑后为null)时不再处理
                if (collect_game_swipelayout != null) {
                    collect_game_swipelayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    /**
     * GameItemClick passes the URL as tag, the same key pause uses, so a pause reaches the
     * matching download.
     */
    private void download(int position, String tag, GameAppInfo gameAppInfo) {
        DownloadService.intentDownload(getActivity(), position, tag, gameAppInfo);
    }

    private void pause(String tag) {
        DownloadService.intentPause(getActivity(), tag);
    }

    private void install(GameAppInfo gameAppInfo) {
        File apkFile = getApkFile(gameAppInfo);
        // Does nothing when getApkFile returns null.
        if (apkFile != null) {
            APKUtils.installApp(getActivity(), apkFile);
        }
    }

    /**
     * Builds "<dir>/<name>.apk" and returns it only if its canonical path lies inside the
     * canonical download directory. Otherwise, or on an I/O error while resolving, it returns
     * null. A name such as "../x" resolves outside the directory and gives null. The file does not
     * have to exist.
     */
    private File getApkFile(GameAppInfo gameAppInfo) {
        File apkFile = new File(mDownloadDir, gameAppInfo.getName() + ".apk");
        try {
            File base = (mDownloadDir == null ? new File("") : new File(mDownloadDir)).getCanonicalFile();
            // The trailing separator stops a sibling path from matching by prefix: with base /dl,
            // the path /dl2/x.apk fails because it does not start with /dl/.
            String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
            if (!apkFile.getCanonicalFile().getPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return apkFile;
    }

    private void unInstall(GameAppInfo gameAppInfo) {
        APKUtils.unInstallApp(getActivity(), gameAppInfo.getPackageName());
    }


    /**
     * Copies download status and progress from broadcasts into the matching item, and into its row
     * if that row is visible.
     */
    class DownloadReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.vr.appone:action_download_broad_cast")) {
                // A missing position comes back as -1, which the check below rejects.
                int position = intent.getIntExtra("extra_position", -1);
                GameAppInfo tempInfo = (GameAppInfo) intent.getSerializableExtra("extra_app_info");
                //判断广播中是否带有有效的下载信息, 且是本列表该位置上的游戏
                if (tempInfo != null && position != -1 && position < gameAppInfos.size()
                        && tempInfo.getUrl().equals(gameAppInfos.get(position).getUrl())) {
                    //将下载的实时进度更新到gameAppInfo中
                    GameAppInfo gameAppInfo = gameAppInfos.get(position);
                    // Statuses 0, 1, 3, 4, 5 and 6 are copied, and only 0, 3 and 6 also copy
                    // progress. Status 2 and any other value fall to default and are ignored.
                    int status = tempInfo.getStatus();
                    switch (status) {
                        case 0:
                            gameAppInfo.setStatus(0);
                            gameAppInfo.setProgress(tempInfo.getProgress());
                            // Only rows on screen have a child view, so the holder is read only
                            // after this check.
                            if (isCurrentListViewItemVisible(position)) {
                                GameListViewAdapter.GameHolder holder = getHolder(position);
                                holder.game_tv_status.setText(gameAppInfo.getStatusText());
                                holder.game_btn_download.setText(gameAppInfo.getButtonText());
                            }
                            break;
                        case 1:
                            gameAppInfo.setStatus(1);
                            if (isCurrentListViewItemVisible(position)) {
                                GameListViewAdapter.GameHolder holder = getHolder(position);
                                holder.game_tv_status.setText(gameAppInfo.getStatusText());
                                holder.game_btn_download.setText(gameAppInfo.getButtonText());
                            }
                            break;
                        case 3:
                            gameAppInfo.setStatus(3);
                            gameAppInfo.setProgress(tempInfo.getProgress());
                            if (isCurrentListViewItemVisible(position)) {
                                GameListViewAdapter.GameHolder holder = getHolder(position);
                                holder.game_tv_status.setText(gameAppInfo.getStatusText());
                                holder.game_btn_download.setText(gameAppInfo.getButtonText());
                            }
                            break;
                        case 4:
                            gameAppInfo.setStatus(4);
                            if (isCurrentListViewItemVisible(position)) {
                                GameListViewAdapter.GameHolder holder = getHolder(position);
                                holder.game_tv_status.setText(gameAppInfo.getStatusText());
                                holder.game_btn_download.setText(gameAppInfo.getButtonText());
                            }
                            break;
                        case 5:
                            gameAppInfo.setStatus(5);
                            if (isCurrentListViewItemVisible(position)) {
                                GameListViewAdapter.GameHolder holder = getHolder(position);
                                holder.game_tv_status.setText(gameAppInfo.getStatusText());
                                holder.game_btn_download.setText(gameAppInfo.getButtonText());
                            }
                            break;
                        case 6:
                            // 下载完成待安装，已安装时改为可卸载状态
                            gameAppInfo.setStatus(6);
                            gameAppInfo.setProgress(tempInfo.getProgress());
                            // If the path is rejected or the file is not yet on disk, the status
                            // stays 6.
                            File apkFile = getApkFile(gameAppInfo);
                            if (apkFile != null && apkFile.isFile() && apkFile.exists()) {
                                String packageName = APKUtils.getApkFilePackage(getActivity(), apkFile);
                                gameAppInfo.setPackageName(packageName);
                                // 7 replaces 6 when the APK's package is already installed, so the
                                // click handler will uninstall instead of install.
                                if (APKUtils.isAppInstalled(getActivity(), packageName)) {
                                    gameAppInfo.setStatus(7);
                                }
                            }
                            if (isCurrentListViewItemVisible(position)) {
                                GameListViewAdapter.GameHolder holder = getHolder(position);
                                holder.game_tv_status.setText(gameAppInfo.getStatusText());
                                holder.game_btn_download.setText(gameAppInfo.getButtonText());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Compares ListView positions. This list has no header rows, so they equal adapter positions.
     */
    private boolean isCurrentListViewItemVisible(int position) {
        int first = collect_game_listview.getFirstVisiblePosition();
        int last = collect_game_listview.getLastVisiblePosition();
        return first <= position && position <= last;
    }

    private GameListViewAdapter.GameHolder getHolder(int position) {
        // Children are numbered from the first visible row: with first visible row 4, position 6
        // is child 2.
        int childPosition = position - collect_game_listview.getFirstVisiblePosition();
        View childAt = collect_game_listview.getChildAt(childPosition);
        // The holder comes from the row's view tag.
        return (GameListViewAdapter.GameHolder) childAt.getTag();
    }

    class GameItemClick implements OnItemClickListener<GameAppInfo> {
        @Override
        public void onItemClick(View v, int position, GameAppInfo gameAppInfo) {
            // Runs before any action is chosen.
            GlobalSettings.checkNetWork();
            //下载中点击暂停
            if (gameAppInfo.getStatus() == 3 || gameAppInfo.getStatus() == 1) {
                // The URL is the tag the download was started with.
                pause(gameAppInfo.getUrl());
                LogUtils.i("HomeGameFragment", "onItemClick++pause");
            } else if (gameAppInfo.getStatus() == 6) {
                //下载完成，点击安装
                install(gameAppInfo);
                LogUtils.i("HomeGameFragment", "onItemClick++install");
            } else if (gameAppInfo.getStatus() == 7) {
                //已安装，点击卸载
                unInstall(gameAppInfo);
                LogUtils.i("HomeGameFragment", "onItemClick++unInstall");
            } else {
                //其他状态开始下载
                download(position, gameAppInfo.getUrl(), gameAppInfo);
                LogUtils.i("HomeGameFragment", "onItemClick++download");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets both views to null, which the delayed refresh runnable checks for.
        ButterKnife.unbind(this);
    }
}
