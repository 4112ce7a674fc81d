/*
 * Static helpers shared across screens: one builds the version label shown to users, the other
 * shows a toast when no network is available.
 */
package com.vr.appone.global;

import com.vr.appone.R;
import com.vr.appone.ui.activity.WelcomActivity;
import com.vr.appone.util.CacheUtils;
import com.vr.appone.util.CommonUtil;
import com.vr.appone.util.ToastUtil;

public class GlobalSettings {

    //渠道号
    public static final String CHANNEL_ID = "1";

    //获取版本信息
    public static final String GetVersionInfo() {
        // Falls back to an empty string when no key is cached, because a switch on a null String
        // would throw.
        String app_key = CacheUtils.getString(LongVrApplication.getContext(), WelcomActivity.APP_KEY, "");
        String channel = "";
        switch (app_key){
            case "5511":
                break;
            case "522545":
                break;
            default:
                break;
        }
        // With a version name of 1.2 and an empty channel this returns 当前版本 V1.2.
        return "当前版本 V" + CommonUtil.getVersionName(LongVrApplication.getContext())+channel;
    }

    //检查网络状态
    public static void checkNetWork() {
        // Only warns, so callers that must stop when offline need their own check.
        if (!CommonUtil.isNetworkAvaliable()) {
            ToastUtil.showToast(CommonUtil.getString(R.string.network_not_avaliable));
        }
    }
}
