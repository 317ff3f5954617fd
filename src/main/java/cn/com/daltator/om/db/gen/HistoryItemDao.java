/*
 * Maps HistoryItem objects to and from the HISTORY_ITEM SQLite table through the hooks that
 * greenDAO's AbstractDao calls for inserts, updates and reads. The Properties ordinals fix the
 * column order: 0 is id, 1 is text, 2 is userId and 3 is time. bindValues writes the columns as
 * 1-based statement parameters, and readEntity reads them at the cursor offset plus the ordinal.
 * After an insert, the generated row id is copied into the entity, so the same object can then be
 * updated or deleted by its key.
 */
package cn.com.daltator.om.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import cn.com.daltator.om.db.entity.HistoryItem;

/**
 * DAO for table "HISTORY_ITEM", in the form greenDAO's generator writes for the HistoryItem entity.
 */
public class HistoryItemDao extends AbstractDao<HistoryItem, Long> {

    public static final String TABLENAME = "HISTORY_ITEM";

    /**
     * Properties of entity HistoryItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, which is stored in the column named _id rather than
         * ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }


    public HistoryItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, creating a table that already exists succeeds instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. TIME is NOT NULL
        // because it maps to a primitive long.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEXT\" TEXT," + // 1: text
                "\"USER_ID\" TEXT," + // 2: userId
                "\"TIME\" INTEGER NOT NULL );"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS lets DevOpenHelper drop the table during an upgrade even if the table was
        // never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryItem entity) {
        // The statement is reused and null fields are not bound at all. Without clearing, a null
        // field would keep the previous entity's value; after clearing, it binds as SQL NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        // time is always bound, because a primitive cannot be null.
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryItem entity) {
        // Binds the same way as the DatabaseStatement overload, but for a raw Android
        // SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position where this entity's columns start in the row, for example 0 for a
        // plain query. The key is the column at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HistoryItem readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so a NULL value stays null instead of
        // being read as a number or a string.
        HistoryItem entity = new HistoryItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // text
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HistoryItem entity, int offset) {
        // Refreshes an existing instance in place, using the same column order and null handling
        // as the overload that constructs a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HistoryItem entity, long rowId) {
        // Copies the row id assigned by the database into the entity so that later update and
        // delete calls can find it. The same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HistoryItem entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryItem entity) {
        // Unlike getKey, this reads the entity directly, so entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO run update statements for this entity.
        return true;
    }
    
}
