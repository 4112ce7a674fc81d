package com.vr.appone.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vr.appone.R;

/**
 * 底部弹出的分享窗口：微信好友(share_ll_wx_wx)和朋友圈(share_ll_wx_friends)的点击交给调用者，取消只关闭窗口。
 * 内含一个PopupWindow而不继承它：新SDK的findViewById是泛型方法，传给PopupWindow两个同名的
 * showAtLocation(View/IBinder, ...) 会有歧义，这里只留View那一个。
 */
public class SharePopupWindow {
    private final PopupWindow window;

    public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        View view = View.inflate(context, R.layout.popup_share, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.share_ll_wx_wx).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.share_ll_wx_friends).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.share_btn_cancel).setOnClickListener(new View.OnClickListener() {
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
