/*
 * Owns the recharge table in the SDK's SQLite database. Static onCreate defines the schema on
 * whatever database it is handed, and the singleton inserts one timestamped row per add call.
 */
package com.game.mobile.dababases;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 充值记录表（tr.db）：支付成功的订单
 */
public class RechargeTable {

    public static final String TABLE_NAME = "recharge";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_TIME = "create_time";

    private static RechargeTable instance;
    private final SQLiteAssetHelper helper;

    /**
     * Keeps the application context, so the long-lived singleton never holds on to an Activity.
     */
    private RechargeTable(Context context) {
        helper = new SQLiteAssetHelper(context.getApplicationContext(), null);
    }

    public static synchronized RechargeTable getInstance(Context context) {
        if (instance == null) {
            instance = new RechargeTable(context);
        }
        return instance;
    }

    public static void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated call harmless on a database that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_USERNAME + " TEXT, "
                + COLUMN_AMOUNT + " TEXT, "
                + COLUMN_ORDER_ID + " TEXT, "
                + COLUMN_TIME + " INTEGER)");
    }

    public synchronized void add(String username, String amount, String orderId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USERNAME, username);
        values.put(COLUMN_AMOUNT, amount);
        values.put(COLUMN_ORDER_ID, orderId);
        // Milliseconds since the epoch, taken from the device clock at insert time.
        values.put(COLUMN_TIME, System.currentTimeMillis());
        // The row ID that insert returns (-1 on failure) is not used.
        helper.getWritableDatabase().insert(TABLE_NAME, null, values);
    }
}
