/*
 * Each constant builds its own entrance Animator for a view, and start sets the requested duration
 * on it and runs it at once.
 */
package com.vr.appone.ui.view.VRDialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 对话框出现时的动画：RotateLeft 从左边绕竖轴转入并渐显，Shake 左右抖动。
 */
public enum Effectstype {
    RotateLeft {
        @Override
        Animator create(View view) {
            // Pivots on the left edge at mid-height, so the view swings open like a door from
            // edge-on at 90° to flat.
            view.setPivotX(0f);
            view.setPivotY(view.getHeight() / 2f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(view, "rotationY", 90, 0),
                    ObjectAnimator.ofFloat(view, "alpha", 0, 1));
            return set;
        }
    },
    Shake {
        @Override
        Animator create(View view) {
            // Offsets are in pixels and shrink toward 0, so the shake dies down and ends where it
            // began.
            return ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        }
    };

    abstract Animator create(View view);

    void start(View view, long duration) {
        Animator animator = create(view);
        animator.setDuration(duration);
        animator.start();
    }
}
