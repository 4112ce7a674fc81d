package com.mylhyl.crlayout.internal;

import com.mylhyl.crlayout.SwipeRefreshAdapterView;

/**
 * Adds a load action beside the swipe refresh, with its own listener, enabled flag, loading and
 * completed state, layout resource and config.
 */
public interface ILoadSwipeRefresh {

    /**
     * 设置加载事件监听
     */
    public void setOnListLoadListener(SwipeRefreshAdapterView.OnListLoadListener listLoadListener);

    /**
     * 是否支持加载
     */
    public void setEnabledLoad(boolean enabled);

    public boolean isEnabledLoad();

    /**
     * Notify the widget that refresh state has changed. Do not call this when
     * refresh is triggered by a swipe gesture.
     *
     * @param loading Whether or not to show the progress bar on.
     */
    public void setLoading(boolean loading);

    /**
     * 是否正在加载
     */
    public boolean isLoading();

    /**
     * 设置加载布局
     *
     * @param loadResource 布局资源id
     */
    public void setLoadLayoutResource(int loadResource);

    /**
     * 加载数据
     */
    public void loadData();

    /**
     * 设置加载完成
     */
    public void setLoadCompleted(boolean completed);

    /**
     * 获取加载配置
     */
    public LoadConfig getLoadConfig();
}
