/*
 * Shared base for bottom popups with two action items and a cancel item. It inflates the given
 * layout into a focusable, full-width PopupWindow, passes both item clicks to the caller's
 * listener and wires cancel to dismiss.
 */
package com.vr.appone.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出窗口：两个选项的点击交给调用者，取消只关闭窗口。
 * 内含一个PopupWindow而不继承它：新SDK的findViewById是泛型方法，传给PopupWindow两个同名的
 * showAtLocation(View/IBinder, ...) 会有歧义，这里只留View那一个。
 */
class BottomPopupWindow {
    private final PopupWindow window;

    BottomPopupWindow(Activity context, int layout, int item1, int item2, int cancel, View.OnClickListener itemsOnClick) {
        View view = View.inflate(context, layout, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // One listener receives both item clicks, so it has to tell them apart by the clicked
        // view's id.
        view.findViewById(item1).setOnClickListener(itemsOnClick);
        view.findViewById(item2).setOnClickListener(itemsOnClick);
        view.findViewById(cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        window.setOutsideTouchable(true);
        // Together with setOutsideTouchable, a non-null background lets a touch outside the window
        // dismiss it, and being fully transparent it draws nothing.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
