/*
 * Binds the avatar-picker popup layout to BottomPopupWindow: camera and album are the two items
 * passed to the caller's listener, and head_btn_cancel only closes the window.
 */
package com.vr.appone.ui.view;

import android.app.Activity;
import android.view.View;

import com.vr.appone.R;

/**
 * 底部弹出的选头像窗口：拍照(head_btn_camera)和相册(head_btn_album)的点击交给调用者，取消只关闭窗口。
 */
public class SelectPicPopupWindow extends BottomPopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.popup_select_pic, R.id.head_btn_camera, R.id.head_btn_album, R.id.head_btn_cancel, itemsOnClick);
    }
}
