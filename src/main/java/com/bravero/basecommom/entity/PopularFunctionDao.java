/*
 * Maps PopularFunction objects to rows of the POPULAR_FUNCTION SQLite table for greenDAO's
 * AbstractDao, which owns the insert, update, load and query logic and calls back into this class.
 * Properties fixes each field's column ordinal. createTable declares the columns in that same
 * order, bindValues writes each field to statement parameter ordinal plus one, and readEntity
 * reads it from the cursor at offset plus ordinal. The id is the only key and is filled in after
 * insert by updateKeyAfterInsert. Changing a column means changing all of these places together.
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
 * DAO for table "POPULAR_FUNCTION".
 */
public class PopularFunctionDao extends AbstractDao<PopularFunction, Long> {

    public static final String TABLENAME = "POPULAR_FUNCTION";

    /**
     * Properties of entity PopularFunction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position used for cursor offsets and, plus one, for statement
         * binding; the true flag marks id as the primary key, mapped to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Service_id = new Property(1, int.class, "service_id", false, "SERVICE_ID");
        public final static Property Function_id = new Property(2, int.class, "function_id", false, "FUNCTION_ID");
        public final static Property Device_id = new Property(3, String.class, "device_id", false, "DEVICE_ID");
        public final static Property Device_sn = new Property(4, String.class, "device_sn", false, "DEVICE_SN");
        public final static Property Start_time = new Property(5, long.class, "start_time", false, "START_TIME");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(7, String.class, "icon", false, "ICON");
        public final static Property Icon_sel = new Property(8, String.class, "icon_sel", false, "ICON_SEL");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
    }

    public PopularFunctionDao(DaoConfig config) {
        super(config);
    }

    public PopularFunctionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns because they can never be null in Java, while the
        // String fields and the boxed id may be NULL; AUTOINCREMENT makes SQLite never reuse an id
        // freed by a delete.
        db.execSQL("CREATE TABLE " + constraint + "\"POPULAR_FUNCTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVICE_ID\" INTEGER NOT NULL ," + // 1: service_id
                "\"FUNCTION_ID\" INTEGER NOT NULL ," + // 2: function_id
                "\"DEVICE_ID\" TEXT ," + // 3: device_id
                "\"DEVICE_SN\" TEXT ," + // 4: device_sn
                "\"START_TIME\" INTEGER NOT NULL ," + // 5: start_time
                "\"NAME\" TEXT ," + // 6: name
                "\"ICON\" TEXT ," + // 7: icon
                "\"ICON_SEL\" TEXT ," + // 8: icon_sel
                "\"CONTENT\" TEXT );"); // 9: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POPULAR_FUNCTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PopularFunction entity) {
        // Statements are reused between entities, so the bindings are cleared first; otherwise a
        // null field, which is skipped below, would keep the previous entity's value, e.g. a name
        // of "Bake" would carry over to the next entity whose name is null.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which lets SQLite assign the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Ints are widened to long because bindLong is the only integer binder.
        stmt.bindLong(2, entity.getService_id());
        stmt.bindLong(3, entity.getFunction_id());

        String device_id = entity.getDevice_id();
        if (device_id != null) {
            stmt.bindString(4, device_id);
        }

        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(5, device_sn);
        }
        stmt.bindLong(6, entity.getStart_time());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }

        String icon_sel = entity.getIcon_sel();
        if (icon_sel != null) {
            stmt.bindString(9, icon_sel);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PopularFunction entity) {
        // Same binding as the DatabaseStatement overload, for the raw Android statement type; both
        // must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getService_id());
        stmt.bindLong(3, entity.getFunction_id());

        String device_id = entity.getDevice_id();
        if (device_id != null) {
            stmt.bindString(4, device_id);
        }

        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(5, device_sn);
        }
        stmt.bindLong(6, entity.getStart_time());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(8, icon);
        }

        String icon_sel = entity.getIcon_sel();
        if (icon_sel != null) {
            stmt.bindString(9, icon_sel);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice starting at offset, which lets this work
        // when the entity's columns follow other columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PopularFunction readEntity(Cursor cursor, int offset) {
        // Builds a new entity; NULL text columns become null, not an empty string, and primitive
        // columns are read directly because the schema forbids NULL there.
        PopularFunction entity = new PopularFunction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // service_id
            cursor.getInt(offset + 2), // function_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // device_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // device_sn
            cursor.getLong(offset + 5), // start_time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // icon
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // icon_sel
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PopularFunction entity, int offset) {
        // Overwrites every field of an existing instance in place, so callers holding that object
        // see the stored values after a refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setService_id(cursor.getInt(offset + 1));
        entity.setFunction_id(cursor.getInt(offset + 2));
        entity.setDevice_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDevice_sn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStart_time(cursor.getLong(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIcon_sel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PopularFunction entity, long rowId) {
        // SQLite returns the new row's rowid, which equals _id because an INTEGER PRIMARY KEY
        // column is the rowid; storing it makes hasKey true, so a later save updates this row
        // rather than inserting another.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PopularFunction entity) {
        // Returns null for a null entity, unlike hasKey, which dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PopularFunction entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True because the entity has setters, which lets the base class write keys and refreshed
        // columns into existing instances.
        return true;
    }

}
