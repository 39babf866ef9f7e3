/*
 * Maps OvenParam objects to and from the OVEN_PARAM SQLite table through greenDAO's AbstractDao.
 * The table has eight columns in fixed order: _id, parent_id, function_id, sort, name, icon,
 * icon_sel, content. Properties, createTable, both bindValues methods and both readEntity methods
 * depend on that order. Unlike the two function tables, no unique index is created, so repeated
 * inserts of the same parent and function simply add rows. After an insert, the generated row id
 * is copied into the entity.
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
 * DAO for table "OVEN_PARAM".
 */
public class OvenParamDao extends AbstractDao<OvenParam, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "OVEN_PARAM";

    /**
     * Properties of entity OvenParam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are the column positions used by readEntity; adding a property means
         * renumbering consistently.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Parent_id = new Property(1, int.class, "parent_id", false, "PARENT_ID");
        public final static Property Function_id = new Property(2, int.class, "function_id", false, "FUNCTION_ID");
        public final static Property Sort = new Property(3, int.class, "sort", false, "SORT");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(5, String.class, "icon", false, "ICON");
        public final static Property Icon_sel = new Property(6, String.class, "icon_sel", false, "ICON_SEL");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
    }

    public OvenParamDao(DaoConfig config) {
        super(config);
    }

    public OvenParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without ifNotExists, calling this on a database that already has the table throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PARENT_ID, FUNCTION_ID and SORT are NOT NULL because the Java fields are primitive ints.
        // The four text columns, including the content payload, accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"OVEN_PARAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 1: parent_id
                "\"FUNCTION_ID\" INTEGER NOT NULL ," + // 2: function_id
                "\"SORT\" INTEGER NOT NULL ," + // 3: sort
                "\"NAME\" TEXT ," + // 4: name
                "\"ICON\" TEXT ," + // 5: icon
                "\"ICON_SEL\" TEXT ," + // 6: icon_sel
                "\"CONTENT\" TEXT );"); // 7: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The ifExists flag decides whether a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OVEN_PARAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OvenParam entity) {
        // Clearing is needed because the statement is reused. Otherwise a null icon_sel or content
        // would inherit the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // With no id bound, _id is NULL and SQLite assigns the next AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParent_id());
        stmt.bindLong(3, entity.getFunction_id());
        stmt.bindLong(4, entity.getSort());

        String name = entity.getName();
        // Each of the four text fields is bound only when non-null and otherwise stays NULL.
        if (name != null) {
            stmt.bindString(5, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        String icon_sel = entity.getIcon_sel();
        if (icon_sel != null) {
            stmt.bindString(7, icon_sel);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OvenParam entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getParent_id());
        stmt.bindLong(3, entity.getFunction_id());
        stmt.bindLong(4, entity.getSort());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(6, icon);
        }

        String icon_sel = entity.getIcon_sel();
        if (icon_sel != null) {
            stmt.bindString(7, icon_sel);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key column, giving null for NULL instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OvenParam readEntity(Cursor cursor, int offset) {
        // Reads offset plus 0 to 7. Integer columns use getInt directly since they are NOT NULL,
        // and the others are checked for NULL first.
        OvenParam entity = new OvenParam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // parent_id
            cursor.getInt(offset + 2), // function_id
            cursor.getInt(offset + 3), // sort
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // icon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // icon_sel
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // content
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OvenParam entity, int offset) {
        // Overwrites every field of an existing object, so holders of that reference see the
        // reloaded row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParent_id(cursor.getInt(offset + 1));
        entity.setFunction_id(cursor.getInt(offset + 2));
        entity.setSort(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIcon(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIcon_sel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OvenParam entity, long rowId) {
        // Puts the new SQLite row id into the entity, so a later update or delete hits the same
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OvenParam entity) {
        // Null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OvenParam entity) {
        // Throws a NullPointerException for a null entity. A non-null id means the object is
        // already stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Permits update calls on OVEN_PARAM rows.
        return true;
    }

}
