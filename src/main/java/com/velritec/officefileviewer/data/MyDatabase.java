/*
 * A Room database holding the UserFile table, reached through one lazily built instance and its
 * UserFileDao.
 */
package com.velritec.officefileviewer.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {UserFile.class}, version = 1, exportSchema = false)
public abstract class MyDatabase extends RoomDatabase {
    private static volatile MyDatabase instance;

    public abstract UserFileDao userFileDao();

    /**
     * One database for the process.
     */
    public static MyDatabase getInstance(Context context) {
        // Double-checked locking: the volatile field and the second null check inside the lock
        // keep two threads from building two databases. The application context keeps no Activity
        // alive.
        if (instance == null) {
            synchronized (MyDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), MyDatabase.class, "userfile.db").build();
                }
            }
        }
        return instance;
    }
}
