/*
 * Gives each session its own MagazineBeanDao, built on a private copy of the registered config, so
 * entity caches are not shared between sessions.
 */
package com.evvemex.camera.template.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAO of each entity for one database, in the form greenDAO's generator gives.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig magazineBeanDaoConfig;

    private final MagazineBeanDao magazineBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope on this session's copy. The map entry
        // must exist, which DaoMaster's registerDaoClass ensures.
        magazineBeanDaoConfig = daoConfigMap.get(MagazineBeanDao.class).clone();
        magazineBeanDaoConfig.initIdentityScope(type);

        magazineBeanDao = new MagazineBeanDao(magazineBeanDaoConfig, this);

        registerDao(MagazineBean.class, magazineBeanDao);
    }

    public void clear() {
        // Empties the identity cache so later loads read fresh rows from the database.
        magazineBeanDaoConfig.clearIdentityScope();
    }

    public MagazineBeanDao getMagazineBeanDao() {
        return magazineBeanDao;
    }

}
