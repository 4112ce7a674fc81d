/*
 * Receives progress updates as a current value against a maximum.
 */
package com.vr.appone.listener;

public interface OnProgressBarListener {
    void onProgressChange(int current, int max);
}
