/*
 * Binds the share popup layout to BottomPopupWindow: the two share items go to the caller's
 * listener, and share_btn_cancel only closes the window.
 */
package com.vr.appone.ui.view;

import android.app.Activity;
import android.view.View;

import com.vr.appone.R;

/**
 * 底部弹出的分享窗口：微信好友(share_ll_wx_wx)和朋友圈(share_ll_wx_friends)的点击交给调用者，取消只关闭窗口。
 */
public class SharePopupWindow extends BottomPopupWindow {

    public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.popup_share, R.id.share_ll_wx_wx, R.id.share_ll_wx_friends, R.id.share_btn_cancel, itemsOnClick);
    }
}
