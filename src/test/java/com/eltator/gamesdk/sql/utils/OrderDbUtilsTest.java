package com.eltator.gamesdk.sql.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.eltator.gamesdk.sql.dao.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * OrderDbUtils on Robolectric's SQLite: the look-ups give the oldest matching order; the deletes match the id (and flag).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDbUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final OrderDbUtils db = OrderDbUtils.getDefault();

    private void save(String id, int isReportFail) {
        Order o = new Order();
        o.setOrderId(id);
        o.setPayParams("{\"price\":\"" + id + "\"}");
        o.setIsReportFail(isReportFail);
        db.saveOrderInfo(context, o);
    }

    @Test
    public void savesLooksUpAndDeletesOrders() {
        save("A", 0);
        save("B", 1);
        save("C", 0);
        save("A", 1);
        try {
            assertEquals("A", db.queryFirstOrderInfoByPayFail(context).getOrderId());
            assertEquals("B", db.queryFirstOrderInfoByReportFail(context).getOrderId());
            Order c = db.queryFirstOrderInfoByOrderId(context, "C", 0);
            assertEquals("{\"price\":\"C\"}", c.getPayParams());
            assertEquals(0, c.getIsReportFail());
            assertNull(db.queryFirstOrderInfoByOrderId(context, "C", 1));

            db.delOrderInfo(context, "A", 0);
            assertEquals("C", db.queryFirstOrderInfoByPayFail(context).getOrderId());
            assertEquals(1, db.queryFirstOrderInfoByOrderId(context, "A", 1).getIsReportFail());
            db.delOrderInfo(context, "B");
            assertEquals("A", db.queryFirstOrderInfoByReportFail(context).getOrderId());
        } finally {
            db.delOrderInfo(context, "A");
            db.delOrderInfo(context, "B");
            db.delOrderInfo(context, "C");
        }
        assertNull(db.queryFirstOrderInfoByReportFail(context));
        assertNull(db.queryFirstOrderInfoByPayFail(context));
    }
}
