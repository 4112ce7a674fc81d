/*
 * Hosts the app's three bottom tabs in a FragmentTabHost, stores the install's channel code in a
 * greenDAO table and sets it as the application's open id, and checks a server for a newer
 * version. onCreate builds the tabs, which also posts START_LOAD_DATA to the static mainHandler to
 * show a progress dialog. A later FINISH_LOAD_DATA or ERROR_LOAD_DATA message on mainHandler
 * dismisses that dialog and schedules the version check three seconds later, unless a check has
 * already run. The server's reply is stored in versinInfo and passed to the private handler, which
 * compares it with the installed version name and may open the update dialog.
 */
package com.vr.appone.ui.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.vr.appone.R;
import com.vr.appone.bean.ChannelInfo;
import com.vr.appone.bean.VersionInfo;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.greendao.ChannelInfoDao;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.fragment.ActiveFragment;
import com.vr.appone.ui.fragment.FragmentFactory;
import com.vr.appone.ui.fragment.HomeFragment;
import com.vr.appone.ui.fragment.HomeGameFragment;
import com.vr.appone.ui.fragment.MineFragment;
import com.vr.appone.ui.view.CustomProgressDialog;
import com.vr.appone.ui.view.VRDialog.NiftyDialogBuilder;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.DialogUtil;
import com.vr.appone.util.DimensUtils;
import com.vr.appone.util.GreenDaoUtils;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity {
    /**
     * Tag passed with both POST requests issued by this activity.
     */
    private final String VERSION_TAG = "MainActivity.VERSION_TAG";
    /**
     * Message code for the private handler, separate from the START/FINISH/ERROR codes that
     * mainHandler handles.
     */
    private final int UPDATE_INFO = 3;//获取更新信息
    private FragmentTabHost mFragmentTabHost;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * The fragment, icon and label arrays are read together by tab position, so entry i of each
     * array makes tab i and all three must stay the same length.
     */
    private Class mFragmentArray[] = {HomeFragment.class,
            ActiveFragment.class, MineFragment.class};

    private int mTabImage[] = {R.drawable.home_main_selector,
            R.drawable.home_active_selector,
            R.drawable.home_mine_selector};

    private String mTabString[] = {"首页", "活动", "我的"};


    /**
     * Message codes for mainHandler: START shows the progress dialog, while FINISH and ERROR both
     * dismiss it and can trigger the delayed version check.
     */
    public static final int START_LOAD_DATA = 0;
    public static final int FINISH_LOAD_DATA = 1;
    public static final int ERROR_LOAD_DATA = 2;

    /**
     * Static so code outside this activity can post load-state messages; each onCreate replaces it
     * with a new MainHandler.
     */
    public static Handler mainHandler;
    /**
     * Time of the last back press that only showed the exit hint; a second press within 2000 ms of
     * it exits.
     */
    private long mExitTime;

    /**
     * Filled by the version request's success callback and read by handler when UPDATE_INFO
     * arrives.
     */
    private VersionInfo.VersionBean versinInfo;

    //是否已经校验过版本或弹出过更新对话框
    private boolean isShowUpdateDialog;
    /**
     * Current update dialog; the cancel listener sets it to null after dismissing a non-forced
     * dialog.
     */
    private NiftyDialogBuilder dialog;
    /**
     * Code read back from the channel table, or the application's open id when the table is empty;
     * initDB compares it with mChannelCode.
     */
    private String preChannelCode;
    private String deviceId;
    /**
     * Set from the UMENG_CHANNEL name in initDB; a name not listed in the switch leaves it null.
     */
    private String mChannelCode;
    private ChannelInfo channelInfo;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        FragmentFactory.clear();
        // The application context, not this activity, is later used to inflate the update dialog's
        // content and its text views.
        context = LongVrApplication.getContext();
        isShowUpdateDialog = false;
        deviceId = CommonUtil.getDeviceId();
        // Tabs are built first, so the START_LOAD_DATA message is queued before the database work
        // and the first-open upload.
        initView();
        //初始化数据库
        initDB();
    }

    @SuppressWarnings("unchecked")
    private void initDB() {
        String channelName = CommonUtil.getChannelName(this).getString("UMENG_CHANNEL");
        switch (channelName) {
            case "glzt":
                mChannelCode = "91440300683799885K";
                break;
            case "rbkj":
                mChannelCode = "91440300MA5DADT37R";
                break;
            case "zsdkj":
                mChannelCode = "31163316-3";
                break;
            case "xhmj":
                mChannelCode = "90440300MA5DAMY76B";
                break;
            case "bjm":
                mChannelCode = "08572530-9";
                break;
            case "shdz":
                mChannelCode = "91440300MA5DFN2A7G";
                break;
            case "dcdz":
                mChannelCode = "91440300MA5DC2DB1M";
                break;
            case "ddkj":
                mChannelCode = "91441302MA4UPWW256";
                break;
            case "hly":
                mChannelCode = "9144030034252738X7";
                break;
            case "fczh":
                mChannelCode = "33501677-6";
                break;
            case "dkgkj":
                mChannelCode = "91220104MAOY4RC340";
                break;
            case "xmkj":
                mChannelCode = "91440300MA5DANB64F";
                break;
            case "thjwl":
                mChannelCode = "91371311MA3CCEUN6P";
                break;
            case "dpsh":
                mChannelCode = "91310115MA1K3D4JXB";
                break;
            case "atwe":
                mChannelCode = "91440300MA5DK2DG6G";
                break;
        }

        ChannelInfoDao dao = GreenDaoUtils.getInstanc().getmDaoSession().getChannelInfoDao();
        List<ChannelInfo> list = dao.queryBuilder().list();
        // 为空的时候插入第一条数据
        if (list == null || list.size() == 0 && mChannelCode != null) {
            channelInfo = new ChannelInfo(null, mChannelCode);
            dao.insert(channelInfo);
        }

        // Queried again after the possible insert: with no row the previous code falls back to the
        // stored open id, otherwise the first row's code is used.
        if (dao.queryBuilder().list().size() == 0) {
            preChannelCode = LongVrApplication.getOpen_id();
        } else {
            preChannelCode = dao.queryBuilder().list().get(0).getChannelCode();
        }

        //渠道号有变化时更新数据库中的记录
        if (!TextUtils.equals(mChannelCode, preChannelCode)) {
            ChannelInfo unique = dao.queryBuilder().where(ChannelInfoDao.Properties.ChannelCode.eq(preChannelCode)).build().unique();
            if (unique != null) {
                if (mChannelCode != null) {
                    unique.setChannelCode(mChannelCode);
                    dao.update(unique);
                    LongVrApplication.setOpen_id(mChannelCode);
                } else {
                    LongVrApplication.setOpen_id(preChannelCode);
                }
            } else {
                LongVrApplication.setOpen_id(preChannelCode);
            }
        } else {
            LongVrApplication.setOpen_id(preChannelCode);
        }
        //首次打开且未登录时，把设备号和渠道号上传到服务器
        if ((LongVrApplication.isFirstOpen() && TextUtils.isEmpty(LongVrApplication.getCurrentUserKey())) && !TextUtils.isEmpty(mChannelCode)) {
            String url = "https://dev.appone.example/vir/service/submitAppkey.do";
            Map<String, String> loginMap = new HashMap<>();
            loginMap.put("appkey", deviceId);
            loginMap.put("channel", mChannelCode);
            VolleyRequest.RequestPost(this, url, VERSION_TAG, loginMap, new VolleyInterface(this, VolleyInterface.listener, VolleyInterface.errorListener) {
                @Override
                public void onMySuccess(String result) {

                }

                @Override
                public void onMyError(VolleyError error) {

                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i("MainActivity", "MainActivity--onStop--");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("MainActivity", "MainActivity--onDestroy--");
        // With handler cleared, a version reply that arrives after destruction sends no
        // UPDATE_INFO message.
        handler = null;
        HomeGameFragment.unRegistRecever();
        //apk退出时，关闭服务和所有下载线程
        if (VideoDownloadActivity.mVideoService != null) {
            VideoDownloadActivity.mVideoService.stopAllDownloadingTask();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i("MainActivity", "MainActivity--onRestart--");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.i("MainActivity", "MainActivity--onNewIntent--");
    }

    /**
     * 初始化组件
     */
    private void initView() {
        //实例化消息处理对象
        mainHandler = new MainHandler();
        // Queued on the main loop, so the progress dialog appears after onCreate returns rather
        // than during tab setup.
        mainHandler.sendEmptyMessage(START_LOAD_DATA);
        //实例化布局对象
        mInflater = LayoutInflater.from(this);
        //实例化TabHost对象，得到TabHost
        mFragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Fragments for each tab are placed inside the R.id.ll_container view.
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.ll_container);
        int count = mFragmentArray.length;
        for (int i = 0; i < count; i++) {
            //为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(mTabString[i]).setIndicator(getTabItemView(i));
            //将Tab按钮添加进Tab选项卡中
            mFragmentTabHost.addTab(tabSpec, mFragmentArray[i], null);
            //设置Tab按钮的背景
            mFragmentTabHost.getTabWidget().getChildAt(i).setBackgroundColor(CommonUtil.getColor(R.color.LongVR_background_white));
        }
        LogUtils.i("MainActivity", "MainActivity--" + mFragmentTabHost.getCurrentTab());
    }

    /**
     * 获取Tab按钮的视图
     */
    private View getTabItemView(int index) {
        // Inflated with no parent, so the layout's root parameters are not resolved against a
        // container.
        View view = mInflater.inflate(R.layout.tab_item_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mTabImage[index]);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTabString[index]);

        return view;
    }

    /**
     * Handles load-state messages and keeps the progress dialog it created, so that a later FINISH
     * or ERROR message can dismiss it.
     */
    class MainHandler extends Handler {
        private ProgressDialog progressDialog;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_LOAD_DATA:
                    // Each START message creates and shows a new dialog, replacing the stored
                    // reference.
                    progressDialog = new CustomProgressDialog(MainActivity.this, R.style.CustomProgressDialog);
                    progressDialog.show();
                    break;
                case FINISH_LOAD_DATA:
                case ERROR_LOAD_DATA:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // 校验是否是最新的版本
                    if (!isShowUpdateDialog) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ValidateVersionInfo();
                            }
                        }, 3000);
                    }
                    break;
            }
        }
    }

    /**
     * 对返回键进行监听
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with mExitTime 0, a press at 10000 ms shows the hint and records 10000; a press
        // at 11500 is within 2000 ms and exits, while one at 12500 shows the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // After finish, the application's main handler waits 500 ms, stops all download
                // tasks if the service exists, then kills the process.
                finish();
                LongVrApplication.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //apk退出时，关闭服务和所有下载线程
                        if (VideoDownloadActivity.mVideoService != null) {
                            VideoDownloadActivity.mVideoService.stopAllDownloadingTask();
                        }
                        Process.killProcess(Process.myPid());
                    }
                }, 500);
            }
            // Back is consumed on both paths, so the default back handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 验证更新信息
     */
    private void ValidateVersionInfo() {
        // Set before the request, so later load messages do not schedule another check whether or
        // not this request succeeds.
        isShowUpdateDialog = true;
        String url = "https://dev.appone.example/vir/service/obtainVersion.do";
        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("device", "2");//Android平台
        VolleyRequest.RequestPost(this, url, VERSION_TAG, loginMap, new VolleyInterface(this, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtils.i("MainActivity", "MainActivity---" + result);
                if (result != null && !result.equals("")) {
                    VersionInfo bean = JsonUtil.parseJsonToBean(result, VersionInfo.class);
                    // Only a parsed reply with status 200 and reason 1000 is used; an empty body,
                    // other codes or a request error leave the dialog unshown.
                    if (bean != null && bean.getStatus() == 200 && bean.getReason() == 1000) {
                        versinInfo = bean.getResult();
                        if (handler != null) {
                            handler.sendEmptyMessage(UPDATE_INFO);
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    /**
     * Compares the server's major, minor and revision with the installed version name in that
     * order; a newer part at any level opens the dialog, and a lower part stops the comparison.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_INFO:
                    String currentVerName = CommonUtil.getVersionName(LongVrApplication.getContext());
                    // Integer.valueOf is applied to the first three dot-separated parts, so the
                    // version name needs at least three numeric parts.
                    String[] clintVersion = currentVerName.split("\\.");
                    List<String> content = versinInfo.getContent();
                    //判断大版本
                    if (versinInfo.getMajor() > Integer.valueOf(clintVersion[0])) {
                        alertUpdateDialog(versinInfo.isForced(), content);
                    } else if (versinInfo.getMajor() == Integer.valueOf(clintVersion[0])) {
                        if (versinInfo.getMinor() > Integer.valueOf(clintVersion[1])) {
                            alertUpdateDialog(versinInfo.isForced(), content);
                        } else if (versinInfo.getMinor() == Integer.valueOf(clintVersion[1])) {
                            if (versinInfo.getRevision() > Integer.valueOf(clintVersion[2])) {
                                alertUpdateDialog(versinInfo.isForced(), content);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 更新提示
     */
    private void alertUpdateDialog(final boolean isForce, List<String> desItem) {
        // 文本内容
        View view = View.inflate(context, R.layout.dialog_update_desc, null);
        // Adds one white 16sp TextView per description line to the panel, with 15dp left, right
        // and bottom margins.
        LinearLayout dialog_custom_panel = (LinearLayout) view.findViewById(R.id.dialog_custom_panel);
        for (int i = 0; i < desItem.size(); i++) {
            TextView txt = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(DimensUtils.dpToPx(context, 15), 0, DimensUtils.dpToPx(context, 15),
                    DimensUtils.dpToPx(context, 15));
            txt.setLayoutParams(params);
            txt.setText(desItem.get(i));
            txt.setTextColor(CommonUtil.getColor(R.color.LongVR_background_white));
            txt.setTextSize(16f);
            dialog_custom_panel.addView(txt);
        }

        // The cancel listener dismisses only a non-forced dialog; a forced one shows a toast and
        // stays open.
        dialog = DialogUtil.createUpdateDialog(MainActivity.this,
                CommonUtil.getString(R.string.dialog_hint_tilt),
                CommonUtil.getString(R.string.dialog_hint_update_contact), R.mipmap.icon,
                "取消", "确认", view,
                // 取消按钮监听事件
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isForce) {
                            dialog.dismiss();
                            dialog = null;
                        } else {
                            ToastUtil.showToast("请更新应用否则无法正常使用");
                        }
                    }
                },
                // 确认按钮监听事件
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tries the stock browser activity first; if it is not installed, the
                        // component is cleared so any app that handles ACTION_VIEW for the URL is
                        // used.
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(versinInfo.getUrl()));
                        it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        try {
                            startActivity(it);
                        } catch (ActivityNotFoundException e) {
                            // 没有系统浏览器时交给任一浏览器打开
                            it.setComponent(null);
                            startActivity(it);
                        }
                    }
                });
        if (dialog != null) {
            if (this == null) {
                return;
            }
            dialog.show();
            isShowUpdateDialog = true;
        }
        // For a forced update the listener consumes back and shows a toast, so back cannot close
        // the dialog; other keys get default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isKey = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && isForce) {
                    ToastUtil.showToast("请更新应用否则无法正常使用");
                    isKey = true;
                }
                return isKey;
            }
        });
    }
}
