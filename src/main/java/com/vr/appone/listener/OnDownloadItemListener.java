/*
 * Callback for a tap on a download item, passing the view and item.
 */
package com.vr.appone.listener;

import android.view.View;

public interface OnDownloadItemListener<T> {
    public void onDownloadItemClick(View v, T item);

}
