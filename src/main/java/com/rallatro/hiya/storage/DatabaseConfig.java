/*
 * Abstract pair of hooks that a subclass fills in to build or upgrade a SQLite database; either
 * may throw any exception.
 */
package com.rallatro.hiya.storage;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseConfig {
    public abstract void onCreate(SQLiteDatabase db) throws Exception;

    public abstract void onUpgrade(SQLiteDatabase db) throws Exception;
}
