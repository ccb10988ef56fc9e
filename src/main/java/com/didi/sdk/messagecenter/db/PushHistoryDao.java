/*
 * Room data-access interface over push_history: insert returns the new row id, and find returns
 * the first row with a given msg_id, or null.
 */
package com.didi.sdk.messagecenter.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

/**
 * Stores and finds push messages.
 */
@Dao
public interface PushHistoryDao {
    @Insert
    long insert(PushHistory history);

    @Query("SELECT * FROM push_history WHERE msg_id = :msgId LIMIT 1")
    PushHistory find(String msgId);
}
