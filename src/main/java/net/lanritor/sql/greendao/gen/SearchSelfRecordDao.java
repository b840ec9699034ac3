/*
 * Maps SearchSelfRecord entities to the SEARCH_SELF_RECORD table, which has the same two columns
 * as SEARCH_RECORD but holds its own rows. DaoMaster creates and drops the table through the
 * static methods. greenDAO calls bindValues when writing and readKey or readEntity when reading
 * rows, and calls updateKeyAfterInsert right after an insert. All of them assume _id at column 0
 * and ITEM at column 1.
 */
package net.lanritor.sql.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import net.lanritor.base_module.table.SearchSelfRecord;

/**
 * DAO for table "SEARCH_SELF_RECORD" (in the shape greenDAO's generator writes).
 */
public class SearchSelfRecordDao extends AbstractDao<SearchSelfRecord, Long> {

    public static final String TABLENAME = "SEARCH_SELF_RECORD";

    /**
     * Ordinal 0 is the _id key and ordinal 1 is ITEM; the bind indexes (ordinal + 1) and cursor
     * offsets below depend on this order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Item = new Property(1, String.class, "item", false, "ITEM");
    }

    public SearchSelfRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An autoincrement key never hands a deleted row's id to a new row.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_SELF_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ITEM\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_SELF_RECORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchSelfRecord entity) {
        // Without clearBindings a reused statement would keep values from the last entity for any
        // field that is null now.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String item = entity.getItem();
        if (item != null) {
            stmt.bindString(2, item);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchSelfRecord entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String item = entity.getItem();
        if (item != null) {
            stmt.bindString(2, item);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id comes back as null, never as 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SearchSelfRecord readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so ITEM is read at offset +
        // 1.
        return new SearchSelfRecord(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, SearchSelfRecord entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setItem(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchSelfRecord entity, long rowId) {
        // Stores the id from the insert on the entity so it can be updated or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchSelfRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SearchSelfRecord entity) {
        // An entity without an id counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO refresh an existing entity from a cursor instead of building a new one.
        return true;
    }
}
