/*
 * Same callback shape as OnItemClickListener, but kept as a distinct type.
 */
package com.vr.appone.listener;

import android.view.View;

public interface OnLocalItemClickListener<T> {
    public void onItemClick(View v, int position, T item);
}
