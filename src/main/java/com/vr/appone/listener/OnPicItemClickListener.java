/*
 * Callback for a picture tap, passing the view and its item.
 */
package com.vr.appone.listener;

import android.view.View;

public interface OnPicItemClickListener<T> {
    public void OnPicClick(View v, T item);
}
