/*
 * Keeps one process-wide Room database file, message_center.db, holding the PushHistory table, and
 * hands out its PushHistoryDao.
 */
package com.didi.sdk.messagecenter.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {PushHistory.class}, version = 1)
public abstract class MessageCenterDB extends RoomDatabase {

    private static volatile MessageCenterDB INSTANCE;

    // Double-checked locking on the volatile field builds the database at most once. Only the
    // application context is stored, so a passed Activity is not kept alive.
    public static MessageCenterDB get(Context context) {
        if (INSTANCE == null) {
            synchronized (MessageCenterDB.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            MessageCenterDB.class, "message_center.db")
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract PushHistoryDao pushHistoryDao();
}
