/*
 * Holds one DAO for each of twelve entity classes, all working on the one Database given by
 * DaoMaster.newSession. The constructor clones each DAO's config from the master's map and gives
 * the clone an identity scope of the requested type. It then builds the DAO on that config with
 * this session as owner and registers it under its entity class. Callers fetch DAOs through the
 * getters, and the objects stay fixed for the life of the session.
 */
package com.bravero.basecommom.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The session holding one DAO per entity. Written by hand in the form greenDAO generates.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs, so their identity scopes belong to this session alone.
     */
    private final DaoConfig deviceSNIdDaoConfig;
    private final DaoConfig ovenTaskDaoConfig;
    private final DaoConfig ventilatorTaskDaoConfig;
    private final DaoConfig stoveTaskDaoConfig;
    private final DaoConfig stoveHeadDaoConfig;
    private final DaoConfig ovenTimerTaskDaoConfig;
    private final DaoConfig ovenFunctionDaoConfig;
    private final DaoConfig ovenFunctionTypeDaoConfig;
    private final DaoConfig ovenParamDaoConfig;
    private final DaoConfig popularFunctionDaoConfig;
    private final DaoConfig timerDataDaoConfig;
    private final DaoConfig collectParamDaoConfig;

    /**
     * Each DAO is built once in the constructor and returned by its getter; the fields are final,
     * so no getter ever sees a replaced DAO.
     */
    private final DeviceSNIdDao deviceSNIdDao;
    private final OvenTaskDao ovenTaskDao;
    private final VentilatorTaskDao ventilatorTaskDao;
    private final StoveTaskDao stoveTaskDao;
    private final StoveHeadDao stoveHeadDao;
    private final OvenTimerTaskDao ovenTimerTaskDao;
    private final OvenFunctionDao ovenFunctionDao;
    private final OvenFunctionTypeDao ovenFunctionTypeDao;
    private final OvenParamDao ovenParamDao;
    private final PopularFunctionDao popularFunctionDao;
    private final TimerDataDao timerDataDao;
    private final CollectParamDao collectParamDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope out of the master's shared config, so two sessions
        // never share cached entities. daoConfigMap.get returns null for a DAO class the master
        // did not register, and clone then throws NullPointerException.
        deviceSNIdDaoConfig = daoConfigMap.get(DeviceSNIdDao.class).clone();
        // With type Session the scope caches entities by key; with None no cache is created.
        deviceSNIdDaoConfig.initIdentityScope(type);

        ovenTaskDaoConfig = daoConfigMap.get(OvenTaskDao.class).clone();
        ovenTaskDaoConfig.initIdentityScope(type);

        ventilatorTaskDaoConfig = daoConfigMap.get(VentilatorTaskDao.class).clone();
        ventilatorTaskDaoConfig.initIdentityScope(type);

        stoveTaskDaoConfig = daoConfigMap.get(StoveTaskDao.class).clone();
        stoveTaskDaoConfig.initIdentityScope(type);

        stoveHeadDaoConfig = daoConfigMap.get(StoveHeadDao.class).clone();
        stoveHeadDaoConfig.initIdentityScope(type);

        ovenTimerTaskDaoConfig = daoConfigMap.get(OvenTimerTaskDao.class).clone();
        ovenTimerTaskDaoConfig.initIdentityScope(type);

        ovenFunctionDaoConfig = daoConfigMap.get(OvenFunctionDao.class).clone();
        ovenFunctionDaoConfig.initIdentityScope(type);

        ovenFunctionTypeDaoConfig = daoConfigMap.get(OvenFunctionTypeDao.class).clone();
        ovenFunctionTypeDaoConfig.initIdentityScope(type);

        ovenParamDaoConfig = daoConfigMap.get(OvenParamDao.class).clone();
        ovenParamDaoConfig.initIdentityScope(type);

        popularFunctionDaoConfig = daoConfigMap.get(PopularFunctionDao.class).clone();
        popularFunctionDaoConfig.initIdentityScope(type);

        timerDataDaoConfig = daoConfigMap.get(TimerDataDao.class).clone();
        timerDataDaoConfig.initIdentityScope(type);

        collectParamDaoConfig = daoConfigMap.get(CollectParamDao.class).clone();
        collectParamDaoConfig.initIdentityScope(type);

        // Every config is prepared before any DAO is built, so each DAO starts with its scope
        // already in place.
        deviceSNIdDao = new DeviceSNIdDao(deviceSNIdDaoConfig, this);
        ovenTaskDao = new OvenTaskDao(ovenTaskDaoConfig, this);
        ventilatorTaskDao = new VentilatorTaskDao(ventilatorTaskDaoConfig, this);
        stoveTaskDao = new StoveTaskDao(stoveTaskDaoConfig, this);
        stoveHeadDao = new StoveHeadDao(stoveHeadDaoConfig, this);
        ovenTimerTaskDao = new OvenTimerTaskDao(ovenTimerTaskDaoConfig, this);
        ovenFunctionDao = new OvenFunctionDao(ovenFunctionDaoConfig, this);
        ovenFunctionTypeDao = new OvenFunctionTypeDao(ovenFunctionTypeDaoConfig, this);
        ovenParamDao = new OvenParamDao(ovenParamDaoConfig, this);
        popularFunctionDao = new PopularFunctionDao(popularFunctionDaoConfig, this);
        timerDataDao = new TimerDataDao(timerDataDaoConfig, this);
        // Passing this lets each DAO reach the session that owns it.
        collectParamDao = new CollectParamDao(collectParamDaoConfig, this);

        // Registration maps an entity class to its DAO, so session-level calls such as insert or
        // delete on a CollectParam object reach collectParamDao; an unregistered class has no DAO
        // to reach.
        registerDao(DeviceSNId.class, deviceSNIdDao);
        registerDao(OvenTask.class, ovenTaskDao);
        registerDao(VentilatorTask.class, ventilatorTaskDao);
        registerDao(StoveTask.class, stoveTaskDao);
        registerDao(StoveHead.class, stoveHeadDao);
        registerDao(OvenTimerTask.class, ovenTimerTaskDao);
        registerDao(OvenFunction.class, ovenFunctionDao);
        registerDao(OvenFunctionType.class, ovenFunctionTypeDao);
        registerDao(OvenParam.class, ovenParamDao);
        registerDao(PopularFunction.class, popularFunctionDao);
        registerDao(TimerData.class, timerDataDao);
        registerDao(CollectParam.class, collectParamDao);
    }
    
    /**
     * Returns the session's single DeviceSNIdDao; repeated calls give the same object.
     */
    public DeviceSNIdDao getDeviceSNIdDao() {
        return deviceSNIdDao;
    }

    public OvenTaskDao getOvenTaskDao() {
        return ovenTaskDao;
    }

    public VentilatorTaskDao getVentilatorTaskDao() {
        return ventilatorTaskDao;
    }

    public StoveTaskDao getStoveTaskDao() {
        return stoveTaskDao;
    }

    public StoveHeadDao getStoveHeadDao() {
        return stoveHeadDao;
    }

    public OvenTimerTaskDao getOvenTimerTaskDao() {
        return ovenTimerTaskDao;
    }

    public OvenFunctionDao getOvenFunctionDao() {
        return ovenFunctionDao;
    }

    public OvenFunctionTypeDao getOvenFunctionTypeDao() {
        return ovenFunctionTypeDao;
    }

    public OvenParamDao getOvenParamDao() {
        return ovenParamDao;
    }

    public PopularFunctionDao getPopularFunctionDao() {
        return popularFunctionDao;
    }

    public TimerDataDao getTimerDataDao() {
        return timerDataDao;
    }

    /**
     * Returns the same object on each call, sharing this session's identity scope for CollectParam
     * rows.
     */
    public CollectParamDao getCollectParamDao() {
        return collectParamDao;
    }

}
