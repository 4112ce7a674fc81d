/*
 * Lets the user view and edit their profile picture and nickname, with a masked phone number on
 * show. onCreate fetches the user info by app_key, and the handler then fills the views from the
 * userInfo field. The avatar can come from the camera or the album; either way it goes through the
 * system crop screen, and the cropped bitmap is saved to a file whose path is kept in urlpath. The
 * save button posts that image as Base64 together with the nickname. On a confirmed success it
 * refreshes this screen and sends the new userInfo to MineFragment's handler.
 */
package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vr.appone.R;
import com.vr.appone.bean.UserAbout;
import com.vr.appone.global.ImageLoaderOptions;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.global.ResponseCode;
import com.vr.appone.http.VolleyInterface;
import com.vr.appone.http.VolleyRequest;
import com.vr.appone.ui.fragment.MineFragment;
import com.vr.appone.ui.view.CircleImg;
import com.vr.appone.ui.view.SelectPicPopupWindow;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.FileUtil;
import com.vr.appone.util.JsonUtil;
import com.vr.appone.util.LogUtils;
import com.vr.appone.util.ToastUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: HeadActivity
 * @Description: 设置个人头像页面
 */
public class HeadActivity extends Activity implements View.OnClickListener {


    private TextView head_tv_nickname;//用户昵称
    private TextView head_tv_phone;//手机号码
    private EditText head_et_nickname;//修改的昵称
    private ImageView title_ig_arrow;//返回键
    private TextView titl_tv_page;//标题
    private Button title_btn_operate;//确定修改按钮
    private CircleImg head_ig_head;

    /**
     * Written by both network callbacks and read by the handler and the click handlers; null until
     * the first fetch parses, and taps on the avatar are ignored until then.
     */
    private UserAbout.UserInfo userInfo;
    /**
     * Only a file name (current millis plus ".jpg") inside WelcomActivity.imageFileStr;
     * onActivityResult rebuilds the full path from it, so the camera result must arrive in the
     * same instance that set it.
     */
    private String imgOriginalPath;//原始图片地址--是照相获取的时候用的原始图片地址
    private SelectPicPopupWindow menuWindow;//上传头像窗体
    /**
     * Set by setPicToView after a crop; if still null when saving, the save button falls back to
     * the userKey-named file in the image folder.
     */
    private String urlpath;    // 裁切后图片地址
    /**
     * Icon payload of the last save, in the form {data:'<url-encoded Base64>',format:'jpg'}.
     */
    private String json;

    private final String HEAD_TAG = HeadActivity.class.getSimpleName();


    /**
     * Same value as the msg.what sent to MineFragment.handler after a successful save.
     */
    public static final int CHANGE_INFO_SUCCESS = 1;
    /**
     * Shares the value 0 with REQUESTCODE_CAMERA, but the two are used by separate switches
     * (handler messages and activity results), so they never clash.
     */
    private final int REFRESH_UI = 0;
    int requestCode = 0;
    private final int REQUESTCODE_CAMERA = 0;//拍照请求码
    private final int REQUESTCODE_ALBUM = 1;//相册请求码
    private final int REQUESTCODE_CUTTING = 2;//裁切请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head);

        // initData only starts the request; its result reaches the views through the handler
        // queue, which runs after onCreate returns, so initView has already found the views.
        initData();//给控件加载数据
        initView();//找到控件，初始化控件

    }

    /**
     * 初始化数据信息
     */
    private void initData() {
        final String url = "https://app.vendor.example/vir/system/vrUserAction_acquireUserInfoInterface.do";
        Map<String, String> userMap = new HashMap<String, String>();
        userMap.put("app_key", LongVrApplication.getCurrentUserKey());//请求参数app_key的值是当前用户的key
        VolleyRequest.RequestPost(this, url, HEAD_TAG, userMap, new VolleyInterface(this, VolleyInterface.listener, VolleyInterface.errorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtils.i("HeadActivity", "onMysuccess--" + result);
                // A null parse result is ignored silently; the screen then keeps its layout
                // defaults.
                UserAbout userAbout = JsonUtil.parseJsonToBean(result, UserAbout.class);
                if (userAbout != null) {
                    userInfo = userAbout.result;
                    // Posted to the main-thread handler so the views are only touched from
                    // handleMessage.
                    handler.sendEmptyMessage(REFRESH_UI);
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        head_ig_head = (CircleImg) findViewById(R.id.head_ig_head);
        head_ig_head.setOnClickListener(this);

        title_btn_operate = (Button) findViewById(R.id.title_btn_operate);
        title_btn_operate.setOnClickListener(this);
        title_btn_operate.setText(CommonUtil.getString(R.string.mine_head_save));
        title_btn_operate.setTextColor(CommonUtil.getColor(R.color.LongVR_background_white));

        titl_tv_page = (TextView) findViewById(R.id.title_tv_page);
        titl_tv_page.setText(CommonUtil.getString(R.string.mine_head_title));

        title_ig_arrow = (ImageView) findViewById(R.id.title_ig_arrow);
        title_ig_arrow.setOnClickListener(this);

        head_tv_nickname = (TextView) findViewById(R.id.head_tv_nickname);
        head_tv_nickname.setOnClickListener(this);
        head_et_nickname = (EditText) findViewById(R.id.head_et_nickname);

        head_tv_phone = (TextView) findViewById(R.id.head_tv_phonennumber);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_UI:
                    if (userInfo != null) {
                        // Accounts without a logonName cannot save: the save button is hidden and
                        // the nickname cannot be tapped into edit mode.
                        if (TextUtils.isEmpty(userInfo.logonName)) {
                            title_btn_operate.setVisibility(View.GONE);
                            head_tv_nickname.setClickable(false);
                        } else {
                            title_btn_operate.setVisibility(View.VISIBLE);
                        }
                        if (userInfo.userName == null) {
                            head_tv_nickname.setText(CommonUtil.getString(R.string.LongVR));
                        } else {
                            head_tv_nickname.setText(userInfo.userName);
                        }
                        if (!TextUtils.isEmpty(userInfo.logonName)) {//如果电话号码不为空就显示出来，否则为空
                            // Keeps the first three and the characters from index 7 on, e.g.
                            // "12345678901" becomes "123****8901".
                            String phoneNum = userInfo.logonName.substring(0, 3) + "****" + userInfo.logonName.substring(7);
                            head_tv_phone.setText(phoneNum);
                        } else {
                            head_tv_phone.setText(CommonUtil.getString(R.string.head_phone_wx));
                        }
                        //显示头像图片,如果图片不为空就显示出来，否则就显示默认头像图片
                        if (userInfo.icon != null) {
                            // The remote icon is loaded with the shared head options; without an
                            // icon the def_head image is used.
                            ImageLoader.getInstance().displayImage(userInfo.icon, head_ig_head, ImageLoaderOptions.head_options);
                        } else {
                            head_ig_head.setImageResource(R.mipmap.def_head);
                        }
                    }
                    break;
                // Swaps the edit box back to the label and shows the name the server returned.
                case CHANGE_INFO_SUCCESS:  //修改昵称成功
                    if (userInfo != null) {
                        head_et_nickname.setVisibility(View.GONE);
                        head_tv_nickname.setVisibility(View.VISIBLE);
                        head_tv_nickname.setText(userInfo.userName);
                        ToastUtil.showToast("修改成功");

                    }
                    break;
            }
        }
    };


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_ig_head:
                //图片的点击事件，用户信息未加载时不处理
                if (userInfo == null) {
                    break;
                }
                // Accounts with no logonName only get a full-size view of the current icon; the
                // others get the camera and album picker.
                if (TextUtils.isEmpty(userInfo.logonName)) {
                    // Reuses the intent that launched this screen, redirected to ShowPicActivity
                    // with the icon URL as "url".
                    Intent intent = getIntent();
                    intent.setClass(this, ShowPicActivity.class);
                    intent.putExtra("url", userInfo.icon);
                    startActivity(intent);
                } else {
                    menuWindow = new SelectPicPopupWindow(HeadActivity.this, itemsOnClick);
                    //显示窗口
                    menuWindow.showAtLocation(findViewById(R.id.head_ll_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.head_tv_nickname:
                //对名称的点击事件
                head_tv_nickname.setVisibility(View.GONE);
                head_et_nickname.setVisibility(View.VISIBLE);
                //设置焦点
                head_et_nickname.setFocusable(true);
                head_et_nickname.setFocusableInTouchMode(true);
                head_et_nickname.clearFocus();
                head_et_nickname.requestFocus();
                //输入法管理者管理输入法
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.title_ig_arrow://返回键
                finish();
                break;
            case R.id.title_btn_operate://确定发布
                // Checks the network before building the request, so no request is made while
                // offline.
                if (!CommonUtil.isNetworkAvaliable()) {
                    ToastUtil.showToast(CommonUtil.getString(R.string.network_not_avaliable));
                } else {
                    //提交修改后的头像和昵称
                    String url = "https://app.vendor.example/vir/system/vrUserAction_editUserInfoInterface.do";
                    Map<String, String> changeMap = new HashMap<String, String>();
                    // With no new crop, this picks up an avatar that was saved earlier under the
                    // same name, if one exists.
                    if (urlpath == null) {
                        urlpath = WelcomActivity.imageFileStr + MineFragment.userKey + ".jpg";
                    }
                    File headPath = new File(urlpath);
                    //判断路径是否存在而且是文件
                    if (headPath.exists() && headPath.isFile()) {
                        // The icon is only added when the file exists; otherwise only app_key and
                        // userName are sent.
                        String encode = URLEncoder.encode(FileUtil.imgToBase64(urlpath));
                        json = "{" + "data:" + "'" + encode + "'" + "," + "format:" + "'jpg'" + "}";
                        changeMap.put("icon", json);
                    }

                    changeMap.put("app_key", LongVrApplication.getCurrentUserKey());
                    // An empty edit box means the nickname was not edited, so the current label
                    // text is sent instead.
                    if (TextUtils.isEmpty(CommonUtil.fromEtGetText(head_et_nickname))) {
                        changeMap.put("userName", head_tv_nickname.getText().toString().trim());//请求参数的值对应文档是userName
                    } else {
                        changeMap.put("userName", CommonUtil.fromEtGetText((head_et_nickname)));
                    }

                    VolleyRequest.RequestPost(this, url, HEAD_TAG, changeMap, new VolleyInterface(this, VolleyInterface.listener, VolleyInterface.errorListener) {
                        @Override
                        public void onMySuccess(String result) {
                            UserAbout userAbout = JsonUtil.parseJsonToBean(result, UserAbout.class);
                            if (userAbout != null) {
                                // Both the response code and the message code must match before
                                // anything changes; any other answer is ignored without a toast.
                                if (ResponseCode.RESPONSE_SUCCESS == userAbout.getCode() && ResponseCode.MSG_LOGIN_SUCCESS == userAbout.getMessage_code()) {
                                    userInfo = userAbout.result;
                                    handler.sendEmptyMessage(CHANGE_INFO_SUCCESS);
                                    // what is 1 and obj carries the updated UserInfo for
                                    // MineFragment's handler.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = userInfo;
                                    // 主动发送消息到刷新页面，封装头像UserAbout.UserInfo）
                                    MineFragment.handler.sendMessage(msg);
                                }
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            ToastUtil.showToast(CommonUtil.getString(R.string.network_time_out));
                        }
                    });
                }


                break;

        }
    }

    /**
     * 为弹出窗口实现监听器
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is closed before the chosen action starts, whichever button was tapped.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.head_btn_camera:
                    //通过相机拍照按钮获取系统手机内置的照相机得到照片地址
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A timestamped name keeps each capture in its own file inside the image
                    // folder.
                    imgOriginalPath = String.valueOf(System.currentTimeMillis()) + ".jpg";
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(WelcomActivity.imageFileStr, imgOriginalPath)));
                    startActivityForResult(cameraIntent, REQUESTCODE_CAMERA);
                    break;
                case R.id.head_btn_album:
                    //通过相册按钮打开系统相册, 并选择图片
                    Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                    // Lets the user pick any image type from external media.
                    albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(albumIntent, REQUESTCODE_ALBUM);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 一次请求的回调方法，
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and album results both lead to the crop screen, and its result
        // (REQUESTCODE_CUTTING) saves and shows the picture.
        switch (requestCode) {
            case REQUESTCODE_CAMERA:
                // A cancelled capture leaves no file at imgOriginalPath, so cropping is skipped.
                if (resultCode != RESULT_OK) {
                    //取消拍照时没有照片，不裁切
                    break;
                }
                File temp = new File(WelcomActivity.imageFileStr + "/" + imgOriginalPath);
                LogUtils.i("head_btn_camera", "路径++" + temp);
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case REQUESTCODE_ALBUM:
                // The album case does not check resultCode; a cancel gives null data, and the
                // exception from getData is caught here.
                try {
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                } catch (NullPointerException e) {
                    //未选择图片时data为空，这里要捕捉异常
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_CUTTING:
                // The crop result is only used when data came back.
                if (data != null) {
                    setPicToView(data);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 相册，裁剪图片
     * 这里的uri是照相与相册的数据共同的标识符
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a square crop scaled to 200x200; with return-data set, the bitmap comes back in
        // the result extras under "data", which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置想跳转的数据，与类型
        intent.setDataAndType(uri, "image/*");
        //设置图片可操作
        intent.putExtra("crop", "true");
        //设置图片截取的比例大小
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置输出的截取图片的大小
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * 保存 裁剪之后的照片
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // Reads the small bitmap returned by the crop screen.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // The bitmap is saved as userKey.jpg in the image folder and urlpath keeps the saved
            // location for the save button; the avatar view shows the new picture at once, before
            // it is uploaded.
            Drawable drawable = new BitmapDrawable(null, photo);

            //存储头像，并把位置留下来
            urlpath = FileUtil.saveFile(this, WelcomActivity.imageFileStr, MineFragment.userKey + ".jpg", photo);

            head_ig_head.setImageDrawable(drawable);
        }
    }


}
