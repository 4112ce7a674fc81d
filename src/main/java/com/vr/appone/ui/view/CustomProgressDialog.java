/*
 * A ProgressDialog with the given theme that shows a fixed loading message and is not cancelled by
 * a touch outside it.
 */
package com.vr.appone.ui.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：转圈加提示文字，点外面不消失。
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        setMessage("正在加载…");
        setCanceledOnTouchOutside(false);
    }
}
