/*
 * Maps DeviceSNId objects to the DEVICE_SNID table for greenDAO's AbstractDao, keyed by the Long
 * row id. The Properties ordinals 0 to 7, the column order in createTable, the bind indexes 1 to 8
 * and the cursor offsets 0 to 7 all describe the same eight columns and must change together.
 * Inserts and updates go through bindValues, and loading goes through the readEntity pair.
 * updateKeyAfterInsert copies the new row id onto the entity so that hasKey turns true.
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
 * DAO for table "DEVICE_SNID".
 */
public class DeviceSNIdDao extends AbstractDao<DeviceSNId, Long> {

    public static final String TABLENAME = "DEVICE_SNID";

    /**
     * Properties of entity DeviceSNId.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Device_sn = new Property(1, String.class, "device_sn", false, "DEVICE_SN");
        /**
         * device_type_id is declared as primitive int, which matches the NOT NULL column and the
         * unconditional bind and read below.
         */
        public final static Property Device_type_id = new Property(2, int.class, "device_type_id", false, "DEVICE_TYPE_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Model = new Property(4, String.class, "model", false, "MODEL");
        public final static Property Thumb = new Property(5, String.class, "thumb", false, "THUMB");
        public final static Property Pid = new Property(6, String.class, "pid", false, "PID");
        public final static Property Thumb_dark = new Property(7, String.class, "thumb_dark", false, "THUMB_DARK");
    }

    public DeviceSNIdDao(DaoConfig config) {
        super(config);
    }

    public DeviceSNIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DEVICE_TYPE_ID is the one column declared NOT NULL. DEVICE_SN is UNIQUE, so inserting a
        // second row with the same non-null key fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_SNID\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_SN\" TEXT UNIQUE ," + // 1: device_sn
                "\"DEVICE_TYPE_ID\" INTEGER NOT NULL ," + // 2: device_type_id
                "\"NAME\" TEXT ," + // 3: name
                "\"MODEL\" TEXT ," + // 4: model
                "\"THUMB\" TEXT ," + // 5: thumb
                "\"PID\" TEXT ," + // 6: pid
                "\"THUMB_DARK\" TEXT );"); // 7: thumb_dark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is ignored, which DevOpenHelper relies on when it
        // drops everything before recreating.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_SNID\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceSNId entity) {
        // The statement is reused across entities, and null fields are skipped rather than bound;
        // clearing first makes each skipped slot NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Without an id the slot stays NULL and SQLite assigns the next autoincrement row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(2, device_sn);
        }
        // Bound unconditionally: an int cannot be null, so an entity never given a type id stores
        // 0.
        stmt.bindLong(3, entity.getDevice_type_id());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(5, model);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(6, thumb);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(7, pid);
        }

        String thumb_dark = entity.getThumb_dark();
        if (thumb_dark != null) {
            stmt.bindString(8, thumb_dark);
        }
    }

    /**
     * These are the same bindings as above, for the platform's SQLiteStatement. The two must stay
     * identical, or rows would differ depending on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceSNId entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(2, device_sn);
        }
        stmt.bindLong(3, entity.getDevice_type_id());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(5, model);
        }

        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(6, thumb);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(7, pid);
        }

        String thumb_dark = entity.getThumb_dark();
        if (thumb_dark != null) {
            stmt.bindString(8, thumb_dark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offsets are relative, so the same code reads a row whether the entity's columns start at
        // 0 or later in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeviceSNId readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order. device_type_id at offset+2 is read
        // with getInt and no null check, since its column is NOT NULL.
        DeviceSNId entity = new DeviceSNId( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // device_sn
            cursor.getInt(offset + 2), // device_type_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // model
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumb
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // thumb_dark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceSNId entity, int offset) {
        // Fills an existing object in place, for example when refreshing an entity already held in
        // the identity scope.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice_sn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDevice_type_id(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumb(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setThumb_dark(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DeviceSNId entity, long rowId) {
        // rowId is the id SQLite assigned; for example, after the first insert into an empty table
        // it is 1, and the entity now carries 1 as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeviceSNId entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceSNId entity) {
        // An entity counts as having a key exactly when its id is non-null, whether the id was set
        // by insert, load or a caller.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
