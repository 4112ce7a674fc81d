/*
 * Process-wide application object that, on creation, stores itself as the static context, builds
 * the shared Volley request queue, reads the first-launch flag and cached app key, and configures
 * the image loader and the multithreaded download manager. Other classes read these through static
 * getters, so each getter returns null or its default until onCreate has run. The cached app key
 * serves as the login marker: getCurrentUserKey returns null when nothing was cached, and
 * setCurrentUserKey changes only the in-memory copy, not the cache.
 */
package com.vr.appone.global;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import bf.cloud.android.base.BFYConst;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.aspsine.multithreaddownload.DownloadConfiguration;
import com.aspsine.multithreaddownload.DownloadManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.vr.appone.ui.activity.WelcomActivity;
import com.vr.appone.util.CacheUtils;

public class LongVrApplication extends Application {

    /* 微信分享appID */
    public static final String APP_ID_WX = "WX_APP_ID_PLACEHOLDER";
    /* QQ分享appID */
    public static final String APP_ID_QQ = "QQ_APP_ID_PLACEHOLDER";
    public static final String DEFALT_APP_KRY = "anonymous1234567890";
    //登录状态
    public static String isLogin = null;
    //圈子用户ID
    private static String open_id = "OPEN_ID_PLACEHOLDER";
    private IWXAPI api;
    private static LongVrApplication application;
    private static Context mContext;
    /**
     * Built in onCreate, which runs on the main thread, so the no-argument Handler binds to the
     * main looper and posted work runs there.
     */
    private static Handler mainHandler;
    /**
     * Public and also returned by getRequestQueue; it stays null until onCreate assigns it, so
     * requests queued before then fail.
     */
    public static RequestQueue requestQueue;

    //是否第一次打开application
    private static boolean isFirstOpen = true;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = this;
        application = this;

        mainHandler = new Handler();
        // 创建请求队列
        requestQueue = Volley.newRequestQueue(
                getApplicationContext());

        //是否是第一次打开app
        isFirstOpen = CacheUtils.getBoolean(getContext(), WelcomActivity.IS_FIRST_OPEN, true);
        //获取登录状态
        isLogin = CacheUtils.getString(getContext(), WelcomActivity.APP_KEY, null);

        initImageLoader();
        initDownloader();

        BFYConst.MEDIA_CENTER_USE_PATH = "/sdcard/";
    }

    //实例化当前Application
    public static LongVrApplication instance() {
        return application;
    }

    // Create global configuration and initialize ImageLoader with this configuration
    public void initImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getContext());
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps only one decoded size of each image in memory instead of one per target size.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI, so any URL maps to a
        // fixed-length name.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(20 * 1024 * 1024); // 20 MiB
        //排列图片显示的顺序
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        config.writeDebugLogs(); // Remove for release app
        // Weak references let the garbage collector reclaim cached bitmaps under memory pressure.
        config.memoryCache(new WeakMemoryCache());

        //初始化Image Loader
        ImageLoader.getInstance().init(config.build());
    }

    private void initDownloader() {
        DownloadConfiguration configuration = new DownloadConfiguration();
        configuration.setMaxThreadNum(10);
        configuration.setThreadNum(3);
        // Configured once here so later DownloadManager.getInstance() callers get an initialised
        // manager.
        DownloadManager.getInstance().init(getApplicationContext(), configuration);

    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static boolean isFirstOpen() {
        return isFirstOpen;
    }

    public static String getCurrentUserKey() {
        return isLogin;
    }

    public static void setCurrentUserKey(String isLogin) {
        LongVrApplication.isLogin = isLogin;
    }

    public static String getOpen_id() {
        return open_id;
    }

    public static void setOpen_id(String open_id) {
        LongVrApplication.open_id = open_id;
    }

    /**
     * The numbering does not follow declaration order; the array below lists the values sorted
     * from 0 to 6.
     */
    private static final int ACTIVE_FRAGMENT = 1;
    private static final int NATIVE_FRAGMENT = 3;
    private static final int MINE_FRAGMENT = 2;
    private static final int COLLECT_FRAGMENT = 4;
    private static final int ORDER_FRAGMENT = 5;
    private static final int STORE_FRAGMENT = 6;
    private static final int HOME_FRAGMENT = 0;
    private static int[] fragments = {HOME_FRAGMENT, ACTIVE_FRAGMENT, MINE_FRAGMENT, NATIVE_FRAGMENT,
            COLLECT_FRAGMENT, ORDER_FRAGMENT, STORE_FRAGMENT};
}
