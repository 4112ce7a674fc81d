/*
 * Builds pre-styled NiftyDialogBuilder instances for the app's dialogs. Every factory takes a
 * builder from NiftyDialogBuilder.getInstance, applies the same title, divider, message and dialog
 * colours, a 700 duration and the same isCancelableOnTouchOutside(false) setting. Each then sets
 * texts, icon, entrance effect, an optional custom view and click listeners, and returns the
 * builder without showing it. The factories differ only in effect, in whether a custom view or a
 * third button is set, and in how the icon is chosen.
 */
package com.vr.appone.util;

import android.content.Context;
import android.view.View;

import com.vr.appone.R;
import com.vr.appone.ui.view.VRDialog.Effectstype;
import com.vr.appone.ui.view.VRDialog.NiftyDialogBuilder;

public class DialogUtil {

    /**
     * 创建登录对话框
     *
     * @param listenerLeft  左按钮点击事件
     * @param listenerRight 右按钮点击事件
     */
    public static NiftyDialogBuilder createLoginDialog(Context context, String title, String msg, int drawable,
                                                       String button2, String button1,
                                                       View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
        // The builder comes from getInstance(context) rather than a constructor, and every setting
        // below is applied to it before it is returned; nothing here calls show, so the caller
        // decides when to display it.
        final NiftyDialogBuilder builder = NiftyDialogBuilder.getInstance(context);
        // Mind the parameter order: button2 comes before button1, yet button1's text pairs with
        // listenerLeft and button2's with listenerRight; no custom view is passed, unlike
        // createUpdateDialog.
        builder.withTitle(title)
                .withTitleColor("#FFFFFF")
                .withDividerColor("#11000000")
                .withMessage(msg)
                .withMessageColor("#FFFFFFFF")
                .withDialogColor("#43cbbe")
                .withIcon(CommonUtil.getDrawable(drawable))
                .withDuration(700)
                .withEffect(Effectstype.RotateLeft)
                .withButton1Text(button1)
                .withButton2Text(button2)
                .setCustomView(null, context)
                .isCancelableOnTouchOutside(false)
                .setButton1Click(listenerLeft)
                .setButton2Click(listenerRight);
        // The caller gets back the same object getInstance supplied, so any further calls it makes
        // on the builder are layered on top of these settings.
        return builder;
    }

    /**
     * 创建更新对话框
     *
     * @param listenerLeft  左按钮点击事件
     * @param listenerRight 右按钮点击事件
     */
    public static NiftyDialogBuilder createUpdateDialog(Context context, String title, String msg, int drawable,
                                                        String button1, String button2, View view,
                                                        View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
        final NiftyDialogBuilder builder = NiftyDialogBuilder.getInstance(context);
        // Same styling as createLoginDialog except that the caller's view goes to setCustomView
        // and the button texts arrive in button1, button2 order; listenerLeft still goes to
        // button1 and listenerRight to button2.
        builder.withTitle(title)
                .withTitleColor("#FFFFFF")
                .withDividerColor("#11000000")
                .withMessage(msg)
                .withMessageColor("#FFFFFFFF")
                .withDialogColor("#43cbbe")
                .withIcon(CommonUtil.getDrawable(drawable))
                .withDuration(700)
                .withEffect(Effectstype.RotateLeft)
                .withButton1Text(button1)
                .withButton2Text(button2)
                .setCustomView(view, context)
                .isCancelableOnTouchOutside(false)
                .setButton1Click(listenerLeft)
                .setButton2Click(listenerRight);
        return builder;
    }

    /**
     * 删除文件对话框
     *
     * @param title         title
     * @param msg           msg
     * @param drawable      drawable
     * @param button2       button2
     * @param button1       button1
     * @param listenerLeft  listenerLeft
     * @param listenerRight listenerRight
     * @return NiftyDialogBuilder
     */
    public static NiftyDialogBuilder createDeleteDialog(Context context, String title, String msg, int drawable,
                                                        String button2, String button1,
                                                        View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
        final NiftyDialogBuilder builder = NiftyDialogBuilder.getInstance(context);
        // Matches createLoginDialog, including its button2-before-button1 parameter order and null
        // custom view, except that the effect is Shake instead of RotateLeft.
        builder.withTitle(title)
                .withTitleColor("#FFFFFF")
                .withDividerColor("#11000000")
                .withMessage(msg)
                .withMessageColor("#FFFFFFFF")
                .withDialogColor("#43cbbe")
                .withIcon(CommonUtil.getDrawable(drawable))
                .withDuration(700)
                .withEffect(Effectstype.Shake)
                .withButton1Text(button1)
                .withButton2Text(button2)
                .setCustomView(null, context)
                .isCancelableOnTouchOutside(false)
                .setButton1Click(listenerLeft)
                .setButton2Click(listenerRight);
        return builder;
    }

    /**
     * 视频清晰度对话框
     *
     * @param title         title
     * @param msg           msg
     * @param button1       button1
     * @param button2       button2
     * @param listenerLeft  listenerLeft
     * @param listenerRight listenerRight
     * @return NiftyDialogBuilder
     */
    public static NiftyDialogBuilder createDefinitionDialog(Context context, String title, String msg, int drawable,
                                                            String button1, String button2, View view,
                                                            View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
        final NiftyDialogBuilder builder = NiftyDialogBuilder.getInstance(context);
        // Mirrors createUpdateDialog by passing the caller's view to setCustomView, but uses the
        // Shake effect; drawable sets the icon and view sets the custom view.
        builder.withTitle(title)
                .withTitleColor("#FFFFFF")
                .withDividerColor("#11000000")
                .withMessage(msg)
                .withMessageColor("#FFFFFFFF")
                .withDialogColor("#43cbbe")
                .withIcon(CommonUtil.getDrawable(drawable))
                .withDuration(700)
                .withEffect(Effectstype.Shake)
                .withButton1Text(button1)
                .withButton2Text(button2)
                .setCustomView(view, context)
                .isCancelableOnTouchOutside(false)
                .setButton1Click(listenerLeft)
                .setButton2Click(listenerRight);
        return builder;
    }

    /**
     * 视频类型对话框
     *
     * @param title         title
     * @param msg           msg
     * @param button1       button1
     * @param button2       button2
     * @param listenerLeft  listenerLeft
     * @param listenerRight listenerRight
     * @return NiftyDialogBuilder
     */
    public static NiftyDialogBuilder createVideoTypeDialog(Context context, String title, String msg,
                                                           String button1, String button2, String button3,
                                                           View.OnClickListener listenerLeft, View.OnClickListener listenerRight, View.OnClickListener listenerRighter) {
        // There is no drawable parameter here, and a third button is configured: button3 gets its
        // text and listenerRighter as its click handler, alongside button1 with listenerLeft and
        // button2 with listenerRight.
        final NiftyDialogBuilder builder = NiftyDialogBuilder.getInstance(context);
        // The icon is always R.mipmap.icon.
        builder.withTitle(title)
                .withTitleColor("#FFFFFF")
                .withDividerColor("#11000000")
                .withMessage(msg)
                .withMessageColor("#FFFFFFFF")
                .withDialogColor("#43cbbe")
                .withIcon(CommonUtil.getDrawable(R.mipmap.icon))
                .withDuration(700)
                .withEffect(Effectstype.Shake)
                .withButton1Text(button1)
                .withButton2Text(button2)
                .setCustomView(null, context)
                .withButton3Text(button3)
                .isCancelableOnTouchOutside(false)
                .setButton1Click(listenerLeft)
                .setButton2Click(listenerRight)
                .setButton3Click(listenerRighter);
        return builder;
    }

}
