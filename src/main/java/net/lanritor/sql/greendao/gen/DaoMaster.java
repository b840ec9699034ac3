/*
 * Holds the database at schema version 1 and hands out sessions for the two search-record tables.
 * The constructor registers both DAO classes, which fills daoConfigMap; newSession passes that map
 * to DaoSession, which clones one config per DAO. OpenHelper creates both tables on first open,
 * and DevOpenHelper handles any version change by dropping and recreating them. Any table added
 * later has to appear in createAllTables, dropAllTables and the registerDaoClass calls.
 */
package net.lanritor.sql.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1), in the shape greenDAO's generator writes.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * ifNotExists adds "IF NOT EXISTS" to each CREATE TABLE, so repeat calls don't fail.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SearchRecordDao.createTable(db, ifNotExists);
        SearchSelfRecordDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        SearchRecordDao.dropTable(db, ifExists);
        SearchSelfRecordDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // An unregistered DAO has no entry in daoConfigMap, and DaoSession's get(...).clone()
        // would then throw NullPointerException.
        registerDaoClass(SearchRecordDao.class);
        registerDaoClass(SearchSelfRecordDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the life of the returned session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only on a brand-new database, so no IF NOT EXISTS is needed.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every search record in both tables is lost whenever SCHEMA_VERSION changes.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
