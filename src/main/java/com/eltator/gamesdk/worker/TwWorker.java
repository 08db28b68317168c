/*
 * Polls the payment server for the result of stored orders, and retries failed media reports, on
 * its own looper thread. A caller queues an order with checkOrderResult(msgId, payParams, delay),
 * where msgId is the order id's hash code and payParams is the pay-params JSON. handleMessage
 * keeps one AtomicInteger per order in checkCounter and queries again every
 * LIMIT_CHECK_ORDER_UNIT_TIME ms, up to LIMIT_CHECK_ORDER_TIME tries. When an order ends, either
 * paid or failed on its last try, its database row is deleted and the first remaining pay-fail
 * order is queued, so stored orders are worked through one after another. The Handler is made in
 * onLooperPrepared, so scheduling calls made before then do nothing.
 */
package com.eltator.gamesdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class TwWorker extends HandlerThread implements Handler.Callback {

    //订单查询次数计数器集合
    private HashMap<String, AtomicInteger> checkCounter;
    private final int MSG_REMOVE_COUNTER = 1;
    private final int MSG_MEDIA_REPORT = 2;//媒体上报消息
    /**
     * Most queries made per order; the query run with count equal to this value is the last one,
     * and its failure ends the order.
     */
    private final int LIMIT_CHECK_ORDER_TIME = 5;
    /**
     * Delay in milliseconds between queries, and before a queued media report; public so callers
     * can pass it as the delay.
     */
    public final static long LIMIT_CHECK_ORDER_UNIT_TIME = 5000;
    /**
     * Set only after super.start() returns; a second start throws IllegalThreadStateException,
     * which is swallowed, and the flag stays true from the first call.
     */
    private volatile boolean started = false;
    private Handler worker;

    public TwWorker(String name) {
        super(name);

    }

    @Override
    public synchronized void start() {
        // Exceptions from super.start() are ignored, so a failed start leaves started false and
        // the worker Handler never created.
        try {
            super.start();
            started = true;
            LogUtil.e("TwWorker start");
        } catch (Exception e) {

        }
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The Handler is bound to this thread's looper with this class as callback, so
        // handleMessage and every change to checkCounter run on the worker thread.
        if (worker == null) {
            worker = new Handler(getLooper(), this);
        }
        if (checkCounter == null) {
            checkCounter = new HashMap<>();
        }
    }

    @Override
    public boolean quit() {
        return false;
    }

    @Override
    public boolean quitSafely() {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        String orderId;
        switch (msg.what) {
            case MSG_REMOVE_COUNTER://删除消息计数器
                // arg1 holds the order id hash, so its string form matches the key built from
                // msg.what in the default branch.
                checkCounter.remove(String.valueOf(msg.arg1));
                break;
            case MSG_MEDIA_REPORT://媒体失败订单上报:
                try {
                    // The same JSON is read twice: once for paymentChannel, which TWPayParams does
                    // not carry here, and once mapped into TWPayParams; bad JSON is only printed.
                    JSONObject obj = new JSONObject(msg.obj.toString());
                    String paymentChannel = obj.optString("paymentChannel");
                    TWPayParams twPayParams = JsonUtils.fromJson(msg.obj.toString(), TWPayParams.class);
                    if (twPayParams != null) {
                        setCheckout(twPayParams, paymentChannel, true);
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Any other what is an order query; a message with no pay params is dropped
                // without touching the counter.
                if (msg.obj == null) {
                    break;
                }
                orderId = String.valueOf(msg.what);
                String payParams = msg.obj.toString();
                // Trace: the first message stores 1 and queries with count 1; each rescheduled
                // message raises it to 2, 3, 4, 5 and queries with that value; a message that
                // lifts it to 6 removes the counter and makes no query.
                AtomicInteger counter = checkCounter.get(orderId);
                if (counter == null) {
                    checkCounter.put(orderId, new AtomicInteger(1));
                    checkOrderResult(payParams, 1);
                } else {
                    if (counter.incrementAndGet() > LIMIT_CHECK_ORDER_TIME) {
                        removeCounter(msg.what);
                    } else {
                        checkOrderResult(payParams, counter.get());
                    }
                }
                break;
        }
        return true;
    }

    public void queryFailReportOrderInfo() {
        LogUtil.e("查询... (媒体失败订单)");
        // Only the first order whose media report failed is read; later ones are not scheduled
        // here.
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(TwConnectSDK.getInstance().getActivity());
        if (order != null) {
            LogUtil.e("查到有媒体失败订单，发起上报");
            sendUpdateReportMessage(order.getOrderId().hashCode(), order.getPayParams(), LIMIT_CHECK_ORDER_UNIT_TIME);
        }
    }

    private void sendUpdateReportMessage(int msgId, String payParams, long delay) {
        if (worker != null) {
            // Drops any pending report, so at most one is queued; a pending order query
            // (what = msgId) stays.
            worker.removeMessages(MSG_MEDIA_REPORT);
            Message message = Message.obtain(worker);
            message.what = MSG_MEDIA_REPORT;
            message.arg1 = msgId;
            message.obj = payParams;
            worker.sendMessageDelayed(message, delay);
        }
    }

    /**
     * 检查订单结果
     */
    public void checkOrderResult(int msgId, String payParams, long delay) {
        if (worker != null) {
            // Replaces any pending query for this order, so at most one query per order waits in
            // the queue.
            worker.removeMessages(msgId);
            Message message = Message.obtain(worker);
            message.what = msgId;
            message.obj = payParams;
            worker.sendMessageDelayed(message, delay);
        }
    }

    /**
     * 删除计数器
     */
    private void removeCounter(int msgId) {
        if (worker != null) {
            // Cancels the pending query, then posts a message so the map entry is removed on the
            // worker thread and not from the caller's thread.
            worker.removeMessages(msgId);
            Message removeCounterMsg = Message.obtain(worker);
            removeCounterMsg.what = MSG_REMOVE_COUNTER;
            removeCounterMsg.arg1 = msgId;
            removeCounterMsg.sendToTarget();
        }
    }

    /**
     * 查询订单结果
     *
     * @param payParams 支付参数
     * @param count     次数
     */
    private void checkOrderResult(final String payParams, final int count) {
        // If payParams is not valid JSON, nothing is queried or rescheduled, and the order stops
        // being polled.
        JSONObject object = null;
        try {
            object = new JSONObject(payParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object != null) {
            final TWPayParams twPayParams = JsonUtils.fromJson(payParams, TWPayParams.class);
            if (twPayParams != null) {
                final String paymentChannel = object.optString("paymentChannel");
                // The logged number is count + 1, one more than the attempt counter.
                LogUtil.e("第" + (count + 1) + " 次失败查询, 订单id: " + twPayParams.getOrderID());
                PaymentRepository.provide().query(twPayParams.getOrderID(), new Contract.QueryCallback() {
                    @Override
                    public void onResultLoaded(QueryOrderResultBean data) {
                        // A paid order is reported as successful, its counter and pending query
                        // are cleared, and its row is deleted, which also queues the next pay-fail
                        // order.
                        if (data.getData().isSuccess()) {
                            ToastUtils.toastShow(TWSDK.getInstance().getApplication(), data.getErrorMessage());
                            TWSDK.getInstance().onResult(10, "pay success");
                            setCheckout(twPayParams, paymentChannel, true);
                            //if 成功
                            removeCounter(twPayParams.getOrderID().hashCode());
                            delDbOrderInfo(twPayParams);
                        } else {
                            // Only the last allowed query ends an unpaid order; earlier ones
                            // schedule the next query after LIMIT_CHECK_ORDER_UNIT_TIME ms, which
                            // raises the counter in handleMessage.
                            if (count == LIMIT_CHECK_ORDER_TIME) {
                                setCheckout(twPayParams, paymentChannel, false);
                                //此处删除数据库
                                delDbOrderInfo(twPayParams);
                                TWSDK.getInstance().onResult(33, "pay not paid");
                            } else {
                                checkOrderResult(twPayParams.getOrderID().hashCode(), payParams, LIMIT_CHECK_ORDER_UNIT_TIME);
                            }
                        }

                    }

                    @Override
                    public void onDataNotAvailable(int ret, String message) {
                        // A failed request follows the same count rule as an unpaid result, but
                        // reports a different result code.
                        if (count == LIMIT_CHECK_ORDER_TIME) {
                            setCheckout(twPayParams, paymentChannel, false);
                            //此处删除数据库
                            delDbOrderInfo(twPayParams);
                            TWSDK.getInstance().onResult(11, "pay fail");
                        } else {
                            checkOrderResult(twPayParams.getOrderID().hashCode(), payParams, LIMIT_CHECK_ORDER_UNIT_TIME);
                        }
                    }
                });
            }
        }
    }

    /**
     * 删除该订单的数据库记录，并对下一条支付失败订单发起查询
     */
    public void delDbOrderInfo(TWPayParams twPayParams) {
        LogUtil.e("OrderDbUtils---删除订单信息:" + twPayParams.getOrderID());
        OrderDbUtils.getDefault().delOrderInfo(TWSDK.getInstance().getApplication(), twPayParams.getOrderID());
        Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(TWSDK.getInstance().getApplication());
        if (order != null) {
            checkOrderResult(order.getOrderId().hashCode(), order.getPayParams(), TwWorker.LIMIT_CHECK_ORDER_UNIT_TIME);

        }
    }

    private void setCheckout(TWPayParams twPayParams, String paymentChannel, boolean is_success) {
        // The pay report is sent only while a user is logged in; otherwise it is only logged and
        // skipped.
        if (TWSDK.getInstance().getUser() != null) {
            LogReportUtils.getDefault().onPayReport(twPayParams, paymentChannel, is_success);
            LogUtil.e("setCheckout is " + is_success);
        } else LogUtil.e("TWSDK.getInstance().getUser() == null not onPayReport");
    }


}
