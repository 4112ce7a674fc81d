/*
 * A Dialog whose setters each change one part of a fixed layout and return the dialog, so calls
 * can be chained before show(). The setters for text, icon, buttons and custom view also switch
 * their section's visibility, and the constructor runs them with null so every optional section
 * starts hidden. When the dialog starts, the chosen Effectstype animates the whole panel for
 * mDuration milliseconds.
 */
package com.vr.appone.ui.view.VRDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr.appone.R;

/**
 * 可链式设置的提示对话框：图标和标题、分割线、正文、可选的自定义View、最多三个按钮，
 * 显示时按Effectstype播放动画。没有文字的按钮不显示。
 */
public class NiftyDialogBuilder extends Dialog {
    private final View mParent;
    private final View mTop;
    private final ImageView mIcon;
    private final TextView mTitle;
    private final View mDivider;
    private final TextView mMessage;
    private final FrameLayout mCustomPanel;
    private final Button mButton1;
    private final Button mButton2;
    private final Button mButton3;
    /**
     * Null means no entrance animation.
     */
    private Effectstype mEffect;
    /**
     * Milliseconds, used only when an effect is set.
     */
    private int mDuration = 700;

    /** 每次返回一个新的对话框，所以它只带本次链式调用的设置 */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    private NiftyDialogBuilder(Context context) {
        super(context);
        // Must come before setContentView, since window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_nifty);
        // A transparent window background leaves only the layout's own panel visible, so
        // withDialogColor sets the colour the user sees.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mParent = findViewById(R.id.nifty_parent);
        mTop = findViewById(R.id.nifty_top);
        mIcon = (ImageView) findViewById(R.id.nifty_icon);
        mTitle = (TextView) findViewById(R.id.nifty_title);
        mDivider = findViewById(R.id.nifty_divider);
        mMessage = (TextView) findViewById(R.id.nifty_message);
        mCustomPanel = (FrameLayout) findViewById(R.id.nifty_custom_panel);
        mButton1 = (Button) findViewById(R.id.nifty_button1);
        mButton2 = (Button) findViewById(R.id.nifty_button2);
        mButton3 = (Button) findViewById(R.id.nifty_button3);
        // Called with null, these hide the title bar, divider, message, icon, custom panel and all
        // three buttons until the caller supplies content.
        withTitle(null).withMessage(null).withIcon(null).setCustomView(null, context);
        withButton1Text(null).withButton2Text(null).withButton3Text(null);
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        // A null or empty title hides the whole top bar, and the divider follows the same
        // visibility.
        mTop.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mDivider.setVisibility(mTop.getVisibility());
        return this;
    }

    public NiftyDialogBuilder withTitleColor(String color) {
        // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse.
        mTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withDividerColor(String color) {
        mDivider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence msg) {
        mMessage.setText(msg);
        mMessage.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(String color) {
        mMessage.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withDialogColor(String color) {
        mParent.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        mIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        mEffect = effect;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        return buttonText(mButton1, text);
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        return buttonText(mButton2, text);
    }

    public NiftyDialogBuilder withButton3Text(CharSequence text) {
        return buttonText(mButton3, text);
    }

    private NiftyDialogBuilder buttonText(Button button, CharSequence text) {
        button.setText(text);
        // A null or empty label hides the button, which is how unused buttons stay off the dialog.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * The listener is set as given, and the dialog does not close on a button click, so a listener
     * that should close it must call dismiss.
     */
    public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
        mButton1.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
        mButton2.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder setButton3Click(View.OnClickListener click) {
        mButton3.setOnClickListener(click);
        return this;
    }

    /** view 为 null 时不显示自定义区域 */
    public NiftyDialogBuilder setCustomView(View view, Context context) {
        mCustomPanel.removeAllViews();
        if (view != null) {
            // A view that already has a parent is detached first, because adding it would
            // otherwise throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mCustomPanel.addView(view);
        }
        mCustomPanel.setVisibility(view == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Wraps setCanceledOnTouchOutside so it can be chained.
     */
    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog is shown, so the effect plays again on every show.
        if (mEffect != null) {
            mEffect.start(mParent, mDuration);
        }
    }
}
