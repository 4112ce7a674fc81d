/*
 * Shows the detail page for one video received as a serialized extra in the launching intent, and
 * lets the user play it in a VR player, rate it, add or remove it from favourites, share it, and
 * queue it for download. onCreate resolves the app key and binds the views, then initData starts a
 * chain of POST requests (user info, then score) whose result reaches the rating bar through
 * handler, while initView configures the player from the video type. Downloads depend on the
 * VideoService bound in initService: prepareDownload asks it to prepare a Video, handler then
 * shows a definition dialog, and confirming that dialog starts the download and unbinds the
 * service. The playback position is saved in onPause and restored in onStart.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.modules.p2p.Video;
import bf.cloud.android.playutils.VideoService;
import bf.cloud.android.playutils.VodPlayer;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vr.appone.R;
import com.vr.appone.bean.BaseBean;
import com.vr.appone.bean.CategoryContent;
import com.vr.appone.bean.ScoreInfo;
import com.vr.appone.bean.UserAbout;
import com.vr.appone.bfcloud.BFMediaPlayerControllerVod;
import com.vr.appone.global.GlobalSettings;
import com.vr.appone.global.ImageLoaderOptions;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.global.ResponseCode;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.view.SharePopupWindow;
import com.vr.appone.ui.view.VRDialog.NiftyDialogBuilder;
import com.vr.appone.util.BFDownloadVedioCache;
import com.vr.appone.util.BitmapUtil;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.DialogUtil;
import com.vr.appone.util.DimensUtils;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is also its own click listener for the share icon (wired by hand in initView) and
 * the listener for rating-bar changes.
 */
public class VideoInfoActivity extends Activity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    private Intent intent;
    public VideoService mVideoService = null;
    /**
     * Created on the main thread, so both message kinds are handled there. what 100 comes from
     * prepareDownload once the service has prepared a Video. what 0 (REFRESH_SCORE) comes from
     * getScoreInfo, which relies on Message.obtain() leaving what at 0.
     */
    public Handler handler = new Handler() {
        // Kept in a field so the two button listeners created inside handleMessage can dismiss the
        // dialog they belong to.
        private NiftyDialogBuilder dialog;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Video video = (Video) msg.obj;
                    List<String> definitions = video.getDefinitions();
                    String[] definitionStrings = new String[definitions.size()];
                    for (int i = 0; i < definitions.size(); i++) {
                        definitionStrings[i] = definitions.get(i);
                    }
                    View dialog_definition_choice = View.inflate(context, R.layout.dialog_definition_choice, null);
                    final RadioGroup dialog_custom_panel = (RadioGroup) dialog_definition_choice.findViewById(R.id.definition_rg_content);
                    // Each radio button's id is its list index, so the confirm listener can find
                    // it through getCheckedRadioButtonId. The first button starts checked, so
                    // confirming without touching the list picks the first definition.
                    for (int i = 0; i < definitionStrings.length; i++) {
                        RadioButton rb = new RadioButton(context);
                        if (i == 0) {
                            rb.setChecked(true);
                        }
                        rb.setPadding(0, 0, DimensUtils.dpToPx(context, 14), 0);
                        rb.setTextSize(14);
                        rb.setId(i);
                        rb.setTextColor(CommonUtil.getColor(R.color.LongVR_background_white));
                        rb.setText(definitionStrings[i]);
                        dialog_custom_panel.addView(rb);
                    }
                    dialog = DialogUtil.createDefinitionDialog(context, "App提示", "请选择清晰度，温馨提示因硬件原因某些手机不支持1080P", R.mipmap.icon,
                            "取消", "确认",
                            dialog_definition_choice,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The text of the checked button is the definition name passed
                                    // to the download service. For example, with two definitions
                                    // and the second one checked, the id is 1 and that button's
                                    // text is sent.
                                    int id = dialog_custom_panel.getCheckedRadioButtonId();
                                    RadioButton checkedButton = (RadioButton) dialog_custom_panel.findViewById(id);
                                    String definitionNmae = checkedButton.getText().toString();
                                    VideoDownloadActivity.startDownloadService(videoInfo, definitionNmae);
                                    // The record is marked as downloaded and the button is
                                    // disabled, so the same video cannot be queued again from this
                                    // screen.
                                    videoInfo.isDownload = "1";
                                    videoinfoIgDownload.setImageResource(R.drawable.ic_download_true);
                                    videoinfoIgDownload.setEnabled(false);
                                    dialog.dismiss();
                                    // Service listeners are removed before the binding is dropped.
                                    // Setting mConnection to null makes onDestroy skip a second
                                    // unbindService on the same connection.
                                    if (mVideoService != null) {
                                        mVideoService.unregistLocalVideoListener();
                                        mVideoService.unregistDownloadListener();
                                        mVideoService = null;
                                    }

                                    // unbind service
                                    if (mConnection != null) {
                                        LongVrApplication.getContext().unbindService(mConnection);
                                        mConnection = null;
                                    }

                                    // Reports the download to the server once the download service
                                    // has been started.
                                    downloadCount(videoInfo);
                                }
                            }
                    );
                    dialog.show();
                    break;
                case REFRESH_SCORE:
                    ScoreInfo.ResultBean resultBean = (ScoreInfo.ResultBean) msg.obj;
                    int score;
                    // The server score uses a 10-point scale and the bar shows half of it. For
                    // example, a score of 7 gives 3.5 stars and the text "7.0分"; a missing score
                    // is shown as 0.
                    if (resultBean.getScore() == null) {
                        score = 0;
                    } else {
                        score = resultBean.getScore();
                    }
                    // setRating here calls onRatingChanged with fromUser false, which returns at
                    // once, so showing the server value never sends it back as a new rating.
                    videoRb.setRating((float) (score / 2.0));
                    videoMyScore.setText((float) score + "分");

                    int totalCount = resultBean.getTotalCount();
                    videoTvAll.setText("(" + totalCount + "人评分)");
            }
        }
    };
    @Bind(R.id.title_ig_arrow)
    ImageView titleIgArrow;
    @Bind(R.id.title_tv_page)
    TextView titlTvPage;
    /**
     * Not bound by annotation. initView looks it up and registers the activity as its click
     * listener.
     */
    private ImageView titleIgShare;
    private Context context;
    private CategoryContent.ContentInfo videoInfo;
    @Bind(R.id.videoinfo_ig_show)
    ImageView videoinfoIgShow;
    @Bind(R.id.videoinfo_ig_icon)
    ImageView videoinfoIgIcon;
    @Bind(R.id.videoinfo_tv_title)
    TextView videoinfoTvTitle;
    @Bind(R.id.videoinfo_tv_tag1)
    TextView videoinfoTvTag1;
    @Bind(R.id.videoinfo_tv_tag2)
    TextView videoinfoTvTag2;
    @Bind(R.id.videoinfo_ig_favorite)
    ImageView videoinfoIgFavorite;
    @Bind(R.id.videoinfo_ig_download)
    ImageView videoinfoIgDownload;
    @Bind(R.id.videoinfo_tv_desc)
    TextView videoinfoTvDesc;
    @Bind(R.id.videoinfo_bfplayer)
    BFMediaPlayerControllerVod mMediaController;
    @Bind(R.id.longvr_title)
    LinearLayout longvrTitle;
    @Bind(R.id.video_rb)
    RatingBar videoRb;
    @Bind(R.id.video_my_score)
    TextView videoMyScore;
    @Bind(R.id.video_tv_all)
    TextView videoTvAll;
    /**
     * Taken from mMediaController in initView. onPause, onStart, onDestroy and
     * onConfigurationChanged all use it afterwards.
     */
    private VodPlayer bfPlayer;
    /**
     * Operation code sent to operateVideo: "1" for play, "2" for download.
     */
    private String operateType;
    /**
     * Wi-Fi-only setting read in onCreate, defaulting to true. It blocks downloads while mobile
     * data is on, and its inverse is given to the player as the force-start flag.
     */
    private boolean isWifi;
    /**
     * Sent as showType with operation reports and collect requests.
     */
    private String category_movies = "0";
    /**
     * Position saved in onPause. -1 means there is nothing to resume.
     */
    private long mHistory = -1;
    private final String VIDEOINFO_COLLECT = VideoInfoActivity.class.getSimpleName();
    /**
     * Non-null while the VideoService binding is held. Both the download confirmation and
     * onDestroy clear it after unbinding.
     */
    private ServiceConnection mConnection = null;
    private UserAbout userAbout;
    private String appKey;
    /**
     * Starts empty and is filled only when the user-info request returns an openId. Rating
     * requires it, and the score request sends it as member.
     */
    private String openId;
    private NiftyDialogBuilder loginDialog;
    private static final String TAG = VideoInfoActivity.class.getSimpleName() + "operate";
    private SharePopupWindow popupWindow;
    private int shareTag;
    /**
     * Equal to the default what of a fresh Message, which getScoreInfo's message relies on.
     */
    private static final int REFRESH_SCORE = 0;
    private IWXAPI api;

    /**
     * Posts the video's showId to the download counter. Both callbacks are empty, so a failed
     * report goes unnoticed.
     */
    private void downloadCount(CategoryContent.ContentInfo videoInfo) {
        String url = "https://dev.videoapp.example/vir/service/submitDownload.do";
        Map<String, String> downloadMap = new HashMap<>();
        downloadMap.put("content", videoInfo.showId);

        VolleyRequest.RequestPost(this, url, TAG, downloadMap, new VolleyInterface(this, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {

            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this page, and the player in it, is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_info);
        // The share API object is created once per activity instance and registered with the app
        // id before any share can be sent.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(VideoInfoActivity.this, "YOUR_WX_APP_ID");
        }
        api.registerApp("YOUR_WX_APP_ID");
        // The key is resolved before initData because getUserInfo sends it. When no user key
        // exists the default constant itself is stored, which is what alertLoginDialog checks for.
        appKey = LongVrApplication.getCurrentUserKey();
        if (TextUtils.isEmpty(appKey)) {
            appKey = LongVrApplication.DEFALT_APP_KRY;
        }

        // handler builds its dialog views with context, so context is set before any request can
        // deliver a message.
        context = this;
        openId = "";

        // Views must be bound before initView writes to them, and initData must run before
        // initView because initView reads videoInfo.
        ButterKnife.bind(this);
        isWifi = CacheUtils.getBoolean(this, SettingActivity.isWifi, true);
        initData();
        initView();

        //绑定VideoService
        initService();
    }

    /**
     * mVideoService is only set when onServiceConnected arrives asynchronously after bindService.
     * The binding uses the application context, so every unbind also goes through that context.
     */
    private void initService() {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mVideoService = ((VideoService.VideoBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // bind service
        Intent intent = new Intent(this, VideoService.class);
        LongVrApplication.getContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

    }

    private void initView() {
        titleIgShare = (ImageView) findViewById(R.id.title_ig_share);
        titleIgShare.setVisibility(View.VISIBLE);

        titleIgShare.setOnClickListener(this);
        videoRb.setOnRatingBarChangeListener(this);
        titlTvPage.setText(videoInfo.showTitle);
        videoinfoTvTitle.setText(videoInfo.showTitle);

        ImageLoader.getInstance().displayImage(videoInfo.showCover, videoinfoIgShow, ImageLoaderOptions.pager_options);

        // Only the first two comma-separated tags are shown. For example, "a, b, c" gives "a" and
        // "b". A single tag hides the second label, and an empty tag string yields one empty
        // element, leaving the first label blank.
        String[] showTag = videoInfo.showTag.split(",");
        if (showTag.length <= 1) {
            videoinfoTvTag1.setText(showTag[0].trim());
            videoinfoTvTag2.setVisibility(View.GONE);
        } else {
            videoinfoTvTag1.setText(showTag[0].trim());
            videoinfoTvTag2.setText(showTag[1].trim());
        }

        // The favourite icon follows isCollect: only "1" shows the filled icon.
        videoinfoIgFavorite.setImageResource(("1".equals(videoInfo.isCollect)) ? R.drawable.favorite_true
                : R.drawable.favorite_false);
        videoinfoTvDesc.setText(videoInfo.showIntro);

        bfPlayer = (VodPlayer) mMediaController.getPlayer();
        mMediaController.setAutoChangeScreen(true);

        // The default definition is set before any data source is given to the player.
        bfPlayer.setDefinition("超清");

        // videoType "1" is played as flat single-eye video in normal render mode with aspect ratio
        // 3.2. Any other type uses both eyes, sphere rendering and gyroscope control. Both
        // branches rebuild the controller frame so it matches the new modes.
        if ("1".equals(videoInfo.videoType)) {
            bfPlayer.setVideoAspectRatio(3.2F);
            bfPlayer.setEyesMode(BFVRConst.EyeNum.SINGLE);
            bfPlayer.setVideoRenderMode(BFVRConst.RenderMode.NORMAL);
            mMediaController.rebuildPlayerControllerFrame();
        } else {
            bfPlayer.setEyesMode(BFVRConst.EyeNum.DOUBLE);
            bfPlayer.setVideoRenderMode(BFVRConst.RenderMode.SPHERE);
            bfPlayer.setVideoControlMode(BFVRConst.ControlMode.GYROSCOPE);

            mMediaController.rebuildPlayerControllerFrame();

        }
        // The player is given the inverse of the Wi-Fi-only setting as its force-start flag.
        bfPlayer.setForceStartFlag(!isWifi);


    }

    private void initData() {
        // Read from the "videoInfo" extra. Later methods dereference it without a check, so the
        // launching intent must supply it.
        videoInfo = (CategoryContent.ContentInfo) getIntent().getSerializableExtra("videoInfo");

        getUserInfo();
    }

    /**
     * Success stores openId before calling getScoreInfo, so the score request carries the member
     * id. MainActivity is told the load finished or failed in either case.
     */
    private void getUserInfo() {
        String url = "https://app.videoapp.example/vir/system/vrUserAction_acquireUserInfoInterface.do";
        Map<String, String> userMap = new HashMap<>();
        userMap.put("app_key", appKey);

        VolleyRequest.RequestPost(VideoInfoActivity.this, url, TAG, userMap, new VolleyInterface(VideoInfoActivity.this, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                userAbout = JsonUtil.parseJsonToBean(result, UserAbout.class);
                if (userAbout != null && userAbout.result != null) {
                    openId = userAbout.result.openId;
                }
                getScoreInfo();
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
            }

            @Override
            public void onMyError(VolleyError error) {
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
            }
        });
    }

    private void getScoreInfo() {
        String url = "https://dev.videoapp.example/vir/service/obtainScore.do";
        Map<String, String> scoreMap = new HashMap<>();
        scoreMap.put("content", videoInfo.showId);
        scoreMap.put("member", openId);
        VolleyRequest.RequestPost(this, url, TAG, scoreMap, new VolleyInterface(this, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtils.i(TAG, result);
                ScoreInfo scoreInfo = JsonUtil.parseJsonToBean(result, ScoreInfo.class);
                // Only status 200 with reason 1000 and a non-null result updates the rating. Any
                // other reply leaves the rating views as the layout set them.
                if (scoreInfo.getStatus() == 200) {
                    if (scoreInfo.getReason() == 1000){
                        ScoreInfo.ResultBean resultBean = scoreInfo.getResult();
                        if (resultBean != null) {
                            Message obtain = Message.obtain();
                            obtain.obj = resultBean;
                            handler.sendMessage(obtain);
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The position is captured before stopping, and the stop is posted to run after onPause
        // returns.
        mHistory = bfPlayer.getCurrentPosition();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                bfPlayer.stop();
            }
        });


        super.onPause();
    }

    @Override
    protected void onStart() {
        // Resumes 100 ms later only if onPause saved a positive position, then resets mHistory to
        // -1. A first start, with -1, therefore does not seek.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHistory > 0) {

                    bfPlayer.start((int) mHistory);
                    mHistory = -1;
                }
            }
        }, 100);
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // unbind service (a confirmed download has unbound it already)
        if (mConnection != null) {
            LongVrApplication.getContext().unbindService(mConnection);
            mConnection = null;
        }
        // The player is released before the controller is finalized. Throwable is caught because
        // finalize is declared to throw it.
        bfPlayer.release();
        try {
            mMediaController.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.onDestroy();

    }


    /**
     * The listed ids arrive through the view binder; title_ig_share arrives through the listener
     * set in initView.
     */
    @OnClick({R.id.videoinfo_ig_show, R.id.videoinfo_ig_icon, R.id.videoinfo_ig_favorite, R.id.videoinfo_ig_download, R.id.title_ig_arrow})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.videoinfo_ig_show:
            case R.id.videoinfo_ig_icon:
                playVideo();
                break;

            case R.id.videoinfo_ig_favorite:
                // Favouriting proceeds only when no login dialog had to be shown.
                boolean loginAlert = alertLoginDialog();
                if (!loginAlert) {
                    operateCollect();
                }
                break;
            case R.id.videoinfo_ig_download:
                operateType = "2";
                boolean mobileEnabled = CommonUtil.isMobileEnabled(this);
                // With the Wi-Fi-only setting on and mobile data enabled, a toast is shown and
                // neither preparation nor the operation report happens.
                if (isWifi && mobileEnabled) {
                    ToastUtil.showToast(CommonUtil.getString(R.string.network_isWifi_download));
                    break;
                }
                // The operation report is sent whether or not prepareDownload went ahead after its
                // login and network checks.
                prepareDownload(view);
                operateVideo(operateType);
                break;
            case R.id.title_ig_arrow:
                this.finish();
                break;
            case R.id.title_ig_share:
                // Reset to 0 when the popup opens; the popup's own listener sets the final value.
                shareTag = 0;// 微信分享标识 wx-0 friends-1
                popupWindow = new SharePopupWindow(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        switch (v.getId()) {
                            case R.id.share_ll_wx_wx:
                                shareTag = 0;
                                shareToWx(shareTag);
                                break;
                            case R.id.share_ll_wx_friends:
                                shareTag = 1;
                                shareToWx(shareTag);
                                break;
                        }
                    }
                });
                // The share popup is anchored to the bottom centre of the page content.
                popupWindow.showAtLocation(findViewById(R.id.video_ll_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    private void playVideo() {
        operateType = "1";
        videoinfoIgShow.setVisibility(View.GONE);
        videoinfoIgIcon.setVisibility(View.GONE);
        // Built from the video's uid and fid; for example, uid "u1" and fid "f9" give
        // "servicetype=1&uid=u1&fid=f9". prepareDownload builds the same string, uses it as a
        // cache key and passes it to the service.
        String sourceStr = "servicetype=1&uid=" + videoInfo.uid + "&fid=" + videoInfo.fid;
        if (sourceStr != null && sourceStr.length() != 0) {
            bfPlayer.setDataSource(sourceStr);
        }


        //停止本地视频全部下载任务
        BFDownloadVedioCache.getSingle().stopAllDownloadingTask();
        // Playback starts only after all downloading tasks have been stopped.
        bfPlayer.start();

        operateVideo(operateType);
    }

    /**
     * 操作视频(点击播放/下载)
     *
     * @param operate 1:点击播放/2.点击下载
     */
    private void operateVideo(String operate) {
        // The play or download report is sent without waiting for it; both callbacks are empty.
        String url = "https://app.videoapp.example/vir/system/vrShowMessAction_ShowMessOperationInterface.do";
        HashMap<String, String> videoOp = new HashMap<>();
        videoOp.put("app_key", appKey);
        videoOp.put("showId", videoInfo.showId);
        videoOp.put("showType", category_movies);
        videoOp.put("operation", operate);

        VolleyRequest.RequestPost(context, url, TAG, videoOp,
                new VolleyInterface(context, VolleyInterface.listener, VolleyInterface.errorListener) {
                    @Override
                    public void onMySuccess(String result) {

                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });
    }

    private void shareToWx(final int shareTag) {
        final String uri = "http://www.videoapp.example/download/";
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = uri;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        // The cover is fetched from its URL, which involves network I/O, so the work runs on a new
        // thread rather than the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeStream(new URL(videoInfo.showCover).openStream());
                    // If the cover cannot be decoded, nothing is shared.
                    if (bitmap == null) {
                        return;
                    }
                    LogUtils.i("VideoInfoActivity", "shareTo1--" + bitmap.getByteCount());
                    // The shared thumbnail is an 80×80 copy; the full-size bitmap is recycled once
                    // the copy exists.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
                    LogUtils.i("VideoInfoActivity", "shareTo1--" + thumbBmp.getByteCount());
                    bitmap.recycle();
                    msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
                    msg.title = videoInfo.showTitle;
                    msg.description = videoInfo.showIntro;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // shareTag 0 sends to a chat session; any other value posts to the timeline.
                    req.scene = shareTag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void prepareDownload(View v) {
        boolean loginAlert = alertLoginDialog();
        if (!loginAlert) {
            if (!CommonUtil.isNetworkAvaliable()) {
                ToastUtil.showToast(CommonUtil.getString(R.string.network_not_avaliable));
            } else {
                // Playback is stopped before a downloadable Video is requested.
                bfPlayer.stop();

                String sourceStr = "servicetype=1&uid=" + videoInfo.uid + "&fid=" + videoInfo.fid;
                // Records whether the video is flat ("1") or not ("0") under its source string.
                if ("1".equals(videoInfo.videoType)) {
                    CacheUtils.putString(this, sourceStr, "1");

                } else {
                    CacheUtils.putString(this, sourceStr, "0");
                }

                // Needs mVideoService to have been set by onServiceConnected. A prepared Video is
                // passed to handler as what 100 so the definition dialog is built on the main
                // thread.
                mVideoService.createVideo(sourceStr, "", new Video.VideoListener() {
                    @Override
                    public void onVideoPrepared(Video video, int arg) {
                        Message message = new Message();
                        message.what = 100;
                        message.obj = video;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onQueryError(Video video, int errorInfo) {
                        // On a query error the Video is discarded without telling the user.
                        mVideoService.destoryVideo(video);
                    }
                });

            }
        }
    }

    private boolean alertLoginDialog() {
        boolean loginAlert = false;
        // This is a reference comparison. It is true when onCreate stored the default key constant
        // itself.
        if (appKey == LongVrApplication.DEFALT_APP_KRY) {
            loginDialog = DialogUtil.createLoginDialog(this, CommonUtil.getString(R.string.dialog_hint_tilt),
                    CommonUtil.getString(R.string.dialog_hint_contact), R.mipmap.icon,
                    CommonUtil.getString(R.string.login_loging), CommonUtil.getString(R.string.login_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginDialog.dismiss();
                            CacheUtils.putString(LongVrApplication.getContext(), WelcomActivity.APP_KEY, "");
                            intent = new Intent(VideoInfoActivity.this, LoginActivity.class);
                            startActivity(intent);
                            LongVrApplication.isLogin = null;
                        }
                    }
            );
            loginDialog.show();
            // Returning true tells the caller a login prompt was shown and the requested action
            // should not run.
            loginAlert = true;
        }
        return loginAlert;
    }

    private void operateCollect() {
        GlobalSettings.checkNetWork();
        String url = "";
        HashMap<String, String> collectMap = new HashMap<>();
        int opetate = 0;
        // The request is chosen by the current state: an empty or "0" isCollect asks to add (with
        // showType) and "1" asks to cancel. operate is sent as "0" in both cases.
        if (TextUtils.isEmpty(videoInfo.isCollect) || videoInfo.isCollect.equals("0")) {
            url = "https://app.videoapp.example/vir/system/vrShowMessAction_collectShowMessInterface.do";
            collectMap.put("showType", category_movies);
        } else if (videoInfo.isCollect.equals("1")) {
            url = "https://app.videoapp.example/vir/system/vrShowMessAction_cancelCollectShowMessInterface.do";
        }
        collectMap.put("app_key", appKey);
        collectMap.put("showId", videoInfo.showId);
        collectMap.put("operate", opetate + "");

        VolleyRequest.RequestPost(VideoInfoActivity.this, url, VIDEOINFO_COLLECT, collectMap,
                new VolleyInterface(VideoInfoActivity.this, VolleyInterface.listener, VolleyInterface.errorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        BaseBean baseBean = JsonUtil.parseJsonToBean(result, BaseBean.class);
                        int code = baseBean.getCode();
                        int message_code = baseBean.getMessage_code();
                        // The UI changes only when both the response code and the message code
                        // report success.
                        if (code != ResponseCode.RESPONSE_SUCCESS || message_code != ResponseCode.msg_collect_success) {
                            return;
                        }
                        // On success the icon and isCollect flip between the two states and a
                        // matching toast is shown.
                        if (videoInfo.isCollect == null || "0".equals(videoInfo.isCollect)) {
                            videoinfoIgFavorite.setImageResource(R.drawable.favorite_true);

                            videoInfo.isCollect = "1";
                            ToastUtil.showToast(CommonUtil.getString(R.string.collect_success));
                        } else if ("1".equals(videoInfo.isCollect)) {
                            videoinfoIgFavorite.setImageResource(R.drawable.favorite_false);
                            videoInfo.isCollect = "0";
                            ToastUtil.showToast(CommonUtil.getString(R.string.collect_cancel));
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        LogUtils.i("VideoInfoActivity", "error-=++" + error.toString());
                        ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
                    }
                });
    }

    private String buildTransaction(final String type) {
        // Produces the type followed by the current time in milliseconds, for example "webpage"
        // plus the millisecond count. A null type gives the bare millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait shows the title bar and switches the player to single-eye view; the frame is
        // rebuilt so the controller matches.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            longvrTitle.setVisibility(View.VISIBLE);
            bfPlayer.setEyesMode(BFVRConst.EyeNum.SINGLE);
            mMediaController.rebuildPlayerControllerFrame();

        }

        // Landscape hides the title bar and switches to two-eye view. Playback starts if the
        // player has not advanced past position 0.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            longvrTitle.setVisibility(View.GONE);

            bfPlayer.setEyesMode(BFVRConst.EyeNum.DOUBLE);
            mMediaController.rebuildPlayerControllerFrame();
            // 正在播放时不重新开始
            if (bfPlayer.getCurrentPosition() <= 0) {
                playVideo();
            }
        }

    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Programmatic changes, such as the setRating in handler, are ignored so that only user
        // input is submitted.
        if (!fromUser) return;
        // The star value is doubled for the server's 10-point scale. For example, 4.5 stars become
        // "9" and 2.5 stars become "5".
        String score = ((int) (2 * rating)) + "";// 传递给后台的分数
        // Without an openId only the login prompt is shown and nothing is sent, though the bar
        // keeps the user's stars.
        if (TextUtils.isEmpty(openId)) {
            alertLoginDialog();
        } else {
            // The shown score is updated straight away; the server's reply is only logged.
            videoMyScore.setText((2 * rating) + "分");
            String url = "https://dev.videoapp.example/vir/service/submitScore.do";
            Map<String, String> scoreMap = new HashMap<>();
            scoreMap.put("content", videoInfo.showId);
            scoreMap.put("member", openId);
            scoreMap.put("device", "2");
            scoreMap.put("score", score);

            VolleyRequest.RequestPost(this, url, TAG, scoreMap, new VolleyInterface(this, VolleyInterface.listener, VolleyInterface.errorListener) {
                @Override
                public void onMySuccess(String result) {
                    LogUtils.i(TAG, result);
                }

                @Override
                public void onMyError(VolleyError error) {

                }
            });

        }
    }
}
