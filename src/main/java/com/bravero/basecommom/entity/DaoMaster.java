/*
 * Defines schema version 1 for greenDAO: it lists twelve DAO classes, creates or drops their
 * tables in one fixed order, and hands out DaoSessions that share its database and per-DAO
 * configs. OpenHelper creates every table when the platform first creates the database.
 * DevOpenHelper answers any upgrade by dropping all tables and recreating them empty, which loses
 * stored rows. A DaoMaster built on the open Database then serves sessions through newSession.
 */
package com.bravero.basecommom.entity;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs. Written by hand in the form greenDAO
 * generates, since its Gradle plugin cannot run in this build.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each table is created by a separate statement, so with ifNotExists false the call fails
        // as soon as one table already exists.
        DeviceSNIdDao.createTable(db, ifNotExists);
        OvenTaskDao.createTable(db, ifNotExists);
        VentilatorTaskDao.createTable(db, ifNotExists);
        StoveTaskDao.createTable(db, ifNotExists);
        StoveHeadDao.createTable(db, ifNotExists);
        OvenTimerTaskDao.createTable(db, ifNotExists);
        OvenFunctionDao.createTable(db, ifNotExists);
        OvenFunctionTypeDao.createTable(db, ifNotExists);
        OvenParamDao.createTable(db, ifNotExists);
        PopularFunctionDao.createTable(db, ifNotExists);
        TimerDataDao.createTable(db, ifNotExists);
        CollectParamDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DeviceSNIdDao.dropTable(db, ifExists);
        OvenTaskDao.dropTable(db, ifExists);
        VentilatorTaskDao.dropTable(db, ifExists);
        StoveTaskDao.dropTable(db, ifExists);
        StoveHeadDao.dropTable(db, ifExists);
        OvenTimerTaskDao.dropTable(db, ifExists);
        OvenFunctionDao.dropTable(db, ifExists);
        OvenFunctionTypeDao.dropTable(db, ifExists);
        OvenParamDao.dropTable(db, ifExists);
        PopularFunctionDao.dropTable(db, ifExists);
        TimerDataDao.dropTable(db, ifExists);
        CollectParamDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering each DAO class fills daoConfigMap, which newSession hands to DaoSession; a
        // class left out here has no config there.
        registerDaoClass(DeviceSNIdDao.class);
        registerDaoClass(OvenTaskDao.class);
        registerDaoClass(VentilatorTaskDao.class);
        registerDaoClass(StoveTaskDao.class);
        registerDaoClass(StoveHeadDao.class);
        registerDaoClass(OvenTimerTaskDao.class);
        registerDaoClass(OvenFunctionDao.class);
        registerDaoClass(OvenFunctionTypeDao.class);
        registerDaoClass(OvenParamDao.class);
        registerDaoClass(PopularFunctionDao.class);
        registerDaoClass(TimerDataDao.class);
        registerDaoClass(CollectParamDao.class);
    }

    public DaoSession newSession() {
        // The Session scope lets the session's DAOs return the same object for a key already
        // loaded in that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // SCHEMA_VERSION is what the platform compares against the stored version to decide
            // whether onUpgrade runs.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is passed because onCreate runs on a freshly created database that has no
            // tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing true tolerates tables that are missing; onCreate then rebuilds the full
            // current set empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
