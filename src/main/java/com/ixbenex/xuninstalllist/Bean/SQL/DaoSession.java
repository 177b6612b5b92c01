/*
 * A greenDAO session over the schema's DAOs (only HistoryBeanDao). Written by hand in the shape the
 * greenDAO generator gives this class.
 */
package com.ixbenex.xuninstalllist.Bean.SQL;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig historyBeanDaoConfig;

    private final HistoryBeanDao historyBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        historyBeanDaoConfig = daoConfigMap.get(HistoryBeanDao.class).clone();
        historyBeanDaoConfig.initIdentityScope(type);

        historyBeanDao = new HistoryBeanDao(historyBeanDaoConfig, this);

        registerDao(HistoryBean.class, historyBeanDao);
    }

    public HistoryBeanDao getHistoryBeanDao() {
        return historyBeanDao;
    }
}
