/*
 * Turns a raw HTTP response into a typed result and routes it to the subclass's onNext or onError
 * hook. onSucceed parses the body into the Type given to the constructor and treats ret 1 as
 * success. Parse failures, and any exception thrown while handling the response, go to onError
 * with code -306 along with a net_analysis_error event. When the server reports error -7,
 * loginBack replays a login with the stored account; if that succeeds, onLoginResult requests a
 * fresh token signed with the app key. Transport failures arrive through onFailure, which calls
 * onError and records an event.
 */
package com.eltator.gamesdk.net.http;

import com.hardy.boom.Boom;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWEncryptUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class Callback<T extends BaseData> extends CommomCallBack {
    /**
     * Target type handed to JsonUtils.fromJson; it has to describe T, since the result is cast to
     * T unchecked.
     */
    private final Type mType;

    public Callback(Type mType) {
        this.mType = mType;
    }

    public Type getmType() {
        return mType;
    }



    @Override
    public void onSucceed(String response, String url, TwHttpRequest twHttpRequest) {
        // Everything, including the subclass's onNext, runs inside this try, so an exception
        // thrown by a handler is also reported as a -306 failure.
        try {
            T result = (T) JsonUtils.fromJson(response, mType);
            TwLoadingDialog.cancelDialogForLoading();
            if (result == null) {
                onError(-306, "数据解析失败, url = " + url);
            } else if (result.getRet() == 1) {
                onNext(result);
            } else {
                // loginBack runs asynchronously, so onError and the onErrorData hooks below still
                // fire for this request whether or not re-login succeeds.
                if (result.getError() == -7) {
                    loginBack();
                }
                onError(result.getRet(), result.getMsg());
                onErrorData(result.getRet(), result.getMsg(), url, twHttpRequest.mParameters);
                onErrorData(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The message ends with the request's do value when one was set, and with nothing
            // otherwise.
            onError(-306, "请求数据失败:" + e.getMessage() + ";" + (twHttpRequest.params.containsKey("do") ? twHttpRequest.params.get("do") : ""));
            onErrorData(-306, "请求数据失败:" + e.getMessage(), url, twHttpRequest.mParameters);
            Boom.create("net_analysis_error")
                    .message(getExceptionText(e))
                    .put("parameters", twHttpRequest.mParameters)
                    .put("data", response)
                    .status(false)
                    .put("url", url)
                    .endEvent();
        }
    }

    /**
     * Returns the full printed stack trace, including causes, for use as the event message.
     */
    public static String getExceptionText(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * Api 请求不成功 Callback
     */
    public void onErrorData(T t) {
    }

    /**
     * Unsuccessful API request callback
     *
     * @param code  响应码
     * @param msg   code的响应代码说明
     * @param url   请求的路径
     * @param param 请求的参数
     */
    public void onErrorData(int code, String msg, String url, String param) {
    }

    protected abstract void onError(int code, String msg);

    protected abstract void onNext(T t);

    @Override
    public void onFailure(int code, String error) {
        onError(code, error);

        Boom.create("net_analysis_error")
                .message(error)
                .put("ret", code)
                .status(false)
                .endEvent();


    }

    private void loginBack() {
        //自动登陆失败重新尝试登陆
        final String acc = (String) SPUtils.get(TwBaseInfo.gContext, "eltator_account", "");
        final String pwd = (String) SPUtils.get(TwBaseInfo.gContext, "eltator_password", "");
        // type is 2 when the stored password is exactly 32 characters and 1 otherwise. With
        // nothing stored, both strings are empty and type is 1.
        final int type = (pwd.length() == 32) ? 2 : 1;

        TwHttpUtils.getInstance().postBASE_URL().
                addDo("login").
                addParams("uname", acc).
                addParams("pwd", pwd).
                addParams("type", type + "").
                build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            protected void onNext(LoginInfoBean loginInfoBean) {
                // Only errorCode 0 updates the session and moves on to the token request; other
                // codes and request errors are ignored.
                if (loginInfoBean.getErrorCode() == 0) {
                    //提示重新登陆链接
                    ToastUtils.toastShow(TwBaseInfo.gContext, "已重新登录链接");
                    TwBaseInfo.gSessionObj.setInfoBean(TwBaseInfo.gContext, loginInfoBean);
                    Callback.this.onLoginResult(loginInfoBean);
                }
            }

            @Override
            protected void onError(int errorCode, String errorMessage, String url, String param) {

            }
        });
    }

    private void onLoginResult(LoginInfoBean loginInfoBean) {
        String agentID = CommonFunctionUtils.getAgentId(TwBaseInfo.gContext);
        String webSite = CommonFunctionUtils.getSiteId(TwBaseInfo.gContext);
        String simei = Util.getDeviceParams(TwBaseInfo.gContext);
        String extension = getEltatorLoginParam(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), simei, agentID, webSite);

        String eltatorChannelId = TwBaseInfo.gChannelId;
        StringBuilder eltaTorSignBuilder = new StringBuilder();
        // The signed string joins the fields with no separators and then appends the app key. For
        // appID 5 and channel c it begins appID=5channelID=cextension= followed by the JSON; the
        // lowercase MD5 of the whole string goes in the sign parameter.
        eltaTorSignBuilder.append("appID=" + TwBaseInfo.gAppId + "")
                .append("channelID=" + eltatorChannelId)
                .append("extension=" + extension)
                .append(TwBaseInfo.gAppKey);
        String eltaTorSign = TWEncryptUtils.md5(eltaTorSignBuilder.toString()).toLowerCase();
        TwHttpUtils.getInstance().postURL_GETTOKEN()
                .addParams("appID", TwBaseInfo.gAppId + "")
                .addParams("channelID", eltatorChannelId)
                .addParams("extension", extension)
                .addParams("sign", eltaTorSign)
                .build().execute(new BaseCallback<GetTokenResult>(GetTokenResult.class) {
            @Override
            protected void onError(int errorCode, String errorMessage, String url, String param) {
            }

            @Override
            protected void onNext(GetTokenResult getTokenResult) {
                if (getTokenResult.getErrorCode() == 0) {
                }
            }
        });
    }

    /**
     * Builds the extension JSON for the token request. platflag is always "1", and if a put
     * throws, the fields added so far are still returned.
     */
    private String getEltatorLoginParam(String openId, String sessionID, String uuid, String agent_id, String site_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openid", openId);
            jsonObject.put("sessionid", sessionID);
            jsonObject.put("uuid", uuid);
            jsonObject.put("agent_id", agent_id);
            jsonObject.put("site_id", site_id);
            jsonObject.put("platflag", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
