/*
 * Maps OvenTask objects to and from the OVEN_TASK SQLite table for greenDAO's AbstractDao, which
 * runs inserts, updates, loads and deletes through the hooks here. Properties fixes each field's
 * ordinal and column name. That ordinal is the cursor column in readEntity and, plus one, the
 * statement slot in bindValues, so Properties, createTable, both bindValues and both readEntity
 * methods must keep one order. On write, bindValues copies the entity into a statement; on read,
 * readEntity rebuilds it from a cursor row starting at a given offset. After an insert,
 * updateKeyAfterInsert stores the generated row id back into the entity, and later updates and
 * deletes key on it.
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
 * DAO for table "OVEN_TASK".
 */
public class OvenTaskDao extends AbstractDao<OvenTask, Long> {

    /**
     * Table name greenDAO uses when building SQL; it must match the name written in createTable
     * and dropTable.
     */
    public static final String TABLENAME = "OVEN_TASK";

    /**
     * Properties of entity OvenTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column, named _id, and the true flag marks it as primary key. Each
         * ordinal equals the cursor index read in readEntity before the offset is added, and is
         * one less than the bind slot.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Device_sn = new Property(1, String.class, "device_sn", false, "DEVICE_SN");
        public final static Property Oven_cavity = new Property(2, String.class, "oven_cavity", false, "OVEN_CAVITY");
        /**
         * Booleans are declared with boolean.class but live in INTEGER columns as 0 or 1.
         */
        public final static Property IsUnitC = new Property(3, boolean.class, "isUnitC", false, "IS_UNIT_C");
        public final static Property Start = new Property(4, boolean.class, "start", false, "START");
        public final static Property CookType = new Property(5, int.class, "cookType", false, "COOK_TYPE");
        public final static Property Pause = new Property(6, boolean.class, "pause", false, "PAUSE");
        public final static Property Light = new Property(7, boolean.class, "light", false, "LIGHT");
        public final static Property Child_lock = new Property(8, boolean.class, "child_lock", false, "CHILD_LOCK");
        public final static Property IsProbe = new Property(9, boolean.class, "isProbe", false, "IS_PROBE");
        public final static Property IsPreheat = new Property(10, boolean.class, "isPreheat", false, "IS_PREHEAT");
        public final static Property Last_time = new Property(11, long.class, "last_time", false, "LAST_TIME");
        public final static Property Cook_time = new Property(12, int.class, "cook_time", false, "COOK_TIME");
        public final static Property Cook_temp = new Property(13, int.class, "cook_temp", false, "COOK_TEMP");
        public final static Property Current_temp = new Property(14, int.class, "current_temp", false, "CURRENT_TEMP");
        public final static Property Probe_temp = new Property(15, int.class, "probe_temp", false, "PROBE_TEMP");
        public final static Property Order_time = new Property(16, int.class, "order_time", false, "ORDER_TIME");
        public final static Property Door_status = new Property(17, int.class, "door_status", false, "DOOR_STATUS");
        public final static Property Function_id = new Property(18, int.class, "function_id", false, "FUNCTION_ID");
        public final static Property Thickness = new Property(19, int.class, "thickness", false, "THICKNESS");
        public final static Property Doneness = new Property(20, int.class, "doneness", false, "DONENESS");
        public final static Property Mod_ota_ret = new Property(21, int.class, "mod_ota_ret", false, "MOD_OTA_RET");
        public final static Property Start_time = new Property(22, int.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(23, int.class, "end_time", false, "END_TIME");
        public final static Property Total_time = new Property(24, int.class, "total_time", false, "TOTAL_TIME");
        public final static Property Cook_name = new Property(25, String.class, "cook_name", false, "COOK_NAME");
        public final static Property Extras = new Property(26, String.class, "extras", false, "EXTRAS");
        public final static Property Error_notify = new Property(27, String.class, "error_notify", false, "ERROR_NOTIFY");
        public final static Property Msg_notify = new Property(28, String.class, "msg_notify", false, "MSG_NOTIFY");
        public final static Property Version = new Property(29, String.class, "version", false, "VERSION");
        /**
         * The last ordinal is 30, so the table has 31 columns and the statements use slots 1 to
         * 31.
         */
        public final static Property Time_aligned = new Property(30, long.class, "time_aligned", false, "TIME_ALIGNED");
    }

    public OvenTaskDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the owning session on to AbstractDao together with the config; the constructor above
     * attaches no session.
     */
    public OvenTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order and nullability mirror Properties: the key and every TEXT column accept
        // NULL, and every primitive column is NOT NULL. AUTOINCREMENT makes SQLite issue ids that
        // are not reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"OVEN_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_SN\" TEXT ," + // 1: device_sn
                "\"OVEN_CAVITY\" TEXT ," + // 2: oven_cavity
                "\"IS_UNIT_C\" INTEGER NOT NULL ," + // 3: isUnitC
                "\"START\" INTEGER NOT NULL ," + // 4: start
                "\"COOK_TYPE\" INTEGER NOT NULL ," + // 5: cookType
                "\"PAUSE\" INTEGER NOT NULL ," + // 6: pause
                "\"LIGHT\" INTEGER NOT NULL ," + // 7: light
                "\"CHILD_LOCK\" INTEGER NOT NULL ," + // 8: child_lock
                "\"IS_PROBE\" INTEGER NOT NULL ," + // 9: isProbe
                "\"IS_PREHEAT\" INTEGER NOT NULL ," + // 10: isPreheat
                "\"LAST_TIME\" INTEGER NOT NULL ," + // 11: last_time
                "\"COOK_TIME\" INTEGER NOT NULL ," + // 12: cook_time
                "\"COOK_TEMP\" INTEGER NOT NULL ," + // 13: cook_temp
                "\"CURRENT_TEMP\" INTEGER NOT NULL ," + // 14: current_temp
                "\"PROBE_TEMP\" INTEGER NOT NULL ," + // 15: probe_temp
                "\"ORDER_TIME\" INTEGER NOT NULL ," + // 16: order_time
                "\"DOOR_STATUS\" INTEGER NOT NULL ," + // 17: door_status
                "\"FUNCTION_ID\" INTEGER NOT NULL ," + // 18: function_id
                "\"THICKNESS\" INTEGER NOT NULL ," + // 19: thickness
                "\"DONENESS\" INTEGER NOT NULL ," + // 20: doneness
                "\"MOD_OTA_RET\" INTEGER NOT NULL ," + // 21: mod_ota_ret
                "\"START_TIME\" INTEGER NOT NULL ," + // 22: start_time
                "\"END_TIME\" INTEGER NOT NULL ," + // 23: end_time
                "\"TOTAL_TIME\" INTEGER NOT NULL ," + // 24: total_time
                "\"COOK_NAME\" TEXT ," + // 25: cook_name
                "\"EXTRAS\" TEXT ," + // 26: extras
                "\"ERROR_NOTIFY\" TEXT ," + // 27: error_notify
                "\"MSG_NOTIFY\" TEXT ," + // 28: msg_notify
                "\"VERSION\" TEXT ," + // 29: version
                "\"TIME_ALIGNED\" INTEGER NOT NULL );"); // 30: time_aligned
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL raise an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OVEN_TASK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OvenTask entity) {
        // Old bindings are cleared first. Without this, a statement used for an earlier row would
        // keep that row's value in any slot a null field skips, instead of writing NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so the key column gets NULL and SQLite assigns the next id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Null strings are skipped and stay NULL after clearBindings. For example, an entity with
        // device_sn null and cook_temp 180 binds nothing to slot 2 and 180 to slot 14.
        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(2, device_sn);
        }

        String oven_cavity = entity.getOven_cavity();
        if (oven_cavity != null) {
            stmt.bindString(3, oven_cavity);
        }
        // Booleans become 1L or 0L, matching the getShort(...) != 0 test used when reading.
        stmt.bindLong(4, entity.getIsUnitC() ? 1L: 0L);
        stmt.bindLong(5, entity.getStart() ? 1L: 0L);
        // Each int getter widens to long for bindLong without loss.
        stmt.bindLong(6, entity.getCookType());
        stmt.bindLong(7, entity.getPause() ? 1L: 0L);
        stmt.bindLong(8, entity.getLight() ? 1L: 0L);
        stmt.bindLong(9, entity.getChild_lock() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsProbe() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsPreheat() ? 1L: 0L);
        stmt.bindLong(12, entity.getLast_time());
        stmt.bindLong(13, entity.getCook_time());
        stmt.bindLong(14, entity.getCook_temp());
        stmt.bindLong(15, entity.getCurrent_temp());
        stmt.bindLong(16, entity.getProbe_temp());
        stmt.bindLong(17, entity.getOrder_time());
        stmt.bindLong(18, entity.getDoor_status());
        stmt.bindLong(19, entity.getFunction_id());
        stmt.bindLong(20, entity.getThickness());
        stmt.bindLong(21, entity.getDoneness());
        stmt.bindLong(22, entity.getMod_ota_ret());
        stmt.bindLong(23, entity.getStart_time());
        stmt.bindLong(24, entity.getEnd_time());
        stmt.bindLong(25, entity.getTotal_time());

        String cook_name = entity.getCook_name();
        if (cook_name != null) {
            stmt.bindString(26, cook_name);
        }

        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(27, extras);
        }

        String error_notify = entity.getError_notify();
        if (error_notify != null) {
            stmt.bindString(28, error_notify);
        }

        String msg_notify = entity.getMsg_notify();
        if (msg_notify != null) {
            stmt.bindString(29, msg_notify);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(30, version);
        }
        // Slot 31 is ordinal 30 plus one: bind slots are 1-based while cursor columns are 0-based.
        stmt.bindLong(31, entity.getTime_aligned());
    }

    /**
     * Binds the same values for a raw Android SQLiteStatement. The body must stay identical to the
     * DatabaseStatement overload above, or the two paths would write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OvenTask entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(2, device_sn);
        }

        String oven_cavity = entity.getOven_cavity();
        if (oven_cavity != null) {
            stmt.bindString(3, oven_cavity);
        }
        stmt.bindLong(4, entity.getIsUnitC() ? 1L: 0L);
        stmt.bindLong(5, entity.getStart() ? 1L: 0L);
        stmt.bindLong(6, entity.getCookType());
        stmt.bindLong(7, entity.getPause() ? 1L: 0L);
        stmt.bindLong(8, entity.getLight() ? 1L: 0L);
        stmt.bindLong(9, entity.getChild_lock() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsProbe() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsPreheat() ? 1L: 0L);
        stmt.bindLong(12, entity.getLast_time());
        stmt.bindLong(13, entity.getCook_time());
        stmt.bindLong(14, entity.getCook_temp());
        stmt.bindLong(15, entity.getCurrent_temp());
        stmt.bindLong(16, entity.getProbe_temp());
        stmt.bindLong(17, entity.getOrder_time());
        stmt.bindLong(18, entity.getDoor_status());
        stmt.bindLong(19, entity.getFunction_id());
        stmt.bindLong(20, entity.getThickness());
        stmt.bindLong(21, entity.getDoneness());
        stmt.bindLong(22, entity.getMod_ota_ret());
        stmt.bindLong(23, entity.getStart_time());
        stmt.bindLong(24, entity.getEnd_time());
        stmt.bindLong(25, entity.getTotal_time());

        String cook_name = entity.getCook_name();
        if (cook_name != null) {
            stmt.bindString(26, cook_name);
        }

        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(27, extras);
        }

        String error_notify = entity.getError_notify();
        if (error_notify != null) {
            stmt.bindString(28, error_notify);
        }

        String msg_notify = entity.getMsg_notify();
        if (msg_notify != null) {
            stmt.bindString(29, msg_notify);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(30, version);
        }
        stmt.bindLong(31, entity.getTime_aligned());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the entity's block of columns. The offset shifts that block when
        // the cursor holds other columns before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OvenTask readEntity(Cursor cursor, int offset) {
        // Arguments follow the OvenTask constructor order one for one. Only the key and the TEXT
        // columns are null-checked, since every primitive column is NOT NULL in the schema.
        OvenTask entity = new OvenTask( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // device_sn
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // oven_cavity
            cursor.getShort(offset + 3) != 0, // isUnitC
            cursor.getShort(offset + 4) != 0, // start
            cursor.getInt(offset + 5), // cookType
            cursor.getShort(offset + 6) != 0, // pause
            cursor.getShort(offset + 7) != 0, // light
            cursor.getShort(offset + 8) != 0, // child_lock
            cursor.getShort(offset + 9) != 0, // isProbe
            cursor.getShort(offset + 10) != 0, // isPreheat
            cursor.getLong(offset + 11), // last_time
            cursor.getInt(offset + 12), // cook_time
            cursor.getInt(offset + 13), // cook_temp
            cursor.getInt(offset + 14), // current_temp
            cursor.getInt(offset + 15), // probe_temp
            cursor.getInt(offset + 16), // order_time
            cursor.getInt(offset + 17), // door_status
            cursor.getInt(offset + 18), // function_id
            cursor.getInt(offset + 19), // thickness
            cursor.getInt(offset + 20), // doneness
            cursor.getInt(offset + 21), // mod_ota_ret
            cursor.getInt(offset + 22), // start_time
            cursor.getInt(offset + 23), // end_time
            cursor.getInt(offset + 24), // total_time
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // cook_name
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // extras
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // error_notify
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // msg_notify
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // version
            cursor.getLong(offset + 30) // time_aligned
        );
        return entity;
    }
     
    /**
     * Refills an existing instance in place from the same columns and offsets. It must read
     * exactly what the constructor path reads, or a refreshed object would differ from a freshly
     * loaded one.
     */
    @Override
    public void readEntity(Cursor cursor, OvenTask entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice_sn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOven_cavity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // A stored 0 reads as false and any other value as true.
        entity.setIsUnitC(cursor.getShort(offset + 3) != 0);
        entity.setStart(cursor.getShort(offset + 4) != 0);
        entity.setCookType(cursor.getInt(offset + 5));
        entity.setPause(cursor.getShort(offset + 6) != 0);
        entity.setLight(cursor.getShort(offset + 7) != 0);
        entity.setChild_lock(cursor.getShort(offset + 8) != 0);
        entity.setIsProbe(cursor.getShort(offset + 9) != 0);
        entity.setIsPreheat(cursor.getShort(offset + 10) != 0);
        entity.setLast_time(cursor.getLong(offset + 11));
        entity.setCook_time(cursor.getInt(offset + 12));
        entity.setCook_temp(cursor.getInt(offset + 13));
        entity.setCurrent_temp(cursor.getInt(offset + 14));
        entity.setProbe_temp(cursor.getInt(offset + 15));
        entity.setOrder_time(cursor.getInt(offset + 16));
        entity.setDoor_status(cursor.getInt(offset + 17));
        entity.setFunction_id(cursor.getInt(offset + 18));
        entity.setThickness(cursor.getInt(offset + 19));
        entity.setDoneness(cursor.getInt(offset + 20));
        entity.setMod_ota_ret(cursor.getInt(offset + 21));
        entity.setStart_time(cursor.getInt(offset + 22));
        entity.setEnd_time(cursor.getInt(offset + 23));
        entity.setTotal_time(cursor.getInt(offset + 24));
        entity.setCook_name(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExtras(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setError_notify(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setMsg_notify(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setVersion(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setTime_aligned(cursor.getLong(offset + 30));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OvenTask entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a later update or delete of the
        // same object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OvenTask entity) {
        // Returns null for a null entity instead of dereferencing it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OvenTask entity) {
        // Dereferences entity directly, so it expects a non-null argument. A fresh entity with a
        // null id reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update operations run for this entity type.
        return true;
    }

}
