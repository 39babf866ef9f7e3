/*
 * Converts TimerData objects to and from rows of the TIMER_DATA table for greenDAO, keyed by a
 * Long _id. Column position is the shared contract. The Properties ordinal, the column order in
 * createTable, the 1-based bind index in both bindValues methods and the cursor offset in both
 * readEntity methods must all agree, so adding or moving a column means changing each of them. A
 * new row gets its id back through updateKeyAfterInsert.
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
 * DAO for table "TIMER_DATA".
 */
public class TimerDataDao extends AbstractDao<TimerData, Long> {

    public static final String TABLENAME = "TIMER_DATA";

    /**
     * Properties of entity TimerData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. Ordinal n is read at cursor column offset+n and bound at index n+1, so Has_time,
         * at ordinal 5, is bound at 6 and read at offset+5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, int.class, "time", false, "TIME");
        public final static Property TimeStr = new Property(2, String.class, "timeStr", false, "TIME_STR");
        public final static Property End_time = new Property(3, long.class, "end_time", false, "END_TIME");
        public final static Property IsRun = new Property(4, boolean.class, "isRun", false, "IS_RUN");
        public final static Property Has_time = new Property(5, int.class, "has_time", false, "HAS_TIME");
    }

    public TimerDataDao(DaoConfig config) {
        super(config);
    }

    public TimerDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table and its rows are left untouched instead of the
        // statement failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TIMER_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"TIME_STR\" TEXT ," + // 2: timeStr
                "\"END_TIME\" INTEGER NOT NULL ," + // 3: end_time
                "\"IS_RUN\" INTEGER NOT NULL ," + // 4: isRun
                "\"HAS_TIME\" INTEGER NOT NULL );"); // 5: has_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMER_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimerData entity) {
        // The statement is reused across entities, so old values are cleared first. A parameter
        // left unbound after that is stored as NULL, which is how a null id or timeStr is written.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the AUTOINCREMENT primary key assigns the next row id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());

        String timeStr = entity.getTimeStr();
        if (timeStr != null) {
            stmt.bindString(3, timeStr);
        }
        stmt.bindLong(4, entity.getEnd_time());
        // SQLite has no boolean type, so isRun is stored as 1 or 0.
        stmt.bindLong(5, entity.getIsRun() ? 1L: 0L);
        stmt.bindLong(6, entity.getHas_time());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TimerData entity) {
        // This overload does the same binding for a plain Android SQLiteStatement, and it must
        // stay identical to the one above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());

        String timeStr = entity.getTimeStr();
        if (timeStr != null) {
            stmt.bindString(3, timeStr);
        }
        stmt.bindLong(4, entity.getEnd_time());
        stmt.bindLong(5, entity.getIsRun() ? 1L: 0L);
        stmt.bindLong(6, entity.getHas_time());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TimerData readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order. Only id and timeStr can be NULL, so the NOT NULL
        // columns are read without a null check.
        TimerData entity = new TimerData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // timeStr
            cursor.getLong(offset + 3), // end_time
            cursor.getShort(offset + 4) != 0, // isRun
            cursor.getInt(offset + 5) // has_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TimerData entity, int offset) {
        // Refills an existing instance from the same offsets instead of building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getInt(offset + 1));
        entity.setTimeStr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnd_time(cursor.getLong(offset + 3));
        // Any non-zero IS_RUN value reads as true.
        entity.setIsRun(cursor.getShort(offset + 4) != 0);
        entity.setHas_time(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TimerData entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite rowid is the _id, so the row id is written
        // straight into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TimerData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TimerData entity) {
        // Unlike getKey, this dereferences the entity, so the argument must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
