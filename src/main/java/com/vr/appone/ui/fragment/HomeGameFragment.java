/*
 * Shows a paged list of games fetched with a Volley POST and lets each row start, pause, install
 * or launch its game. getData and onLoad build the same request with app_key, showType and
 * pageIndex; getGameInfo parses the reply, appends rows to gameAppInfos, and either creates the
 * adapter (page 0) or refreshes it. Row taps go through GameItemClick to DownloadService, which
 * reports back by local broadcast. DownloadReceive then updates the matching GameAppInfo and, when
 * that row is on screen, its view holder directly. The receiver is re-registered in every onResume
 * and held in a static field shared by all instances.
 */
package com.vr.appone.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.vr.appone.R;
import com.vr.appone.bean.GameAppInfo;
import com.vr.appone.bean.HomeGameAbout;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.listener.OnItemClickListener;
import com.vr.appone.service.DownloadService;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.WelcomActivity;
import com.vr.appone.ui.adapter.GameListViewAdapter;
import com.vr.appone.util.APKUtils;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;
import com.xiaosu.pulllayout.PullLayout;
import com.xiaosu.pulllayout.base.BasePullLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeGameFragment extends BaseFragment implements BasePullLayout.OnPullCallBackListener {
    /**
     * Sent as showType in every list request; it is public and static, so changing it affects
     * every instance of this fragment.
     */
    public static String HOME_GAME_TYPE = "3";

    /**
     * Request tag passed to VolleyRequest with every list request made here.
     */
    private final String HOME_GAME_TAG = "home_game";
    /**
     * Zero-based page number, where 0 is the first page; it also decides whether getGameInfo
     * builds a new adapter or only refreshes the existing one.
     */
    private int sinceID = 0;
    /**
     * String copy of sinceID sent as pageIndex; it is not derived automatically, so it must be
     * rewritten whenever sinceID changes, as getSuccessView and onLoad do.
     */
    private String HOME_GAME_SINCEID = sinceID + "";
    private GameListViewAdapter adapter;
    private ListView home_game_listview;
    private PullLayout home_game_pulllayout;
    private String appKey;
    private Context context;
    /**
     * Holds only the most recently received page, since each successful reply clears it before
     * adding its rows.
     */
    private ArrayList<HomeGameAbout.GameInfo> gameLists = new ArrayList<>();
    /**
     * Every row shown in the list across all loaded pages, in list order; positions carried by
     * broadcasts index into this list, and getSuccessView recreates it empty.
     */
    private ArrayList<GameAppInfo> gameAppInfos = null;
    /**
     * Static, so one receiver registration is shared by all instances, and unRegistRecever can be
     * called without an instance.
     */
    private static DownloadReceive downloadReceive;
    /**
     * Directory in which APK files are looked up; it is set from WelcomActivity in loadData and
     * stays null until then.
     */
    private String mDownloadDir = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Falls back to the default key when there is no current user key, so the request still
        // carries an app_key.
        appKey = LongVrApplication.getCurrentUserKey();
        if (TextUtils.isEmpty(appKey)) {
            appKey = LongVrApplication.DEFALT_APP_KRY;
        }
        LogUtils.i("HomeGameFragment", "HomeGameFragment--onCreate--");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getSuccessView() {
        LogUtils.i("HomeGameFragment", "HomeGameFragment--onCreateView--");
        gameAppInfos = new ArrayList<>();
        // A new view starts again from the first page.
        sinceID = 0;
        HOME_GAME_SINCEID = sinceID + "";
        View view = View.inflate(getActivity(), R.layout.fragment_home_game, null);
        initView(view);
        return view;
    }

    @Override
    protected void loadData() {
        LogUtils.i("HomeGameFragment", "HomeGameFragment--loadData--");
        mDownloadDir = WelcomActivity.downloadFileStr;
        getData();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("HomeGameFragment", "HomeGameFragment--onStart--");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells MainActivity that loading is finished only when rows already exist, e.g. when the
        // user returns to this fragment after a page has been shown.
        if (gameAppInfos != null && gameAppInfos.size() != 0) {
            MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
        }
        LogUtils.i("HomeGameFragment", "HomeGameFragment--onResume--");
        //注册广播接收者
        registReceiver();
    }

    @Override
    public void onPause() {
        LogUtils.i("HomeGameFragment", "HomeGameFragment--onPause--");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtils.i("HomeGameFragment", "HomeGameFragment--onDestroy--");
        super.onDestroy();
    }

    private void initView(View view) {
        home_game_pulllayout = (PullLayout) view.findViewById(R.id.home_game_pulllayout);
        home_game_pulllayout.setOnPullListener(this);
        // Pull-down is disabled, so the pull layout is used only to load further pages through
        // onLoad.
        home_game_pulllayout.setPullDownEnable(false);
        home_game_listview = (ListView) view.findViewById(R.id.home_game_listview);

        // Hides the title arrow and puts the game title in the title bar included in this layout.
        view.findViewById(R.id.title_ig_arrow).setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.title_tv_page);
        title.setText(CommonUtil.getString(R.string.main_top_game));
    }

    private void getData() {
        String url = "https://app.example/vir/system/vrShowMessAction_getShowMessListNewInterface.do";
        HashMap<String, String> gameMap = new HashMap<>();
        gameMap.put("app_key", appKey);
        gameMap.put("showType", HOME_GAME_TYPE);
        gameMap.put("pageIndex", HOME_GAME_SINCEID);
        getGameInfo(url, gameMap);
    }

    private void getGameInfo(String url, HashMap<String, String> gameMap) {

        // The request is made with the application context rather than the activity.
        context = LongVrApplication.getContext();
        VolleyRequest.RequestPost(context, url, HOME_GAME_TAG, gameMap, new VolleyInterface(context,
                VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {

                // A null result changes nothing, but the pull is still finished below.
                if (result != null) {
                    HomeGameAbout gameBean = JsonUtil.parseJsonToBean(result, HomeGameAbout.class);
                    // A reply that does not parse shows the empty page only when nothing is listed
                    // yet; with rows already shown it falls through to the last branch and shows a
                    // toast instead.
                    if (gameBean == null && gameLists.size() == 0) {
                        contentPage.showPage(PAGE_EMPTY);
                    } else if (gameBean != null) {
                        List<HomeGameAbout.GameInfo> gameInfos = gameBean.result.showMess;
                        // gameLists is replaced by this page while gameAppInfos keeps growing, so
                        // the rows of all loaded pages accumulate in the list.
                        gameLists.clear();
                        gameLists.addAll(0, gameInfos);
                        for (HomeGameAbout.GameInfo gameInfo : gameLists) {
                            GameAppInfo gameAppInfo = GameAppInfo.create(gameInfo);
                            // Both branches append at the end, because inserting at index 0 of an
                            // empty list is the same as appending.
                            if (gameAppInfos.size() == 0) {
                                gameAppInfos.add(0, gameAppInfo);
                            } else {
                                gameAppInfos.add(gameAppInfos.size(), gameAppInfo);
                            }
                            // Seeds progress from any download already tracked for the same URL,
                            // so a row shows its earlier progress after the list is rebuilt.
                            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadProgress(gameAppInfo.getUrl());
                            if (downloadInfo != null) {
                                gameAppInfo.setProgress(downloadInfo.getProgress());
                                gameAppInfo.setDownloadPerSize(APKUtils.getDownloadPerSize(downloadInfo.getFinished(), downloadInfo.getLength()));
                            }
                        }
                        // Page 0 binds a new adapter over gameAppInfos; later pages only notify,
                        // because rows were appended to the same list object the adapter already
                        // holds.
                        if(sinceID == 0){
                            adapter = new GameListViewAdapter(gameAppInfos, getActivity());
                            home_game_listview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The click listener is set again on every successful reply.
                        adapter.setOnItemClickListener(new GameItemClick());
                        contentPage.showPage(PAGE_SUCCESS);
                        MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
                    } else if (gameBean == null) {
                        ToastUtil.showToast("没有更多了，明天再来吧");
                    }
                }
                // Ends the loading animation started by onLoad, whatever the reply contained.
                if (home_game_pulllayout != null) {
                    home_game_pulllayout.finishPull();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed request shows the error page and tells MainActivity, even when earlier
                // pages are already displayed.
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
                contentPage.showPage(PAGE_ERROR);
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-down is disabled in initView; this only closes the indicator after 1000 ms and
        // requests no data.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                home_game_pulllayout.finishPull();
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        // Advances to the next page, e.g. from 0 to 1, and keeps the string field in step before
        // building the same request as getData.
        sinceID += 1;
        HOME_GAME_SINCEID = sinceID + "";
        String url = "https://app.example/vir/system/vrShowMessAction_getShowMessListNewInterface.do";
        HashMap<String, String> gameMap = new HashMap<>();
        gameMap.put("app_key", appKey);
        gameMap.put("showType", HOME_GAME_TYPE);
        gameMap.put("pageIndex", HOME_GAME_SINCEID);
        getGameInfo(url, gameMap);
    }

    class GameItemClick implements OnItemClickListener<GameAppInfo> {

        @Override
        public void onItemClick(View v, int position, GameAppInfo gameAppInfo) {
            // Status 1 or 3 pauses the download, 6 installs, 7 launches the app, and any other
            // status starts a download.
            if (gameAppInfo.getStatus() == 3 ||
                    gameAppInfo.getStatus() == 1) {
                pause(gameAppInfo.getUrl());
                LogUtils.i("HomeGameFragment", "onItemClick++pause");
            } else if (gameAppInfo.getStatus() == 6) {
                install(gameAppInfo);
                LogUtils.i("HomeGameFragment", "onItemClick++install");
            } else if (gameAppInfo.getStatus() == 7) {
                startApp(gameAppInfo);
                LogUtils.i("HomeGameFragment", "onItemClick++unInstall");
            } else {
                download(position, gameAppInfo.getUrl(), gameAppInfo);
                LogUtils.i("HomeGameFragment", "onItemClick++download");
            }
        }
    }

    private void startApp(GameAppInfo gameAppInfo) {
        Intent launchIntentForPackage = getActivity().getPackageManager().getLaunchIntentForPackage(gameAppInfo.getPackageName());
        // Does nothing when the package manager finds no launch intent for the stored package
        // name.
        if (launchIntentForPackage != null) startActivity(launchIntentForPackage);
    }

    private void download(int position, String tag, GameAppInfo gameAppInfo) {
        // Passes the row position along with the URL used as the tag; DownloadReceive later
        // matches updates by extra_position and by that URL.
        DownloadService.intentDownload(getActivity(), position, tag, gameAppInfo);
    }

    private void pause(String tag) {
        DownloadService.intentPause(getActivity(), tag);
    }

    private void install(GameAppInfo gameAppInfo) {
        File file = getApkFile(gameAppInfo);
        // Nothing happens when no usable file name could be formed.
        if (file == null) {
            return;
        }
        APKUtils.installApp(getActivity(), file);
    }

    private File getApkFile(GameAppInfo gameAppInfo) {
        // Rejects names with a path part: the name 'a/b' gives 'a/b.apk', whose getName is
        // 'b.apk', so null is returned; an accepted file therefore lies directly under
        // mDownloadDir.
        String fileName = gameAppInfo.getName() + ".apk";
        if (!fileName.equals(new File(fileName).getName())) {
            return null;
        }
        return new File(mDownloadDir, fileName);
    }

    private void unInstall(GameAppInfo gameAppInfo) {
        APKUtils.unInstallApp(getActivity(), gameAppInfo.getPackageName());
    }


    //动态注册广播接收者
    private void registReceiver() {
        //先注销上次注册的接收者, 每次onResume只留一个
        unRegistRecever();
        downloadReceive = new DownloadReceive();
        IntentFilter intentFilter = new IntentFilter();
        // The action must match the one checked in DownloadReceive.onReceive.
        intentFilter.addAction("com.vr.appone:action_download_broad_cast");
        LocalBroadcastManager.getInstance(LongVrApplication.getContext()).registerReceiver(downloadReceive, intentFilter);
    }

    /**
     * 动态注销广播接收者
     */
    public static void unRegistRecever() {
        // Does nothing before the first registration; after unregistering, the field still holds
        // the old receiver until registReceiver replaces it.
        if (downloadReceive != null) {
            LocalBroadcastManager.getInstance(LongVrApplication.getContext()).unregisterReceiver(downloadReceive);
        }
    }

    class DownloadReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.vr.appone:action_download_broad_cast")) {
                    // -1 marks a missing position and is rejected by the check below.
                    int position = intent.getIntExtra("extra_position", -1);
                    GameAppInfo tempInfo = (GameAppInfo) intent.getSerializableExtra("extra_app_info");
                    // 只处理本列表中该位置上的游戏(别的列表发起的下载, 或列表重建后不在其中的位置, 不处理)
                    if (tempInfo != null && position != -1 && position < gameAppInfos.size()
                            && tempInfo.getUrl().equals(gameAppInfos.get(position).getUrl())) {
                        GameAppInfo gameAppInfo = gameAppInfos.get(position);
                        // The status comes from the broadcast copy, but each change is written
                        // into the listed GameAppInfo so the list data stays current.
                        int status = tempInfo.getStatus();
                        switch (status) {
                            // Each case copies the status into the row, copies progress and size
                            // where that status carries them, and touches the holder only when the
                            // row is on screen.
                            case 0:
                                gameAppInfo.setStatus(0);
                                gameAppInfo.setProgress(tempInfo.getProgress());
                                gameAppInfo.setDownloadPerSize(tempInfo.getDownloadPerSize());
                                if (isCurrentListViewItemVisible(position)) {
                                    GameListViewAdapter.GameHolder holder = getHolder(position);
                                    holder.game_tv_status.setText(gameAppInfo.getStatusText());
                                    holder.game_btn_download.setBackgroundResource(R.mipmap.ic_download);
                                    holder.game_npg_progress.setProgress(gameAppInfo.getProgress());
                                    holder.game_tv_size.setText(gameAppInfo.getDownloadPerSize());
                                }
                                break;
                            case 1:
                                // Only the status and icon change here; progress and size keep
                                // their last values.
                                gameAppInfo.setStatus(1);

                                if (isCurrentListViewItemVisible(position)) {
                                    GameListViewAdapter.GameHolder holder = getHolder(position);
                                    holder.game_tv_status.setText(gameAppInfo.getStatusText());
                                    holder.game_btn_download.setBackgroundResource(R.mipmap.ic_cancel);
                                }
                                break;
                            case 3:
                                gameAppInfo.setStatus(3);
                                gameAppInfo.setProgress(tempInfo.getProgress());
                                gameAppInfo.setDownloadPerSize(tempInfo.getDownloadPerSize());
                                if (isCurrentListViewItemVisible(position)) {
                                    GameListViewAdapter.GameHolder holder = getHolder(position);
                                    holder.game_npg_progress.setProgress(gameAppInfo.getProgress());
                                    holder.game_tv_size.setText(gameAppInfo.getDownloadPerSize());
                                    holder.game_tv_status.setText(gameAppInfo.getStatusText());
                                    holder.game_btn_download.setBackgroundResource(R.mipmap.ic_pause);
                                }
                                break;
                            case 4:
                                // As in case 1, progress and size are left as they were.
                                gameAppInfo.setStatus(4);
                                if (isCurrentListViewItemVisible(position)) {
                                    GameListViewAdapter.GameHolder holder = getHolder(position);
                                    holder.game_tv_status.setText(gameAppInfo.getStatusText());
                                    holder.game_btn_download.setBackgroundResource(R.mipmap.ic_resume);
                                }
                                break;
                            case 5:
                                gameAppInfo.setStatus(5);
                                // Clears the size text in both the model and the visible row.
                                gameAppInfo.setDownloadPerSize("");
                                if (isCurrentListViewItemVisible(position)) {
                                    GameListViewAdapter.GameHolder holder = getHolder(position);
                                    holder.game_tv_status.setText(gameAppInfo.getStatusText());
                                    holder.game_tv_size.setText("");
                                    holder.game_btn_download.setBackgroundResource(R.mipmap.ic_redownload);
                                }
                                break;
                            case 6:
                                gameAppInfo.setStatus(6);
                                gameAppInfo.setProgress(tempInfo.getProgress());
                                gameAppInfo.setDownloadPerSize(tempInfo.getDownloadPerSize());
                                // The file is checked only when the name passes getApkFile; its
                                // package name is read from the APK and stored, which gives
                                // startApp a package to launch once the status is 7.
                                File file = getApkFile(gameAppInfo);
                                // An already installed package moves straight to the installed state
                                if (file != null && file.isFile() && file.exists()) {
                                    String filePkgName = APKUtils.getApkFilePackage(LongVrApplication.getContext(), file);
                                    gameAppInfo.setPackageName(filePkgName);
                                    if (APKUtils.isAppInstalled(LongVrApplication.getContext(), filePkgName)) {
                                        gameAppInfo.setStatus(7);
                                    }
                                }
                                if (isCurrentListViewItemVisible(position)) {
                                    GameListViewAdapter.GameHolder holder = getHolder(position);
                                    holder.game_tv_status.setText(gameAppInfo.getStatusText());
                                    // Status 7 shows the ic_uninstall image, any other status the
                                    // ic_install image.
                                    holder.game_btn_download.setBackgroundResource(gameAppInfo.getStatus() == 7 ? R.mipmap.ic_uninstall : R.mipmap.ic_install);
                                    holder.game_tv_size.setText(gameAppInfo.getDownloadPerSize());
                                    holder.game_npg_progress.setProgress(gameAppInfo.getProgress());
                                }
                                break;
                            // Other statuses, such as 2, leave the row unchanged.
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * true  means current item is visible
     */
    private boolean isCurrentListViewItemVisible(int position) {
        // Both bounds are inclusive adapter positions, e.g. with rows 10 to 14 on screen, position
        // 12 is visible and 15 is not.
        int first = home_game_listview.getFirstVisiblePosition();
        int last = home_game_listview.getLastVisiblePosition();
        return (first <= position) && (position <= last);
    }

    private GameListViewAdapter.GameHolder getHolder(int position) {
        // Converts an adapter position to a child index, e.g. position 12 with first visible 10
        // gives child 2; callers check visibility first, because getChildAt returns null for an
        // index outside the shown children.
        int visibleItem = position - home_game_listview.getFirstVisiblePosition();
        View child = home_game_listview.getChildAt(visibleItem);
        return (GameListViewAdapter.GameHolder) child.getTag();
    }

}
