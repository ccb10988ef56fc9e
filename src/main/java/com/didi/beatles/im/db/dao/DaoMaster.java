/*
 * Ties the greenDAO schema for the message, session and user tables together at version 1. The
 * constructors register the three DAO classes, so each session from newSession gets a configured
 * DAO for every table, all on the one database. createAllTables and dropAllTables run the three
 * DAOs' table statements in a fixed order. The open helpers call them when the database file is
 * created or its version changes.
 */
package com.didi.beatles.im.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.didi.beatles.im.db.entity.DaoSession;
import com.didi.beatles.im.db.entity.IMMessageDaoEntityDao;
import com.didi.beatles.im.db.entity.IMSessionDaoEntityDao;
import com.didi.beatles.im.db.entity.IMUserDaoEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the IM schema: creates the message, session and user tables and opens sessions on them.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers as the database version; raising it makes DevOpenHelper drop and
     * recreate every table.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        IMMessageDaoEntityDao.createTable(db, ifNotExists);
        IMSessionDaoEntityDao.createTable(db, ifNotExists);
        IMUserDaoEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        IMMessageDaoEntityDao.dropTable(db, ifExists);
        IMSessionDaoEntityDao.dropTable(db, ifExists);
        IMUserDaoEntityDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(IMMessageDaoEntityDao.class);
        registerDaoClass(IMSessionDaoEntityDao.class);
        registerDaoClass(IMUserDaoEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Defaults to session-scoped identity, so loading the same key twice in one session yields
        // the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // ifNotExists is false because onCreate runs only on a database file that has just
            // been created.
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables and creates them anew on a schema change.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every stored message, session and user row is lost on any version change; oldVersion
            // and newVersion are not consulted.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
