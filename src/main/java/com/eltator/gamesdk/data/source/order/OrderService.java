/*
 * Performs the order network calls. The pay switch is posted as a form to the V2 endpoint. Orders
 * are posted to the order endpoint with the whole TWPayParams serialised as JSON. Both order
 * methods share one form builder and one result adapter. The adapter maps BaseCallback's success,
 * refused-with-data and error outcomes onto the three LoadOrderCallback methods.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;

/**
 * 支付开关走 V2 接口；下单走订单地址（postURL_ORDER_URL），支付参数整体以 JSON 放在 pay_params 里
 */
public class OrderService extends BaseService implements OrderDataSource {

    /** V2 接口地址前缀（与扫码登录同一域名） */
    private static final String V2 = "https://sdkapi.sdkhost.example/v2022/";

    @Override
    public void loadPaySwitch(String channelId, String siteId, String username, Contract.loadPaySwitchCallBack callback) {
        // Sends channel_id, site_id and uname as form fields. The parsed SwitchPlatformBean, or
        // the error code and message, are forwarded unchanged.
        TwHttpUtils.getInstance().postV2().url(V2 + "pay_switch")
                .addParams("channel_id", channelId).addParams("site_id", siteId).addParams("uname", username)
                .build().execute(new BaseCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {
                    @Override
                    protected void onNext(SwitchPlatformBean result) {
                        callback.onPaySwitch(result);
                    }

                    @Override
                    protected void onError(int code, String msg, String url, String params) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    @Override
    public void loadOrder(String userId, String username, TWPayParams payParams, Contract.LoadOrderCallback callback) {
        // Each call builds a fresh BaseCallback through orderCallback, so its refused flag belongs
        // to this one request.
        order(userId, username, payParams, callback).build().execute(orderCallback(callback));
    }

    @Override
    public void loadOrderByChannel(String userId, String username, String sdkUserId, TWPayParams payParams, Contract.LoadOrderCallback callback) {
        // Sends the same fields as loadOrder plus sdk_user_id, which is appended after the shared
        // fields.
        order(userId, username, payParams, callback).addParams("sdk_user_id", sdkUserId).build().execute(orderCallback(callback));
    }

    /**
     * Builds the shared part of the order form: user_id, uname, and pay_params holding the JSON of
     * payParams.
     */
    private PostFormBuilder order(String userId, String username, TWPayParams payParams, Contract.LoadOrderCallback callback) {
        // Gson 默认转义 & 和 =，所以 JSON 可以直接放进 k=v&k=v 的请求体
        return TwHttpUtils.getInstance().postURL_ORDER_URL()
                .addParams("user_id", userId)
                .addParams("uname", username)
                .addParams("pay_params", JsonUtils.toJson(payParams));
    }

    /**
     * 服务端拒绝的订单带着结果走 onGetOrderFailData（可能有限制弹窗的数据），不再走 onDataNotAvailable
     */
    private BaseCallback<GetOrderResult> orderCallback(final Contract.LoadOrderCallback callback) {
        // The anonymous callback keeps state in refused. One instance must not be reused across
        // requests.
        return new BaseCallback<GetOrderResult>(GetOrderResult.class) {
            private boolean refused;

            @Override
            protected void onNext(GetOrderResult result) {
                callback.onGetOrderSuccess(result);
            }

            @Override
            public void onErrorData(GetOrderResult result) {
                // Marks the request as refused before handing the parsed result on, so a later
                // onError on this same object knows the caller was already told.
                refused = true;
                callback.onGetOrderFailData(result);
            }

            @Override
            protected void onError(int code, String msg, String url, String params) {
                // If onErrorData already ran, the error is swallowed. This way a refused order
                // reaches the caller once, through onGetOrderFailData only.
                if (!refused) {
                    callback.onDataNotAvailable(code, msg);
                }
            }
        };
    }
}
