/*
 * Lazily creates one GreenDaoUtils and, through it, a DaoSession on longvr.db. Both methods are
 * synchronized, so concurrent first calls share one instance and one session.
 */
package com.vr.appone.util;

import android.content.Context;

import com.vr.appone.global.LongVrApplication;
import com.vr.appone.greendao.DaoMaster;
import com.vr.appone.greendao.DaoSession;

/**
 * 数据库 (longvr.db) 的会话, 同一个 Application 只打开一次
 */
public class GreenDaoUtils {

    private static GreenDaoUtils instance;
    private DaoSession mDaoSession;
    private Context mContext;

    private GreenDaoUtils() {
    }

    public static synchronized GreenDaoUtils getInstanc() {
        if (instance == null) {
            instance = new GreenDaoUtils();
        }
        return instance;
    }

    public synchronized DaoSession getmDaoSession() {
        // The session is rebuilt when none exists yet, or when LongVrApplication.getContext()
        // returns a different object from the one the session was opened with.
        if (mDaoSession == null || mContext != LongVrApplication.getContext()) {
            mContext = LongVrApplication.getContext();
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContext, "longvr.db");
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return mDaoSession;
    }
}
