/*
 * Holds process-wide HTTP settings and hands out request builders. A lazily created singleton
 * carries a trace id, two common-parameter listeners and a business error code listener, which the
 * host sets before building requests. postV2 seeds a PostFormV2Builder from the new-style listener
 * and post seeds a PostFormBuilder from the old-style one, and each falls back to an empty
 * IdentityHashMap. The postURL_ and postBASE_ methods instead build a PostFormBuilder for a fixed
 * endpoint, and get returns a bare GetBuilder.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Random;

/**
 * 网络请求库
 */
public class TwHttpUtils {

    public static final int BASEURLYPE = 1;
    public static final int BASE_PAY_URLTYPE = 2;
    public static final int DATAS_URLTYPE = 3;
    public static volatile TwHttpUtils mInstance;
    /**
     * Read each time a postV2 builder is made, so it must be set before the first postV2 call for
     * its parameters to be included.
     */
    private OnCommonParamsListener onCommonParamsListener;
    private OnCommonParamsListener onOldCommonParamsListener;//新老版sdk 对应不同参数
    private OnBusinessErrorCodeListener onBusinessErrorCodeListener;//sdk业务错误码回调
    /**
     * Set once when the singleton is created; setTraceId can replace it later.
     */
    private String mTraceId;

    /**
     * Double-checked lazy singleton; mInstance is public, so it can be replaced from outside. It
     * is published only once its trace id is set.
     */
    public static TwHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (TwHttpUtils.class) {
                if (mInstance == null) {
                    TwHttpUtils instance = new TwHttpUtils();
                    // The hash input is the app key, the current time in milliseconds and a random
                    // int from 0 to 65534, so each process usually gets a different id; a null
                    // gAppKey becomes the text "null" in the concatenation.
                    instance.setTraceId(MD5.getMD5String(TwBaseInfo.gAppKey + System.currentTimeMillis() + new Random().nextInt(0xffff)));
                    mInstance = instance;

                }
            }
        }
        return mInstance;
    }

    public void setTraceId(String traceId) {
        this.mTraceId = traceId;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * post构造类
     */
    public PostFormV2Builder postV2() {
        // Defaults to asking the listener to include the sdk version name and code in the common
        // parameters.
        return postV2(true);
    }

    public PostFormV2Builder postV2(boolean isNeedSdkVersionNameAndVersionCode) {
        if (onCommonParamsListener != null) {
            // The listener is called for each builder, so each request gets whatever map it
            // returns at that moment.
            return new PostFormV2Builder(onCommonParamsListener.getCommonParams(isNeedSdkVersionNameAndVersionCode));
        } else {
            // IdentityHashMap compares keys by reference, so two equal string keys added as
            // separate objects remain separate entries.
            return new PostFormV2Builder(new IdentityHashMap<String, String>());
        }
    }

    /**
     * post构造类
     */
    public PostFormBuilder post() {
        // Same default as postV2, but served by the old-style listener.
        return post(true);
    }

    public PostFormBuilder post(boolean isNeedSdkVersionNameAndVersionCode) {
        if (onOldCommonParamsListener != null) {
            return new PostFormBuilder(onOldCommonParamsListener.getCommonParams(isNeedSdkVersionNameAndVersionCode));
        } else {
            return new PostFormBuilder(new IdentityHashMap<String, String>());
        }
    }

    public PostFormBuilder postURL_GETTOKEN() {
        // Takes a fixed endpoint instead of the common parameters from either listener.
        return new PostFormBuilder("https://apisdk.gamesdk.example/user/getToken/");
    }

    public PostFormBuilder postURL_ORDER_URL() {
        return new PostFormBuilder("https://pay.gamesdk.example/pay/getOrderID/");
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder("https://apisdk.gamesdk.example/passport.php");
    }

    public PostFormBuilder postBASE_PAY_URL() {
        return new PostFormBuilder("https://pay.gamesdk.example/api/sdk_v4/index.php");
    }

    public PostFormBuilder postDATAS_URL() {
        return new PostFormBuilder("https://www.gamesdk.example/api/mobile/sdk_passport.php");
    }

    /**
     * 设置sdk公共参数监听
     */
    public void setOnCommonParamsListener(OnCommonParamsListener onCommonParamsListener) {
        this.onCommonParamsListener = onCommonParamsListener;
    }

    /**
     * Feeds post() builders, while setOnCommonParamsListener feeds postV2() builders.
     */
    public void setOnOldCommonParamsListener(OnCommonParamsListener onOldCommonParamsListener) {
        this.onOldCommonParamsListener = onOldCommonParamsListener;
    }

    public void setOnBusinessErrorCodeListener(OnBusinessErrorCodeListener onBusinessErrorCodeListener) {
        this.onBusinessErrorCodeListener = onBusinessErrorCodeListener;
    }

    /**
     * Returns null until the host has registered a listener, so callers have to check before use.
     */
    public OnBusinessErrorCodeListener getOnBusinessErrorCodeListener() {
        return onBusinessErrorCodeListener;
    }

    public interface OnBusinessErrorCodeListener {
        void onErrorCodeNotice(int errorCode, String msg);
    }

    /**
     * 获取公共参数
     */
    public interface OnCommonParamsListener {
        /**
         * 是否用不同版本的公参
         */
        Map<String, String> getCommonParams(boolean isNeedSdkVersionNameAndVersionCode);
    }


}
