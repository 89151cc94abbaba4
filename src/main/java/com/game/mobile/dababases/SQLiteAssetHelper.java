/*
 * Opens the local SQLite database tr.db at version 1; when the file is first created, onCreate
 * builds the tables of RequestStatistical and then RechargeTable on the same database.
 */
package com.game.mobile.dababases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteAssetHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "tr.db";
    public static final int DB_VERSION = 1;

    public SQLiteAssetHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RequestStatistical.onCreate(db);
        RechargeTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
