/*
 * Runs one prepared TwHttpRequest either asynchronously, passing results to a CommomCallBack, or
 * as a blocking call that returns the raw OkHttp Response. execute stores the callback and calls
 * doGetData. doGetData checks the network, can show a loading dialog from the request's
 * paramsBean, and then picks the encrypting or the plain OkHttp manager using
 * paramsBean.isEncrypt(). Both paths send url, method and mParameters, pass success on as onAfter
 * and failures as onFailure or onFailShowOnUi. The anonymous handlers read the callback field only
 * when a reply arrives, so the field must be set before dispatch.
 */
package com.eltator.gamesdk.net.http;

import android.content.DialogInterface;

import okhttp3.Response;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.okhttp3.OkHttpEncryptManger;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.okhttp3.EltatorCallBack;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.LogUtil;

public class RequestCall implements DialogInterface.OnCancelListener {
    private final TwHttpRequest twHttpRequest;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;
    private CommomCallBack callback;
    /**
     * Passed unchanged to the managers for both the async and the blocking calls.
     */
    private final int method;//请求类型：post或get

    public RequestCall(TwHttpRequest twHttpRequest, int method) {
        this.twHttpRequest = twHttpRequest;
        this.method = method;
    }

    public void doGetData() {
        // The network check runs only when both the global context and a callback exist, so with
        // execute() and no callback the request is sent without it.
        if (TwBaseInfo.gContext != null && callback != null) {
            if (!CommonFunctionUtils.isNetWorkAvailable(TwBaseInfo.gContext)) {//如果没有可用网络则回调失败
                ToastUtils.toastShow(TwBaseInfo.gContext, "网络错误");
                // Failure is reported with code 555 and nothing is sent, so no loading dialog is
                // ever shown in this case.
                callback.onFailure(555, "网络异常");
                return;
            }
        }
        // The dialog is shown on the paramsBean activity before dispatch, and the failure handlers
        // below close it.
        if (twHttpRequest.paramsBean.isShowprogressDia()) {
            String msg = twHttpRequest.paramsBean.getDiaMsg();
            TwLoadingDialog.showDialogForLoading(twHttpRequest.paramsBean.getmActivity(), msg, true);
        }

        if (twHttpRequest.paramsBean.isEncrypt()) {//是否需要加密
            callOkHttpWithEncrypt();
        } else {
            callWithOkHttp();
        }
    }


    /**
     * 加密请求
     */
    private void callOkHttpWithEncrypt() {
        LogUtil.i("url-" + twHttpRequest.url + "\n" + twHttpRequest.mParameters);
        OkHttpEncryptManger.getInstance().postAsynBackString(twHttpRequest.url, method, twHttpRequest.mParameters, new EltatorCallBack() {
            @Override
            protected void onFailShowOnUi(Exception e, int requestCode) {
                if (callback != null) {
                    callback.onFailShowOnUi(requestCode, e.getMessage());
                }
            }

            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onAfter(response, twHttpRequest.url, twHttpRequest);
                }
                LogUtil.i(twHttpRequest.url + "\n" + response);
            }

            @Override
            public void onFail(Exception e) {
                // The one-argument failure only closes the dialog and swallows any exception from
                // it; the callback is not notified.
                try {
                    TwLoadingDialog.cancelDialogForLoading();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e, int requestCode) {
                // Closes the dialog first, then reports the request code and the exception
                // message.
                TwLoadingDialog.cancelDialogForLoading();
                if (callback != null) {
                    callback.onFailure(requestCode, e.getMessage());
                }
            }
        });
    }

    /**
     * 不加密的请求
     */

    private void callWithOkHttp() {
        // Logs the request's "do" action, if it has one, before the full url and parameters.
        if (twHttpRequest.params.containsKey("do"))
            LogUtil.i("do = " + twHttpRequest.params.get("do"));
        LogUtil.i("url-" + twHttpRequest.url + "\n" + twHttpRequest.mParameters);
        //执行请求
        OkHttpManger.getInstance().postAsynBackString(twHttpRequest.url, method, twHttpRequest.mParameters, new EltatorCallBack() {
            @Override
            protected void onFailShowOnUi(Exception e, int requestCode) {
                if (callback != null) {
                    callback.onFailShowOnUi(requestCode, e.getMessage());
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Only a "do" parameter other than reg_msg closes the dialog here: do=login
                    // closes it, while do=reg_msg or no do key leaves it open. A null do value
                    // throws inside equals, and that is caught and logged, so the callback below
                    // still runs.
                    if (twHttpRequest.params.containsKey("do") && !twHttpRequest.params.get("do").equals("reg_msg")) {
                        LogUtil.i("do = " + twHttpRequest.params.get("do"));
                        TwLoadingDialog.cancelDialogForLoading();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    LogUtil.e("callWithOkHttp:" + ex.getMessage());
                }
                if (callback != null) {
                    callback.onAfter(response, twHttpRequest.url, twHttpRequest);
                }
                LogUtil.i(twHttpRequest.url + "\n" + response);
            }

            @Override
            public void onFail(Exception e) {
                try {
                    TwLoadingDialog.cancelDialogForLoading();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e, int requestCode) {
                // Same order as the encrypted path: close the dialog, then report the code and
                // message.
                TwLoadingDialog.cancelDialogForLoading();
                if (callback != null) {
                    callback.onFailure(requestCode, e.getMessage());
                }
            }
        });

    }

    /**
     * 阻塞请求
     */
    public Response syncWithOkhttp() {
        // Blocking counterpart of doGetData with no network check, dialog or callback; it always
        // uses the plain manager even when paramsBean asks for encryption.
        return syncWithOkhttp(twHttpRequest.url, method, twHttpRequest.mParameters);
    }

    /**
     * 同步阻塞请求
     */
    public Response syncWithOkhttp(String url, int method, String jsonStr) {
        // Lets a caller send any url and body through the plain manager; this instance's request
        // only supplies the values for the overload above.
        return OkHttpManger.getInstance().execute(url, method, jsonStr);
    }

    /**
     * 设置对应的回调
     */
    public void execute(CommomCallBack callback) {
        // Stored before dispatch so that the network check and the async handlers both see it.
        this.callback = callback;
        doGetData();
    }

    public void execute() {
        // Keeps any callback set by an earlier execute(callback); without one, results are dropped
        // and the network check is skipped.
        doGetData();
    }

    /**
     * 获取读取超时时间
     */
    public long getReadTimeOut() {
        return readTimeOut;
    }

    /**
     * 设置读取超时时间
     */
    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    /**
     * 设置写入超时时间
     */
    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    /**
     * 设置连接超时时间
     */
    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }


}
