package com.vr.appone.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vr.appone.R;

/**
 * 底部弹出的选头像窗口：拍照(head_btn_camera)和相册(head_btn_album)的点击交给调用者，取消只关闭窗口。
 * 内含一个PopupWindow而不继承它：新SDK的findViewById是泛型方法，传给PopupWindow两个同名的
 * showAtLocation(View/IBinder, ...) 会有歧义，这里只留View那一个。
 */
public class SelectPicPopupWindow {
    private final PopupWindow window;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        View view = View.inflate(context, R.layout.popup_select_pic, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.head_btn_camera).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.head_btn_album).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.head_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
