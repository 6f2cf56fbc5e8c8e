/*
 * Declares the Room database with its four DAO getters and hands out one process-wide instance.
 * That instance is built from the application context on the first call and reused afterwards.
 */
package com.jalsatro.bxtrip.db;

import android.arch.persistence.room.RoomDatabase;

import com.jalsatro.bxtrip.base.BxApplication;

public abstract  class AppDatabase extends RoomDatabase {

    public  abstract SystemMessageDao getSystemMessageDao();
    public abstract LikeMessageDao getLikeMessageDao();
    public abstract CommentMessageDao getCommentMessageDao();
    public abstract EnterRoomHistoryDao getEnterRoomHistoryDao();

    private static  AppDatabase instance = null;

   // Lazily builds the shared database instance on first use.
   public static synchronized AppDatabase getInstance() {
        if (instance == null) {
           // When the stored schema version has no migration, Room drops and recreates all tables,
           // so saved rows are lost on such upgrades.
           instance =  android.arch.persistence.room.Room
                    .databaseBuilder(BxApplication.getInstance(), AppDatabase.class, "BxDatabase.db")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }
}
