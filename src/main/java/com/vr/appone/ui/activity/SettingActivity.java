package com.vr.appone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vr.appone.R;
import com.vr.appone.global.LongVrApplication;
import com.vr.appone.ui.fragment.FragmentFactory;
import com.vr.appone.ui.fragment.MineFragment;
import com.vr.appone.ui.view.switchButton.SwitchButton;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.DataClearManager;
import com.vr.appone.util.ToastUtil;

public class SettingActivity extends Activity implements View.OnClickListener {
    private ImageView title_ig_arrow;
    private TextView titl_tv_page;
    private SwitchButton settingBtnSeitchBtn;
    /**
     * Preference key shared with other code; the switch reads it with a default of true.
     */
    public static final String isWifi = "isWifi";
    private TextView setting_cache;

    private RelativeLayout setting_rl_privacy;
    private RelativeLayout setting_rl_declaration;
    private RelativeLayout setting_rl_about;
    private Intent intent;
    private Button setting_btn_logout;
    /**
     * Null or empty means there is nothing to clear. It is set in getCacheSize and reset to null
     * after clearing.
     */
    private String cacheSize;
    private RelativeLayout setting_rl_cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        titl_tv_page = (TextView) findViewById(R.id.title_tv_page);
        titl_tv_page.setText(CommonUtil.getString(R.string.mine_setting_title));
        title_ig_arrow = (ImageView) findViewById(R.id.title_ig_arrow);
        title_ig_arrow.setOnClickListener(this);
        settingBtnSeitchBtn = (SwitchButton) findViewById(R.id.setting_btn_swithBtn);

        setting_cache = (TextView) findViewById(R.id.setting_cache);
        String cache = getCacheSize();
        setting_cache.setText(cache);
        //清理缓存
        setting_rl_cache = (RelativeLayout) findViewById(R.id.setting_rl_cache);
        setting_rl_cache.setOnClickListener(this);
        // 关于我们
        setting_rl_about = (RelativeLayout) findViewById(R.id.setting_rl_about);
        setting_rl_about.setOnClickListener(this);
        //隐私申明
        setting_rl_privacy = (RelativeLayout) findViewById(R.id.setting_rl_privacy);
        setting_rl_privacy.setOnClickListener(this);
        //版权声明
        setting_rl_declaration = (RelativeLayout) findViewById(R.id.setting_rl_declaration);
        setting_rl_declaration.setOnClickListener(this);
        //注销当前用户
        setting_btn_logout = (Button) findViewById(R.id.setting_btn_logout);
        setting_btn_logout.setOnClickListener(this);


        // The switch starts from the stored value, which is true on first launch.
        settingBtnSeitchBtn.setChecked(CacheUtils.getBoolean(this, isWifi, true));
        //开关状态保存到缓存中
        settingBtnSeitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Saves each change at once, so the stored value always equals isChecked.
                if (isChecked) {
                    CacheUtils.putBoolean(getApplicationContext(), isWifi, true);
                } else {
                    CacheUtils.putBoolean(getApplicationContext(), isWifi, false);
                }

            }
        });

        //判断当前是否登录
        if (LongVrApplication.DEFALT_APP_KRY.equals(LongVrApplication.getCurrentUserKey()) || TextUtils.isEmpty(LongVrApplication.getCurrentUserKey())) {
            // A default or empty key counts as logged out, and the button is relabelled to login.
            // Its click still runs the logout branch, which opens LoginActivity.
            setting_btn_logout.setText(CommonUtil.getString(R.string.mine_setting_login));
        }
    }


    private String getCacheSize() {
        try {
            // Also stores the result in cacheSize for the clear action.
            cacheSize = DataClearManager.getTotalCacheSize(LongVrApplication.getContext());
            return cacheSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception it returns an empty string and leaves cacheSize unset. The row then
        // shows nothing, and a tap reports there is nothing to clear.
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ig_arrow://返回箭头
                finish();
                break;
            case R.id.setting_rl_cache://清理缓存
                // Clears only when a size was measured. Afterwards cacheSize is nulled, so a
                // second tap shows the no-need toast until the screen is reopened.
                if (!TextUtils.isEmpty(cacheSize)) {
                    //清理所有缓存。
                    ImageLoader.getInstance().clearDiskCache();
                    //清理应用缓存目录和图片目录
                    DataClearManager.deleteFolderFile(getApplicationContext().getCacheDir() + "", true);

                    DataClearManager.deleteFolderFile(WelcomActivity.imageFileStr, false);
                    // Reports the size measured when the screen opened, not a fresh one.
                    ToastUtil.showToast("删除" + cacheSize + "缓存");
                    // The label is reset to a fixed zero rather than measured again.
                    setting_cache.setText("0.0KB");
                    cacheSize = null;
                } else {
                    ToastUtil.showToast("不需要清理缓存");
                }
                break;
            case R.id.setting_rl_privacy://隐私申明
                intent = new Intent(this, PrivacyActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_rl_declaration://版权声明
                intent = new Intent(this, DeclarationActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_rl_about://关于我们
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_btn_logout://注销当前用户
                //注销的用户的app_key,清空sp
                CacheUtils.putString(LongVrApplication.getContext(), WelcomActivity.APP_KEY, "");
                //清理所有缓存。
                ImageLoader.getInstance().clearDiskCache();
                DataClearManager.deleteFolderFile(WelcomActivity.imageFileStr, false);
                //清理fragment工厂的缓存
                FragmentFactory.clear();
                //清理下载目录
                DataClearManager.deleteFolderFile(WelcomActivity.downloadFileStr, false);
                intent = new Intent(this, LoginActivity.class);


                startActivity(intent);
                // Shared login state is reset after LoginActivity is started but before this
                // screen finishes. REFRESH_UI then lets MineFragment redraw without userInfo.
                LongVrApplication.isLogin = null;
                MineFragment.userInfo = null;
                MineFragment.handler.sendEmptyMessage(MineFragment.REFRESH_UI);
                finish();
                break;
        }
    }
}
