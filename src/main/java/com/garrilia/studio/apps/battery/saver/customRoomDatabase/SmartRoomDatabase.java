/*
 * Gives one process-wide Room database with a single DAO accessor. getInstance uses double-checked
 * locking on the volatile field, so it builds the database at most once even when threads race.
 * The application context keeps an Activity from being held, and Room finds SmartRoomDatabase_Impl
 * by its name.
 */
package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class SmartRoomDatabase extends RoomDatabase
{
        public abstract SmartDao getSmartDao();

        public static volatile SmartRoomDatabase instance;

        public static SmartRoomDatabase getInstance(final Context context)
        {
                if (instance == null)
                {
                        synchronized (SmartRoomDatabase.class)
                        {
                                if (instance == null)
                                {
                                        instance = Room.databaseBuilder(context.getApplicationContext(),
                                                SmartRoomDatabase.class, "smart_Database").build();
                                }
                        }
                }
                return instance;
        }

}
