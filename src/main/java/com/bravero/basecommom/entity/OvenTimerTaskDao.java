/*
 * Maps OvenTimerTask objects to the two-column OVEN_TIMER_TASK table for greenDAO's AbstractDao.
 * Column 0 is the autoincrement key and column 1 the nullable device serial. Properties, the bind
 * slots (1 and 2) and the cursor reads all use this order. After an insert, the new row id is
 * written back into the entity, which later updates and deletes key on.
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
 * DAO for table "OVEN_TIMER_TASK".
 */
public class OvenTimerTaskDao extends AbstractDao<OvenTimerTask, Long> {

    public static final String TABLENAME = "OVEN_TIMER_TASK";

    /**
     * Properties of entity OvenTimerTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Device_sn = new Property(1, String.class, "device_sn", false, "DEVICE_SN");
    }

    public OvenTimerTaskDao(DaoConfig config) {
        super(config);
    }

    public OvenTimerTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both columns accept NULL, and the schema has no unique constraint, so two rows may hold
        // the same device_sn.
        db.execSQL("CREATE TABLE " + constraint + "\"OVEN_TIMER_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_SN\" TEXT );"); // 1: device_sn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OVEN_TIMER_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OvenTimerTask entity) {
        // Clears old bindings so a null id or serial is stored as NULL rather than a previous
        // row's value. A null id lets SQLite assign the key.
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

    /**
     * Binds the same two values for a raw SQLiteStatement and must stay in step with the overload
     * above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OvenTimerTask entity) {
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
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OvenTimerTask readEntity(Cursor cursor, int offset) {
        // Column offset holds the key and offset + 1 the serial, passed in constructor order;
        // either may be NULL and becomes null.
        OvenTimerTask entity = new OvenTimerTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // device_sn
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OvenTimerTask entity, int offset) {
        // Refills an existing instance from the same two columns the constructor path reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice_sn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OvenTimerTask entity, long rowId) {
        // Writes the generated id back so later updates and deletes reach the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OvenTimerTask entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OvenTimerTask entity) {
        // Dereferences entity, so it expects a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
