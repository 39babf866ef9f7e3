/*
 * Maps StoveHead objects to STOVE_HEAD rows for greenDAO's AbstractDao and also serves the lookup
 * that StoveTask.getStoveHeads uses to load a task's heads. The column ordinals in Properties set
 * createTable's column order, the parameter index in bindValues (ordinal plus one) and the cursor
 * offset in readEntity. _queryStoveTask_StoveHeads builds its query once and caches it in a field
 * shared by all threads. Each caller then gets a thread-local copy that carries its own parameter
 * value.
 */
package com.bravero.basecommom.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "STOVE_HEAD".
 */
public class StoveHeadDao extends AbstractDao<StoveHead, Long> {

    public static final String TABLENAME = "STOVE_HEAD";

    /**
     * Properties of entity StoveHead.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Device_sn = new Property(1, String.class, "device_sn", false, "DEVICE_SN");
        public final static Property Stove_sn = new Property(2, int.class, "stove_sn", false, "STOVE_SN");
        public final static Property Start = new Property(3, int.class, "start", false, "START");
        public final static Property Delay_time = new Property(4, int.class, "delay_time", false, "DELAY_TIME");
        public final static Property StoveTaskId = new Property(5, long.class, "stoveTaskId", false, "STOVE_TASK_ID");
    }

    /**
     * Built on the first call of _queryStoveTask_StoveHeads and reused after that; null until
     * then.
     */
    private Query<StoveHead> stoveTask_StoveHeadsQuery;

    public StoveHeadDao(DaoConfig config) {
        super(config);
    }

    public StoveHeadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id and DEVICE_SN is NOT NULL, matching the primitive int and long
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "\"STOVE_HEAD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_SN\" TEXT ," + // 1: device_sn
                "\"STOVE_SN\" INTEGER NOT NULL ," + // 2: stove_sn
                "\"START\" INTEGER NOT NULL ," + // 3: start
                "\"DELAY_TIME\" INTEGER NOT NULL ," + // 4: delay_time
                "\"STOVE_TASK_ID\" INTEGER NOT NULL );"); // 5: stoveTaskId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STOVE_HEAD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StoveHead entity) {
        // Clears the previous entity's bindings so a null device_sn leaves parameter 2 NULL
        // instead of reusing an old value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(2, device_sn);
        }
        stmt.bindLong(3, entity.getStove_sn());
        stmt.bindLong(4, entity.getStart());
        stmt.bindLong(5, entity.getDelay_time());
        stmt.bindLong(6, entity.getStoveTaskId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StoveHead entity) {
        // Same binding as the DatabaseStatement overload, for Android's own statement type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(2, device_sn);
        }
        stmt.bindLong(3, entity.getStove_sn());
        stmt.bindLong(4, entity.getStart());
        stmt.bindLong(5, entity.getDelay_time());
        stmt.bindLong(6, entity.getStoveTaskId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and _id is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StoveHead readEntity(Cursor cursor, int offset) {
        // Only _id and device_sn can be NULL; the int and long columns are read directly.
        StoveHead entity = new StoveHead( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // device_sn
            cursor.getInt(offset + 2), // stove_sn
            cursor.getInt(offset + 3), // start
            cursor.getInt(offset + 4), // delay_time
            cursor.getLong(offset + 5) // stoveTaskId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StoveHead entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice_sn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStove_sn(cursor.getInt(offset + 2));
        entity.setStart(cursor.getInt(offset + 3));
        entity.setDelay_time(cursor.getInt(offset + 4));
        entity.setStoveTaskId(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StoveHead entity, long rowId) {
        // Stores the SQLite rowid as the key, so hasKey is true from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StoveHead entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StoveHead entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "stoveHeads" to-many relationship of StoveTask. */
    public List<StoveHead> _queryStoveTask_StoveHeads(long stoveTaskId) {
        // The lock on the DAO ensures only one thread builds and stores the shared query; later
        // calls see it non-null and skip the build.
        synchronized (this) {
            if (stoveTask_StoveHeadsQuery == null) {
                QueryBuilder<StoveHead> queryBuilder = queryBuilder();
                // eq(null) only creates parameter slot 0 in the WHERE clause; the real task id is
                // set on each call below.
                queryBuilder.where(Properties.StoveTaskId.eq(null));
                // Sorts heads by number, so heads 3, 1 and 2 of one task come back as 1, 2, 3; T
                // is the table alias greenDAO uses in built queries.
                queryBuilder.orderRaw("T.\"STOVE_SN\" ASC");
                stoveTask_StoveHeadsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to this thread, so setting parameter 0 here cannot
        // change a query another thread is running.
        Query<StoveHead> query = stoveTask_StoveHeadsQuery.forCurrentThread();
        // For stoveTaskId 7 the query returns exactly the rows whose STOVE_TASK_ID is 7; an id
        // with no heads yields an empty list.
        query.setParameter(0, stoveTaskId);
        return query.list();
    }

}
