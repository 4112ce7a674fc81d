/*
 * A black frame that owns one VodPlayer and shows a top-left title over a row of dark panels
 * standing for the picture: one panel in single-eye mode, two side by side in double-eye mode. The
 * panel row is built in init() and rebuilt only by rebuildPlayerControllerFrame(), so a change of
 * the player's eye mode shows only after that call. The frame can also let the screen follow the
 * sensor. When enabled, it turns a Back press in landscape into a switch to portrait.
 */
package com.vr.appone.bfcloud;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import bf.cloud.android.base.BFVRConst;
import bf.cloud.android.playutils.VodPlayer;

/**
 * 点播播放器的外框: 一个 VodPlayer 加上画面区(单眼一块, 双眼左右两块)和标题.
 * 改完播放器的模式后调用 rebuildPlayerControllerFrame() 才会更新画面区.
 */
public class BFMediaPlayerControllerVod extends FrameLayout {
    /**
     * Created together with the view and never replaced, so getPlayer() always returns the same
     * player.
     */
    private final VodPlayer player = new VodPlayer();
    private LinearLayout eyesFrame;
    private TextView titleView;
    /** 返回键在横屏时先回到竖屏 */
    private boolean backToPortrait = true;
    /**
     * Remembers the last requested value, so setAutoChangeScreen changes the orientation request
     * only when the value actually changes.
     */
    private boolean autoChangeScreen;

    public BFMediaPlayerControllerVod(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * @param isVod true 用点播播放器 VodPlayer; 直播播放器不在本工程里
     */
    public BFMediaPlayerControllerVod(Context context, boolean isVod) {
        super(context);
        // Passing false fails at once with IllegalArgumentException, before any child view is
        // added.
        if (!isVod) throw new IllegalArgumentException("only the VOD player is available");
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        eyesFrame = new LinearLayout(getContext());
        eyesFrame.setOrientation(LinearLayout.HORIZONTAL);
        addView(eyesFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        // Runs last because it fills eyesFrame, which must exist by then.
        rebuildPlayerControllerFrame();
    }

    public VodPlayer getPlayer() {
        return player;
    }

    /** 按播放器当前的单/双眼模式重建画面区 */
    public void rebuildPlayerControllerFrame() {
        eyesFrame.removeAllViews();
        // Every mode other than DOUBLE gives a single panel.
        int eyes = player.getEyesMode() == BFVRConst.EyeNum.DOUBLE ? 2 : 1;
        for (int i = 0; i < eyes; i++) {
            View eye = new View(getContext());
            eye.setBackgroundColor(Color.DKGRAY);
            // Width 0 with weight 1 splits the row equally: each of two panels takes half, and a
            // single panel takes all of it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // One pixel on each side leaves a two-pixel gap between the two panels.
            lp.setMargins(1, 0, 1, 0);
            eyesFrame.addView(eye, lp);
        }
    }

    /** true: 屏幕随手机方向转; 改回 false 时交还给界面自己的设置 */
    public void setAutoChangeScreen(boolean auto) {
        // Only an Activity context can change the orientation; with another context, the flag is
        // still stored but nothing else happens.
        if (auto != autoChangeScreen && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(auto ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        autoChangeScreen = auto;
    }

    public void enableBackToPortrait(boolean enable) {
        backToPortrait = enable;
    }

    public void setmLocalTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In landscape, both the down and the up event of Back are consumed, so the screen does
        // not close. Only the up event requests portrait, so one press switches once.
        if (backToPortrait && event.getKeyCode() == KeyEvent.KEYCODE_BACK && getContext() instanceof Activity
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** 释放播放器 (界面销毁时调用, 可重复调用) */
    @Override
    public void finalize() throws Throwable {
        player.release();
        super.finalize();
    }
}
