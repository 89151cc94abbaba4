/*
 * Defines the schema of a table of request records (uri, status, request time); onCreate is
 * repeatable through IF NOT EXISTS and holds no other logic.
 */
package com.game.mobile.dababases;

import android.database.sqlite.SQLiteDatabase;

/**
 * 接口请求统计表（tr.db）
 */
public class RequestStatistical {

    public static final String TABLE_NAME = "request_statistical";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uri TEXT, "
                + "status INTEGER, "
                + "request_time INTEGER)");
    }
}
