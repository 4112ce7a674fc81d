/*
 * Gives one session of database access through a ChannelInfoDao, built from the master's DAO
 * configuration with the chosen identity scope.
 */
package com.vr.appone.greendao;

import com.vr.appone.bean.ChannelInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the DAOs: holds one ChannelInfoDao with its identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final ChannelInfoDao channelInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The config is cloned so that this session's identity scope is its own, and sessions made
        // from the same map do not share cached entities.
        DaoConfig channelInfoDaoConfig = daoConfigMap.get(ChannelInfoDao.class).clone();
        channelInfoDaoConfig.initIdentityScope(type);
        channelInfoDao = new ChannelInfoDao(channelInfoDaoConfig, this);
        // Registering under ChannelInfo.class lets the session's generic methods find this DAO for
        // ChannelInfo entities.
        registerDao(ChannelInfo.class, channelInfoDao);
    }

    public ChannelInfoDao getChannelInfoDao() {
        return channelInfoDao;
    }
}
