/*
 * Process-wide SQLite helper. init must run before getInstance returns non-null, and the writable
 * database opens only on the first dnsRecordDao call.
 */
package com.didiglobal.lolly.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The http dns database (file "lolly_dns.db").
 */
class RoomDb private constructor(context: Context) :
    SQLiteOpenHelper(context, "lolly_dns.db", null, 1) {

    /**
     * Lazy, so opening (and creating the table in onCreate) happens on first use, not at init.
     */
    private val dao by lazy { DnsRecordDao(writableDatabase) }

    override fun onCreate(db: SQLiteDatabase) {
        // Column order matches the indexes 0 to 3 that DnsRecordDao.getAll reads.
        db.execSQL("CREATE TABLE IF NOT EXISTS $TABLE (host TEXT PRIMARY KEY NOT NULL, ips TEXT NOT NULL, ttl INTEGER NOT NULL, load_time INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun dnsRecordDao(): DnsRecordDao = dao

    companion object {
        internal const val TABLE = "dns_record"

        @Volatile
        private var instance: RoomDb? = null

        @JvmStatic
        fun init(context: Context) {
            // Double-checked with the @Volatile field; a later init with another context is
            // ignored.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        // The helper keeps the app-wide context rather than the caller's.
                        instance = RoomDb(context.applicationContext ?: context)
                    }
                }
            }
        }

        @JvmStatic
        fun getInstance(): RoomDb? = instance
    }
}
