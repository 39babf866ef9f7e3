/*
 * Maps OvenFunction objects to and from the OVEN_FUNCTION SQLite table through greenDAO's
 * AbstractDao. Column positions are fixed: 0 is _id, followed by function_id, device_id, sort,
 * name and icon. The Properties ordinals, createTable, bindValues and readEntity all depend on
 * that same order. Inserting binds statement parameters 1 to 6 from an entity and then copies the
 * new row id back through updateKeyAfterInsert. Reading rebuilds an entity from a cursor row that
 * starts at a given column offset.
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
 * DAO for table "OVEN_FUNCTION".
 */
public class OvenFunctionDao extends AbstractDao<OvenFunction, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "OVEN_FUNCTION";

    /**
     * Properties of entity OvenFunction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal must equal the column's position in the table.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Function_id = new Property(1, int.class, "function_id", false, "FUNCTION_ID");
        public final static Property Device_id = new Property(2, int.class, "device_id", false, "DEVICE_ID");
        public final static Property Sort = new Property(3, int.class, "sort", false, "SORT");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
    }

    public OvenFunctionDao(DaoConfig config) {
        super(config);
    }

    public OvenFunctionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the prefix applies to both the table and its unique index, so
        // running this on an existing database does not throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FUNCTION_ID, DEVICE_ID and SORT are NOT NULL because the Java fields are primitive ints.
        // NAME and ICON may hold NULL. The unique index that follows enforces the one row per
        // (function_id, device_id) rule.
        db.execSQL("CREATE TABLE " + constraint + "\"OVEN_FUNCTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FUNCTION_ID\" INTEGER NOT NULL ," + // 1: function_id
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 2: device_id
                "\"SORT\" INTEGER NOT NULL ," + // 3: sort
                "\"NAME\" TEXT ," + // 4: name
                "\"ICON\" TEXT );"); // 5: icon
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_OVEN_FUNCTION_FUNCTION_ID_DEVICE_ID ON \"OVEN_FUNCTION\"" +
                " (\"FUNCTION_ID\" ASC,\"DEVICE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite raises an error when the table is absent. Dropping the table
        // also removes its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OVEN_FUNCTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OvenFunction entity) {
        // Bindings are cleared first because the statement is reused across rows. Without this, a
        // null name or icon would keep the previous row's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so parameter 1 is NULL and SQLite assigns the next
        // AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFunction_id());
        stmt.bindLong(3, entity.getDevice_id());
        stmt.bindLong(4, entity.getSort());

        String name = entity.getName();
        // Skipping a null string leaves its parameter NULL, because of the clearBindings call
        // above.
        if (name != null) {
            stmt.bindString(5, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OvenFunction entity) {
        // Same binding steps as the DatabaseStatement variant, here for the platform
        // SQLiteStatement. Any column change must be made in both methods.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFunction_id());
        stmt.bindLong(3, entity.getDevice_id());
        stmt.bindLong(4, entity.getSort());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset. A NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OvenFunction readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus 0 to 5, so the entity can start partway through a wider
        // row. Nullable columns are checked first so that NULL stays null.
        OvenFunction entity = new OvenFunction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // function_id
            cursor.getInt(offset + 2), // device_id
            cursor.getInt(offset + 3), // sort
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // icon
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OvenFunction entity, int offset) {
        // Refills an existing object rather than creating one, so references held elsewhere see
        // the reloaded values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFunction_id(cursor.getInt(offset + 1));
        entity.setDevice_id(cursor.getInt(offset + 2));
        entity.setSort(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OvenFunction entity, long rowId) {
        // Stores the SQLite row id in the entity, so later updates and deletes target the same
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OvenFunction entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OvenFunction entity) {
        // Unlike getKey, this throws a NullPointerException for a null entity. true means the
        // entity has been inserted or loaded.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update calls rewrite existing rows of this table.
        return true;
    }

}
