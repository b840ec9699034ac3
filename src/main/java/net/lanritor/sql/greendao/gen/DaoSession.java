/*
 * Builds one DAO per table for a single unit of work on the database. The constructor clones the
 * master's config for each DAO, gives each clone an identity scope of the requested type and
 * registers each DAO under its entity class. clear drops both caches. The two getters return the
 * same instances for the whole session.
 */
package net.lanritor.sql.greendao.gen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import net.lanritor.base_module.table.SearchRecord;
import net.lanritor.base_module.table.SearchSelfRecord;

import java.util.Map;

/**
 * The DAOs of one session, in the shape greenDAO's generator writes.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchRecordDaoConfig;
    private final DaoConfig searchSelfRecordDaoConfig;

    private final SearchRecordDao searchRecordDao;
    private final SearchSelfRecordDao searchSelfRecordDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone gives this session its own identity cache, so entities cached here are never
        // shared with other sessions from the same DaoMaster.
        searchRecordDaoConfig = daoConfigMap.get(SearchRecordDao.class).clone();
        searchRecordDaoConfig.initIdentityScope(type);

        searchSelfRecordDaoConfig = daoConfigMap.get(SearchSelfRecordDao.class).clone();
        searchSelfRecordDaoConfig.initIdentityScope(type);

        searchRecordDao = new SearchRecordDao(searchRecordDaoConfig, this);
        searchSelfRecordDao = new SearchSelfRecordDao(searchSelfRecordDaoConfig, this);

        // Maps each entity class to its DAO so the session's generic entity methods route to the
        // right table.
        registerDao(SearchRecord.class, searchRecordDao);
        registerDao(SearchSelfRecord.class, searchSelfRecordDao);
    }

    /**
     * After this, loads read rows from the database again instead of returning cached objects.
     */
    public void clear() {
        searchRecordDaoConfig.clearIdentityScope();
        searchSelfRecordDaoConfig.clearIdentityScope();
    }

    public SearchRecordDao getSearchRecordDao() {
        return searchRecordDao;
    }

    public SearchSelfRecordDao getSearchSelfRecordDao() {
        return searchSelfRecordDao;
    }
}
