/*
 * Owns one lazily built OkHttpClient whose interceptor rewrites every request's host before
 * sending, builds form POST or GET requests, and returns results either asynchronously through
 * EltatorCallBack or synchronously as a Response. The rewrite has two stages: the backup domain
 * first, then a configured server URL, so the server URL wins when both exist. Any method value
 * other than GetMethod is sent as POST.
 */
package com.eltator.gamesdk.okhttp3;

import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.gamesdk.net.service.BaseService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 持有唯一的 OkHttpClient，发送表单 POST / GET 请求
 */
public class OkHttpManger {
    public static final int PostMethod = 1;
    public static final int GetMethod = 2;
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile OkHttpManger mInstance;
    private final OkHttpClient mClient;

    private OkHttpManger() {
        mClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // An application interceptor sees every call on mClient, async or sync, so both
                // get the same host replacement.
                return chain.proceed(toServer(chain.request()));
            }
        }).build();
    }

    public static OkHttpManger getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpManger.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpManger();
                }
            }
        }
        return mInstance;
    }

    /**
     * 默认域名有备用域名（BaseService）时换成它；配置了 serverUrl（eltator_developer_config.properties）时，
     * 请求的 scheme://host:port 再换成它，路径和参数不变
     */
    public static Request toServer(Request request) {
        // If the backup for the request's host parses to scheme s, host h and port p, only those
        // three parts change; path and query stay as they were.
        HttpUrl url = withHost(request.url(), BaseService.getBackupDomain(request.url().host()));
        TWSDKParams sdkParams = TWSDK.getInstance().getSDKParams();
        // Runs after the backup step, so a configured serverUrl overrides both the default and the
        // backup host; a null SDKParams skips this step.
        url = withHost(url, sdkParams == null ? null : sdkParams.getString("serverUrl"));
        return request.newBuilder().url(url).build();
    }

    private static HttpUrl withHost(HttpUrl url, String host) {
        // An empty value skips parsing, and an unparsable one makes HttpUrl.parse return null;
        // either way the url comes back untouched.
        HttpUrl server = TextUtils.isEmpty(host) ? null : HttpUrl.parse(host);
        return server == null ? url : url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    private Request buildRequest(String url, int method, String params) {
        if (method == GetMethod) {
            // GET appends params after a question mark as they are, so params must already be
            // URL-encoded; null or empty params add nothing.
            return new Request.Builder().url(TextUtils.isEmpty(params) ? url : url + "?" + params).build();
        }
        // Null params become an empty form body, because a POST needs a body.
        return new Request.Builder().url(url).post(RequestBody.create(FORM, params == null ? "" : params)).build();
    }

    /**
     * 异步请求，结果（或失败）在主线程交给 callBack
     */
    public void postAsynBackString(String url, int method, String params, final EltatorCallBack callBack) {
        mClient.newCall(buildRequest(url, method, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.sendFail(e, -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any status other than exactly 200, even another 2xx, is reported as a
                    // failure with that status as requestCode.
                    if (response.code() != 200) {
                        callBack.sendFail(new IOException("HTTP " + response.code() + " " + call.request().url()), response.code());
                    } else {
                        // string() reads the whole body into memory; an IOException here falls to
                        // the catch and is reported with requestCode -1.
                        callBack.sendResponse(response.body().string());
                    }
                } catch (IOException e) {
                    callBack.sendFail(e, -1);
                } finally {
                    // Closed in finally, so the connection is released on every path, failures
                    // included.
                    response.close();
                }
            }
        });
    }

    /**
     * 同步阻塞请求；网络异常时返回 null
     */
    public Response execute(String url, int method, String params) {
        try {
            // Blocks the calling thread, so it must not run on the main thread; the caller owns
            // the returned Response and must close it.
            return mClient.newCall(buildRequest(url, method, params)).execute();
        } catch (IOException e) {
            e.printStackTrace();
            // A network error gives null instead of throwing, so callers must check for null
            // before reading.
            return null;
        }
    }
}
