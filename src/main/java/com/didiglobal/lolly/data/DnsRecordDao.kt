/*
 * Reads, replaces and deletes rows of RoomDb.TABLE; the ip list is stored as one comma-joined text
 * column and split back on read.
 */
package com.didiglobal.lolly.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/**
 * Stored dns records, one row per host.
 */
class DnsRecordDao internal constructor(private val db: SQLiteDatabase) {

    fun getAll(): List<DnsRecord>? {
        val list = ArrayList<DnsRecord>()
        db.query(RoomDb.TABLE, arrayOf("host", "ips", "ttl", "load_time"), null, null, null, null, null).use { c ->
            while (c.moveToNext()) {
                // Empty pieces are dropped, so a row saved from an empty ip list reads back as an
                // empty list, not [""].
                val ips = c.getString(1).split(",").filter { it.isNotEmpty() }
                list.add(DnsRecord(c.getString(0), ips, c.getInt(2), c.getLong(3)))
            }
        }
        return list
    }

    fun insertOrUpdate(record: DnsRecord) {
        val values = ContentValues().apply {
            put("host", record.host)
            put("ips", record.ips.joinToString(","))
            put("ttl", record.ttl)
            put("load_time", record.loadTime)
        }
        // host is the primary key, so a second record for the same host overwrites the first row.
        db.insertWithOnConflict(RoomDb.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(record: DnsRecord) {
        // Matches on host only; the record's other fields are ignored.
        db.delete(RoomDb.TABLE, "host = ?", arrayOf(record.host))
    }
}
