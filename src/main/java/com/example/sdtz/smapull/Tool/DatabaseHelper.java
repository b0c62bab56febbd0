/*
 * Opens search_history.db at schema version 1 and creates the records table, with an
 * auto-increment id and a name column, when the database is first created.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库：表 records(id, name)。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "search_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table records(id integer primary key autoincrement, name varchar(200))");
    }

    /**
     * Empty, so raising the version passed to super leaves the existing schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
