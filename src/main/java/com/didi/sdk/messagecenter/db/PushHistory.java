/*
 * Room entity for one row of the push_history table: the raw push body with its p_id as msg_id,
 * the channel, the user id and the arrival time.
 */
package com.didi.sdk.messagecenter.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored push message.
 */
@Entity(tableName = "push_history")
public class PushHistory {
    /**
     * Left at 0 on new rows so that the insert lets SQLite assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "msg_id")
    public String msgId;
    public String msg;
    public String uid;
    @ColumnInfo(name = "push_type")
    public String pushType;
    public long timestamp;
}
