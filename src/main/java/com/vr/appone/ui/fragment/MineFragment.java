/*
 * Drives the "mine" profile tab. It reuses one inflated view, links each menu row to an activity,
 * and fetches the current user's profile with an HTTP POST carrying the app key, then shows the
 * nickname and avatar. It also checks for an app update when asked. The user info, header views,
 * context, version bean and update dialog are static, so the static handler can refresh the screen
 * from network callbacks and from senders holding only the class. A user counts as logged out when
 * the current user key is empty or equals the default key; this gates the avatar and collection
 * rows.
 */
package com.vr.appone.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vr.appone.R;
import com.vr.appone.bean.UserAbout;
import com.vr.appone.bean.VersionInfo;
import com.vr.appone.global.ImageLoaderOptions;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.activity.CollectActivity;
import com.vr.appone.ui.activity.HeadActivity;
import com.vr.appone.ui.activity.HelpActivity;
import com.vr.appone.ui.activity.LocalVideoActivity;
import com.vr.appone.ui.activity.LoginActivity;
import com.vr.appone.ui.activity.MainActivity;
import com.vr.appone.ui.activity.SettingActivity;
import com.vr.appone.ui.activity.SuggestActivity;
import com.vr.appone.ui.activity.VRStoreActivity;
import com.vr.appone.ui.activity.VideoDownloadActivity;
import com.vr.appone.ui.activity.WelcomActivity;
import com.vr.appone.ui.view.CircleImg;
import com.vr.appone.ui.view.VRDialog.NiftyDialogBuilder;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.DialogUtil;
import com.vr.appone.util.DimensUtils;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout mine_ll_store, mine_ll_native, mine_ll_collect, mine_ll_local;
    private LinearLayout mine_ll_setting, mine_ll_suggest, mine_ll_help, mine_ll_check;
    private RelativeLayout mine_ig_head;
    private TextView mine_ll_version;
    /**
     * These are static so the static handler can reach them. They are assigned only in initView,
     * so handler messages that touch them expect a view to have been created first.
     */
    private static CircleImg mine_cl_head;
    private static TextView mine_tv_nickname;
    private Intent intent;
    private NiftyDialogBuilder loginDialog;
    private static NiftyDialogBuilder dialog;
    private static Context context;
    /**
     * Profile cache shared by every instance of this fragment. initData and handler message 1 set
     * it, and onDestroy clears it. When it is non-null, onCreateView skips the network request.
     */
    public static  UserAbout.UserInfo userInfo;

    /**
     * Kept static because the update dialog's download button reads its URL after the request
     * callback has returned.
     */
    private static VersionInfo.VersionBean versinInfo;
    private static final int VERSION_INFO = 2;

    /**
     * Evaluated once when the class is initialised. IMAGE_FILE_NAME and headImgURL therefore stay
     * tied to the key at that moment, unlike appKey, which onCreateView re-reads every time.
     */
    public static final String userKey = LongVrApplication.getCurrentUserKey();
    public static final String IMAGE_FILE_NAME = userKey + ".jpg";// 头像名称
    public static String headImgURL = WelcomActivity.imageFileStr + IMAGE_FILE_NAME;// 缓存样式头像路径
    /**
     * Tags passed to VolleyRequest that label the version request and the profile request
     * separately.
     */
    private static final String VERSION_TAG = MineFragment.class.getSimpleName() + "version";
    private static final String MINE_TAG = MineFragment.class.getSimpleName();
    private String appKey = LongVrApplication.getCurrentUserKey();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-read on every view creation, so a login or logout since the last visit is picked up.
        // An empty key is replaced by the default key, the same one treated as logged out
        // elsewhere.
        appKey = LongVrApplication.getCurrentUserKey();
        if (TextUtils.isEmpty(appKey)) {
            appKey = LongVrApplication.DEFALT_APP_KRY;
        }
        // The view is inflated once and reused when the fragment's view is created again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        context = getActivity();
        // A reused view may still be attached to the previous container. A View can have only one
        // parent, so returning it while still attached would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Runs again on the reused view to rebind the static view references. It also blanks the
        // nickname until a refresh fills it.
        initView(view);

        LogUtils.i("MineFragment", "MineFragment--onCreateView--");
        // With no cached profile, fetch it. Otherwise only repaint from the cache, so switching
        // back to this tab costs no request.
        if (userInfo == null) {
            initData();
        } else {
            handler.sendEmptyMessage(REFRESH_UI);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.i("MineFragment", "MineFragment--onActivityCreated--");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("MineFragment", "MineFragment--onStart--");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("MineFragment", "MineFragment--onResume--");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("MineFragment", "MineFragment--onPause--");
    }


    private void initData() {
        Map<String, String> userMap = new HashMap<>();
        userMap.put("app_key", appKey);
        // On success a parsed bean stores its result, which may be null, and posts REFRESH_UI; a
        // null result makes the screen show the login prompt. It then tells MainActivity loading
        // finished. If parsing yields null, nothing is posted at all. On failure a timeout toast
        // is shown and MainActivity gets ERROR_LOAD_DATA.
        VolleyRequest.RequestPost(getActivity(), "https://app.vrservice.example/vir/system/vrUserAction_acquireUserInfoInterface.do", MINE_TAG, userMap, new VolleyInterface(getActivity(), VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                UserAbout UserAbout = JsonUtil.parseJsonToBean(result, UserAbout.class);
                if (UserAbout != null) {
                    userInfo = UserAbout.result;
                    handler.sendEmptyMessage(REFRESH_UI);
                    MainActivity.mainHandler.sendEmptyMessage(MainActivity.FINISH_LOAD_DATA);
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
                MainActivity.mainHandler.sendEmptyMessage(MainActivity.ERROR_LOAD_DATA);
            }
        });

    }

    public static final int REFRESH_UI = 0x0;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * first initialises this class. Every message is handled on that thread.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A null profile shows the login/register text and the default avatar. Otherwise
                // the user name is shown, or the app name when the name is null, and the icon URL
                // loads with ImageLoader's default options.
                case REFRESH_UI:
                    if (userInfo != null) {

                        if (userInfo.userName != null) {
                            mine_tv_nickname.setText(userInfo.userName);
                        } else {
                            mine_tv_nickname.setText(CommonUtil.getString(R.string.LongVR));
                        }


                        if (userInfo.icon != null) {
                            ImageLoader.getInstance().displayImage(userInfo.icon, mine_cl_head);
                        } else {
                            mine_cl_head.setImageResource(R.mipmap.def_head);
                        }

                    } else {
                        mine_tv_nickname.setText(CommonUtil.getString(R.string.login_login_regist));
                        mine_cl_head.setImageResource(R.mipmap.def_head);
                    }
                    break;
                // Carries a UserInfo in obj from senders outside this file. It replaces the cached
                // profile and loads the icon with head_options. A null obj leaves the current name
                // and avatar as they are.
                case 1:
                    userInfo = (UserAbout.UserInfo) msg.obj;
                    if (userInfo != null) {

                        if (userInfo.userName != null) {
                            mine_tv_nickname.setText(userInfo.userName);
                        } else {
                            mine_tv_nickname.setText(CommonUtil.getString(R.string.LongVR));
                        }


                        if (userInfo.icon != null) {
                            ImageLoader.getInstance().displayImage(userInfo.icon, mine_cl_head, ImageLoaderOptions.head_options);
                        } else {
                            mine_cl_head.setImageResource(R.mipmap.def_head);
                        }
                    }

                    break;
                // Compares the versions field by field against the installed version name split on
                // dots, so that name is expected to have at least three integer parts. For
                // example, with 1.2.3 installed: server 2.0.0 shows the dialog on major, 1.3.0
                // shows it on minor, and 1.2.4 shows it on revision. Server 1.2.3, or anything
                // lower such as 1.1.9, gives the up-to-date toast.
                case VERSION_INFO:
                    VersionInfo.VersionBean version = (VersionInfo.VersionBean) msg.obj;
                    String str = CommonUtil.getVersionName(LongVrApplication.getContext());
                    String[] clintVersion = str.split("\\.");
                    List<String> content = version.getContent();
                    if (version.getMajor()> Integer.valueOf(clintVersion[0])) {
                        alertUpdateDialog(version.isForced(),content);
                    } else if (version.getMajor()==Integer.valueOf(clintVersion[0])&&version.getMinor() > Integer.valueOf(clintVersion[1])) {
                        alertUpdateDialog(version.isForced(),content);
                    } else if (version.getMajor()==Integer.valueOf(clintVersion[0])&&version.getMinor()==Integer.valueOf(clintVersion[1])&&version.getRevision() > Integer.valueOf(clintVersion[2])) {
                        alertUpdateDialog(version.isForced(),content);
                    } else {
                        ToastUtil.showToast("已经是最新版本");
                    }
                    break;


            }

        }
    };

    /**
     * Binds each row to this fragment's onClick. The version label shows the installed version
     * name.
     */
    private void initView(View view) {
        mine_ll_store = (LinearLayout) view.findViewById(R.id.mine_ll_store);
        mine_ll_store.setOnClickListener(this);
        mine_ig_head = (RelativeLayout) view.findViewById(R.id.mine_ig_head);
        mine_ig_head.setOnClickListener(this);
        mine_ll_native = (LinearLayout) view.findViewById(R.id.mine_ll_native);
        mine_ll_native.setOnClickListener(this);
        mine_ll_collect = (LinearLayout) view.findViewById(R.id.mine_ll_collect);
        mine_ll_collect.setOnClickListener(this);
        mine_ll_local = (LinearLayout) view.findViewById(R.id.mine_ll_local);
        mine_ll_local.setOnClickListener(this);
        mine_ll_suggest = (LinearLayout) view.findViewById(R.id.mine_ll_suggest);
        mine_ll_suggest.setOnClickListener(this);
        mine_ll_help = (LinearLayout) view.findViewById(R.id.mine_ll_help);
        mine_ll_help.setOnClickListener(this);
        mine_ll_setting = (LinearLayout) view.findViewById(R.id.mine_ll_setting);
        mine_ll_setting.setOnClickListener(this);
        mine_ll_check = (LinearLayout) view.findViewById(R.id.mine_ll_check);
        mine_ll_check.setOnClickListener(this);

        /** 版本显示 */
        String versionName = CommonUtil.getVersionName(LongVrApplication.getContext());
        mine_ll_version = (TextView) view.findViewById(R.id.mine_ll_versin);
        mine_ll_version.setText("当前版本"+versionName);
        mine_ll_version.setOnClickListener(this);

        mine_cl_head = (CircleImg) view.findViewById(R.id.mine_cl_head);
        mine_tv_nickname = (TextView) view.findViewById(R.id.mine_tv_nickname);
        mine_tv_nickname.setText("");

    }

    @Override
    public void onClick(View view) {
        // This local variable shadows the field. A row that leaves it null, such as the version
        // check, starts no activity.
        Intent intent = null;
        switch (view.getId()) {
            // While logged out, the avatar row opens LoginActivity directly. The collection row
            // below asks first through a dialog.
            case R.id.mine_ig_head:
                if (skipLoginActivity()) {
                    return;
                }
                intent = new Intent(getActivity(), HeadActivity.class);
                break;
            case R.id.mine_ll_store:
                intent = new Intent(getActivity(), VRStoreActivity.class);
                break;
            case R.id.mine_ll_native:
                intent = new Intent(getActivity(), VideoDownloadActivity.class);
                break;
            case R.id.mine_ll_collect:
                if (alertLoginDialog()) {
                    return;
                }
                intent = new Intent(getActivity(), CollectActivity.class);
                break;
            case R.id.mine_ll_local:
                intent = new Intent(getActivity(), LocalVideoActivity.class);
                break;
            case R.id.mine_ll_suggest:
                intent = new Intent(getActivity(), SuggestActivity.class);
                break;
            case R.id.mine_ll_check:
                checkVersin();
                break;
            case R.id.mine_ll_help:
                intent = new Intent(getActivity(), HelpActivity.class);
                break;
            case R.id.mine_ll_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }


    }

    /**
     * Only a parsed response with status 200 and reason 1000 reaches the handler as VERSION_INFO.
     * An empty body or any other status produces no message and no toast; only a network error
     * shows the timeout toast.
     */
    private void checkVersin() {
        String url ="https://dev.vrservice.example/vir/service/obtainVersion.do";
        Map<String,String> loginMap = new HashMap<String, String>();
        loginMap.put("device","2");
        VolleyRequest.RequestPost(getActivity(), url, VERSION_TAG, loginMap, new VolleyInterface(getActivity(), VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtils.i("MainActivity", "MainActivity---" + result);
                if (result != null && !result.equals("")) {
                    VersionInfo bean = JsonUtil.parseJsonToBean(result, VersionInfo.class);
                    if (bean != null && bean.getStatus() == 200 && bean.getReason() == 1000) {
                        versinInfo =  bean.getResult();
                        Message msg = Message.obtain();
                        msg.what = VERSION_INFO;
                        msg.obj = versinInfo;
                        handler.sendMessage(msg);
                    }

                }
            }
            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
            }
        });

    }

    /**
     * When logged out, it clears the stored APP_KEY, opens LoginActivity and resets isLogin. It
     * returns true so the caller stops before opening the protected screen.
     */
    private boolean skipLoginActivity() {
        if (LongVrApplication.DEFALT_APP_KRY.equals(LongVrApplication.getCurrentUserKey()) || TextUtils.isEmpty(LongVrApplication.getCurrentUserKey())) {
            CacheUtils.putString(LongVrApplication.getContext(), WelcomActivity.APP_KEY, "");
            intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            LongVrApplication.isLogin = null;
            return true;
        }
        return false;
    }

    /**
     * Returns true as soon as the dialog is shown, so the collection screen is not opened. The
     * first listener only dismisses. The second dismisses, then runs the same reset and login
     * launch as skipLoginActivity.
     */
    private boolean alertLoginDialog() {
        if (LongVrApplication.DEFALT_APP_KRY.equals(LongVrApplication.getCurrentUserKey()) || TextUtils.isEmpty(LongVrApplication.getCurrentUserKey())) {
            loginDialog = DialogUtil.createLoginDialog(getActivity(), CommonUtil.getString(R.string.dialog_hint_tilt), CommonUtil.getString(R.string.dialog_hint_contact), R.mipmap.icon, CommonUtil.getString(R.string.login_loging), CommonUtil.getString(R.string.login_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loginDialog.dismiss();
                    CacheUtils.putString(LongVrApplication.getContext(), WelcomActivity.APP_KEY, "");
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    LongVrApplication.isLogin = null;
                }
            });
            loginDialog.show();
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static cache makes the next fragment instance fetch the profile again
        // instead of showing stale data.
        userInfo=null;
        LogUtils.i("MineFragment", "MineFragment--onDestroy--");
    }
    /**
     * Static because it is called from the static handler. It inflates with the static context
     * saved in onCreateView, so that activity must still be alive. The first listener dismisses
     * only when the update is optional; a forced update keeps the dialog open and shows a toast.
     */
    private static void alertUpdateDialog(final boolean isForce, List<String> desItem) {

        View view = View.inflate(context, R.layout.dialog_update_desc,null);
        LinearLayout dialog_custom_panel = (LinearLayout) view.findViewById(R.id.dialog_custom_panel);
        // Adds one TextView per change-log line to the panel, in list order. An empty list leaves
        // the panel empty.
        for (int i=0;i<desItem.size();i++) {
            TextView txt =new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each line gets 15dp margins on the left, right and bottom, so lines are spaced apart
            // but not from the panel's top.
            params.setMargins(DimensUtils.dpToPx(context, 15), 0, DimensUtils.dpToPx(context, 15), DimensUtils.dpToPx(context, 15));
            txt.setLayoutParams(params);
            txt.setText(desItem.get(i));
            txt.setTextColor(CommonUtil.getColor(R.color.LongVR_background_white));
            txt.setTextSize(16);
            dialog_custom_panel.addView(txt);
        }

        dialog = DialogUtil.createUpdateDialog(context, CommonUtil.getString(R.string.dialog_hint_tilt), CommonUtil.getString(R.string.dialog_hint_update_contact), R.mipmap.icon, "取消", "确认", view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isForce) {
                    dialog.dismiss();
                    dialog=null;
                } else {
                    ToastUtil.showToast("请更新应用否则无法正常使用");
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 调用系统浏览器进行下载
                Intent it = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(versinInfo.getUrl()));
                // The explicit component targets the stock Android browser. Where that package is
                // missing, startActivity throws ActivityNotFoundException.
                it
                        .setClassName("com.android.browser",
                                "com.android.browser.BrowserActivity");
                try {
                    context.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    // 没有系统浏览器时, 交给任一浏览器下载
                    it.setComponent(null);
                    // With the component cleared, the intent falls back to any activity that
                    // handles ACTION_VIEW for the URL.
                    context.startActivity(it);
                }
            }
        });
        if(dialog!=null){
            dialog.show();
        }

        // The back key is intercepted only for forced updates. Returning true consumes it so the
        // dialog stays open, while false keeps the default back behaviour.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK&&isForce) {
                    ToastUtil.showToast("请更新应用否则无法正常使用");
                    flag =true;
                }
                return flag;
            }
        });
    }

}
