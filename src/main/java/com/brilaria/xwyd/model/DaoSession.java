/*
 * Holds one BookChapterBeanDao for a single session. It is built by DaoMaster.newSession from the
 * master's config map, and each session gets its own identity scope of the requested type. The DAO
 * and its config are fixed at construction.
 */
package com.brilaria.xwyd.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of the reader's database (greenDAO 3 generator layout): holds one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookChapterBeanDaoConfig;

    private final BookChapterBeanDao bookChapterBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own DaoConfig. initIdentityScope and clear then touch
        // only this session's cache, not the shared entry in the map.
        bookChapterBeanDaoConfig = daoConfigMap.get(BookChapterBeanDao.class).clone();
        bookChapterBeanDaoConfig.initIdentityScope(type);

        bookChapterBeanDao = new BookChapterBeanDao(bookChapterBeanDaoConfig, this);

        registerDao(BookChapterBean.class, bookChapterBeanDao);
    }

    public void clear() {
        // Empties the identity cache, so later loads build fresh bean objects instead of returning
        // cached ones.
        bookChapterBeanDaoConfig.clearIdentityScope();
    }

    public BookChapterBeanDao getBookChapterBeanDao() {
        return bookChapterBeanDao;
    }
}
