/*
 * Owns the SDK's SQLite file and creates its single order table, where an autoincrement id keeps
 * rows in insert order and an integer flag splits them into two queues. One helper is shared
 * through getInstance.
 */
package com.eltator.gamesdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: one table of orders still to check (pay not confirmed) or to report again.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_ORDER = "pay_order";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_PAY_PARAMS = "pay_params";
    public static final String COLUMN_IS_REPORT_FAIL = "is_report_fail";

    private static final String DB_NAME = "eltator_sdk.db";
    private static final int DB_VERSION = 1;
    private static MyDatabaseHelper instance;

    private MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The first call needs a context; later calls return the same helper.
     */
    public static synchronized MyDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the shared helper does
            // not hold an Activity; later calls ignore their context argument.
            instance = new MyDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ORDER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ORDER_ID + " TEXT, " + COLUMN_PAY_PARAMS + " TEXT, " + COLUMN_IS_REPORT_FAIL + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VERSION runs this, which drops every stored order before recreating the empty
        // table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER);
        onCreate(db);
    }
}
