/*
 * Maps StoveTask objects to STOVE_TASK rows, which hold only an id and device_sn, for greenDAO's
 * AbstractDao. Beyond the usual binding and reading, it keeps the DaoSession passed at
 * construction and hands it to every entity it attaches. That session is what lets StoveTask load
 * its heads on demand through StoveHeadDao and refresh itself.
 */
package com.bravero.basecommom.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STOVE_TASK".
 */
public class StoveTaskDao extends AbstractDao<StoveTask, Long> {

    public static final String TABLENAME = "STOVE_TASK";

    /**
     * Properties of entity StoveTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Device_sn = new Property(1, String.class, "device_sn", false, "DEVICE_SN");
    }

    /**
     * Null when the one-argument constructor is used; entities attached by such a DAO then throw
     * DaoException from getStoveHeads and refresh.
     */
    private DaoSession daoSession;

    public StoveTaskDao(DaoConfig config) {
        super(config);
    }

    public StoveTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept so that attachEntity can pass it to each entity.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STOVE_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_SN\" TEXT );"); // 1: device_sn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STOVE_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StoveTask entity) {
        // Cleared first so that a null device_sn leaves parameter 2 NULL rather than an earlier
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(2, device_sn);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StoveTask entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(2, device_sn);
        }
    }

    @Override
    protected final void attachEntity(StoveTask entity) {
        // Runs the base class's attach step, then gives the entity this DAO's session;
        // __setDaoSession also looks up StoveTaskDao from it for refresh.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StoveTask readEntity(Cursor cursor, int offset) {
        // The relation list is not read here; it stays null until getStoveHeads queries it.
        StoveTask entity = new StoveTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // device_sn
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StoveTask entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice_sn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StoveTask entity, long rowId) {
        // Writes the new rowid into the entity, so hasKey is true and getStoveHeads can query
        // heads by this id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StoveTask entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StoveTask entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
