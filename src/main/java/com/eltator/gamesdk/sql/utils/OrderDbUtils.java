/*
 * Wraps the pay_order table behind one shared instance: it inserts rows built from Order objects,
 * fetches the earliest row matching a filter, and deletes rows by order id. Each call opens the
 * database through the process-wide helper, so the Context is only needed to build that helper on
 * first use. The is_report_fail flag picks the queue, and the values 0 and 1 each have their own
 * oldest-first lookup.
 */
package com.eltator.gamesdk.sql.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltator.gamesdk.sql.MyDatabaseHelper;
import com.eltator.gamesdk.sql.dao.Order;

import static com.eltator.gamesdk.sql.MyDatabaseHelper.COLUMN_IS_REPORT_FAIL;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.COLUMN_ORDER_ID;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.COLUMN_PAY_PARAMS;
import static com.eltator.gamesdk.sql.MyDatabaseHelper.TABLE_ORDER;

/**
 * Reads and writes the stored orders. A query gives the oldest matching order, or null.
 */
public class OrderDbUtils {
    private static final OrderDbUtils defaultInstance = new OrderDbUtils();

    public static OrderDbUtils getDefault() {
        return defaultInstance;
    }

    private SQLiteDatabase db(Context context) {
        // Called on each operation; SQLiteOpenHelper returns the same database while it stays
        // open, and nothing here closes it.
        return MyDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public void saveOrderInfo(Context context, Order order) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ORDER_ID, order.getOrderId());
        values.put(COLUMN_PAY_PARAMS, order.getPayParams());
        values.put(COLUMN_IS_REPORT_FAIL, order.getIsReportFail());
        // No uniqueness check: saving the same order id twice stores two rows, and the
        // two-argument delOrderInfo removes both.
        db(context).insert(TABLE_ORDER, null, values);
    }

    /** The oldest order whose payment is still to be confirmed. */
    public Order queryFirstOrderInfoByPayFail(Context context) {
        return queryFirst(context, COLUMN_IS_REPORT_FAIL + " = ?", "0");
    }

    /** The oldest order still to be reported. */
    public Order queryFirstOrderInfoByReportFail(Context context) {
        return queryFirst(context, COLUMN_IS_REPORT_FAIL + " = ?", "1");
    }

    public Order queryFirstOrderInfoByOrderId(Context context, String orderId, int isReportFail) {
        return queryFirst(context, COLUMN_ORDER_ID + " = ? AND " + COLUMN_IS_REPORT_FAIL + " = ?", orderId, String.valueOf(isReportFail));
    }

    public void delOrderInfo(Context context, String orderId) {
        // Removes every row with this id from both queues; the three-argument form removes only
        // the rows with the given flag.
        db(context).delete(TABLE_ORDER, COLUMN_ORDER_ID + " = ?", new String[]{orderId});
    }

    public void delOrderInfo(Context context, String orderId, int isReportFail) {
        db(context).delete(TABLE_ORDER, COLUMN_ORDER_ID + " = ? AND " + COLUMN_IS_REPORT_FAIL + " = ?",
                new String[]{orderId, String.valueOf(isReportFail)});
    }

    private Order queryFirst(Context context, String selection, String... args) {
        // Sorted by id ascending and limited to one row, so the earliest insert wins. With rows A
        // (flag 0), B (flag 1) and C (flag 0), queryFirstOrderInfoByPayFail returns A. Columns are
        // read by index in projection order, and the cursor is closed in finally, including on the
        // null return.
        Cursor c = db(context).query(TABLE_ORDER, new String[]{COLUMN_ORDER_ID, COLUMN_PAY_PARAMS, COLUMN_IS_REPORT_FAIL},
                selection, args, null, null, "id", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Order order = new Order();
            order.setOrderId(c.getString(0));
            order.setPayParams(c.getString(1));
            order.setIsReportFail(c.getInt(2));
            return order;
        } finally {
            c.close();
        }
    }
}
