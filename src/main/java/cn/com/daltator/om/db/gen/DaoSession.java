/*
 * Builds the greenDAO session for the history table: the constructor copies the shared
 * HistoryItemDao config, gives the copy its own identity scope of the requested type, creates the
 * DAO over that copy and registers it under HistoryItem. The DAO is fixed for the session's life,
 * and clear() only empties its cache.
 */
package cn.com.daltator.om.db.gen;

import cn.com.daltator.om.db.entity.HistoryItem;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig historyItemDaoConfig;

    private final HistoryItemDao historyItemDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same map; the map must hold a HistoryItemDao entry, or clone() is called on null.
        historyItemDaoConfig = daoConfigMap.get(HistoryItemDao.class).clone();
        historyItemDaoConfig.initIdentityScope(type);

        historyItemDao = new HistoryItemDao(historyItemDaoConfig, this);

        // Registering lets the session's generic entity methods route HistoryItem objects to this
        // DAO.
        registerDao(HistoryItem.class, historyItemDao);
    }
    
    public void clear() {
        historyItemDaoConfig.clearIdentityScope();
    }

    public HistoryItemDao getHistoryItemDao() {
        return historyItemDao;
    }

}
