/*
 * Converts VentilatorTask objects to and from rows of the VENTILATOR_TASK table for greenDAO,
 * keyed by a Long _id. Writes go through bindValues and reads through readEntity.
 * updateKeyAfterInsert copies the row id of a fresh insert back into the entity. All of these rely
 * on one fixed column order. Property ordinal n means cursor column offset+n and bind index n+1,
 * so a column added to the entity has to be added at the same position in Properties, createTable,
 * both bindValues methods and both readEntity methods.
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
 * DAO for table "VENTILATOR_TASK".
 */
public class VentilatorTaskDao extends AbstractDao<VentilatorTask, Long> {

    public static final String TABLENAME = "VENTILATOR_TASK";

    /**
     * Properties of entity VentilatorTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals run from 0 to 13 in table order; Child_lock, at ordinal 13, is bound at
         * index 14 and read at offset+13.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * DEVICE_SN is the only non-key column without NOT NULL, so it is the only one that may
         * hold NULL.
         */
        public final static Property Device_sn = new Property(1, String.class, "device_sn", false, "DEVICE_SN");
        public final static Property Fan_level = new Property(2, int.class, "fan_level", false, "FAN_LEVEL");
        public final static Property Light_brightness = new Property(3, int.class, "light_brightness", false, "LIGHT_BRIGHTNESS");
        public final static Property Light_color = new Property(4, int.class, "light_color", false, "LIGHT_COLOR");
        public final static Property Delay_shutdown = new Property(5, int.class, "delay_shutdown", false, "DELAY_SHUTDOWN");
        public final static Property Mode = new Property(6, int.class, "mode", false, "MODE");
        public final static Property Last_time = new Property(7, int.class, "last_time", false, "LAST_TIME");
        public final static Property Stir_fry_countdown = new Property(8, int.class, "stir_fry_countdown", false, "STIR_FRY_COUNTDOWN");
        public final static Property Exhaust_fume = new Property(9, int.class, "exhaust_fume", false, "EXHAUST_FUME");
        public final static Property Top_heating = new Property(10, int.class, "top_heating", false, "TOP_HEATING");
        public final static Property Cruise = new Property(11, int.class, "cruise", false, "CRUISE");
        public final static Property Clean_status = new Property(12, int.class, "clean_status", false, "CLEAN_STATUS");
        public final static Property Child_lock = new Property(13, boolean.class, "child_lock", false, "CHILD_LOCK");
    }

    public VentilatorTaskDao(DaoConfig config) {
        super(config);
    }

    public VentilatorTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table and its rows are kept instead of the statement
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id and DEVICE_SN is NOT NULL, which is what lets readEntity read
        // the int and flag columns without null checks.
        db.execSQL("CREATE TABLE " + constraint + "\"VENTILATOR_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_SN\" TEXT ," + // 1: device_sn
                "\"FAN_LEVEL\" INTEGER NOT NULL ," + // 2: fan_level
                "\"LIGHT_BRIGHTNESS\" INTEGER NOT NULL ," + // 3: light_brightness
                "\"LIGHT_COLOR\" INTEGER NOT NULL ," + // 4: light_color
                "\"DELAY_SHUTDOWN\" INTEGER NOT NULL ," + // 5: delay_shutdown
                "\"MODE\" INTEGER NOT NULL ," + // 6: mode
                "\"LAST_TIME\" INTEGER NOT NULL ," + // 7: last_time
                "\"STIR_FRY_COUNTDOWN\" INTEGER NOT NULL ," + // 8: stir_fry_countdown
                "\"EXHAUST_FUME\" INTEGER NOT NULL ," + // 9: exhaust_fume
                "\"TOP_HEATING\" INTEGER NOT NULL ," + // 10: top_heating
                "\"CRUISE\" INTEGER NOT NULL ," + // 11: cruise
                "\"CLEAN_STATUS\" INTEGER NOT NULL ," + // 12: clean_status
                "\"CHILD_LOCK\" INTEGER NOT NULL );"); // 13: child_lock
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table does not exist; either way
        // the rows are lost with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VENTILATOR_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VentilatorTask entity) {
        // The same statement is reused for each entity, so earlier bindings are cleared. Anything
        // left unbound afterwards is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, letting AUTOINCREMENT choose the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String device_sn = entity.getDevice_sn();
        // A null device_sn is left unbound and so stored as NULL.
        if (device_sn != null) {
            stmt.bindString(2, device_sn);
        }
        stmt.bindLong(3, entity.getFan_level());
        stmt.bindLong(4, entity.getLight_brightness());
        stmt.bindLong(5, entity.getLight_color());
        stmt.bindLong(6, entity.getDelay_shutdown());
        stmt.bindLong(7, entity.getMode());
        stmt.bindLong(8, entity.getLast_time());
        stmt.bindLong(9, entity.getStir_fry_countdown());
        stmt.bindLong(10, entity.getExhaust_fume());
        stmt.bindLong(11, entity.getTop_heating());
        stmt.bindLong(12, entity.getCruise());
        stmt.bindLong(13, entity.getClean_status());
        // The flag goes in as 1 for true and 0 for false.
        stmt.bindLong(14, entity.getChild_lock() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VentilatorTask entity) {
        // This overload does the same binding for a plain Android SQLiteStatement, and the two
        // must be kept in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(2, device_sn);
        }
        stmt.bindLong(3, entity.getFan_level());
        stmt.bindLong(4, entity.getLight_brightness());
        stmt.bindLong(5, entity.getLight_color());
        stmt.bindLong(6, entity.getDelay_shutdown());
        stmt.bindLong(7, entity.getMode());
        stmt.bindLong(8, entity.getLast_time());
        stmt.bindLong(9, entity.getStir_fry_countdown());
        stmt.bindLong(10, entity.getExhaust_fume());
        stmt.bindLong(11, entity.getTop_heating());
        stmt.bindLong(12, entity.getCruise());
        stmt.bindLong(13, entity.getClean_status());
        stmt.bindLong(14, entity.getChild_lock() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset, giving null for a row without an id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VentilatorTask readEntity(Cursor cursor, int offset) {
        // The offset lets these columns follow others in a joined query. For example, with offset
        // 2 the _id column is read at 2 and FAN_LEVEL at 4.
        VentilatorTask entity = new VentilatorTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // device_sn
            cursor.getInt(offset + 2), // fan_level
            cursor.getInt(offset + 3), // light_brightness
            cursor.getInt(offset + 4), // light_color
            cursor.getInt(offset + 5), // delay_shutdown
            cursor.getInt(offset + 6), // mode
            cursor.getInt(offset + 7), // last_time
            cursor.getInt(offset + 8), // stir_fry_countdown
            cursor.getInt(offset + 9), // exhaust_fume
            cursor.getInt(offset + 10), // top_heating
            cursor.getInt(offset + 11), // cruise
            cursor.getInt(offset + 12), // clean_status
            cursor.getShort(offset + 13) != 0 // child_lock
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VentilatorTask entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice_sn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFan_level(cursor.getInt(offset + 2));
        entity.setLight_brightness(cursor.getInt(offset + 3));
        entity.setLight_color(cursor.getInt(offset + 4));
        entity.setDelay_shutdown(cursor.getInt(offset + 5));
        entity.setMode(cursor.getInt(offset + 6));
        entity.setLast_time(cursor.getInt(offset + 7));
        entity.setStir_fry_countdown(cursor.getInt(offset + 8));
        entity.setExhaust_fume(cursor.getInt(offset + 9));
        entity.setTop_heating(cursor.getInt(offset + 10));
        entity.setCruise(cursor.getInt(offset + 11));
        entity.setClean_status(cursor.getInt(offset + 12));
        // A stored 1 reads as true and 0 as false; any other non-zero value also reads as true.
        entity.setChild_lock(cursor.getShort(offset + 13) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VentilatorTask entity, long rowId) {
        // The _id column is an INTEGER PRIMARY KEY, so the SQLite rowid returned by the insert is
        // the row's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VentilatorTask entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VentilatorTask entity) {
        // The entity is dereferenced, so it must not be null; an entity not yet inserted reports
        // false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
