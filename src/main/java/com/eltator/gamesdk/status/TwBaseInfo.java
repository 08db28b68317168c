/*
 * Holds the SDK's process-wide state in mutable static fields that other code reads and writes
 * directly; most strings use "" as the unset value. Login state lives in the single final Session
 * and changes only through setInfoBean. Callers can therefore keep a reference to gSessionObj and
 * still see later logins and logouts.
 */
package com.eltator.gamesdk.status;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * SDK 全局状态：应用配置、设备信息和当前登录会话。字符串未知时为 ""（gDes 未生成时为 null）。
 */
public class TwBaseInfo {

    public static String gAppId = "";
    public static String gAppKey = "";
    public static String gChannelId = "";
    public static String gWXAppId = "";
    public static String gQQAppId = "";
    public static String gEltatorLogo = "";
    /** 运行环境的加密数据，未生成时为 null */
    public static String gDes;
    public static String gOAId = "";
    public static String IPV4 = "";
    public static String IPV6 = "";
    public static String mediaSdkVersion = "";
    public static String requestrole = "";
    /** 当前游戏 Activity（initSDK 时设置） */
    public static Context gContext;
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /** 当前登录会话，始终不为 null；未登录时各值为 "" */
    public static final Session gSessionObj = new Session();

    /**
     * 登录会话：sessionid、uid、uname。
     */
    public static class Session {
        private volatile String sessionid = "";
        private volatile String uid = "";
        private volatile String uname = "";

        /**
         * 用登录结果更新会话，传 null 清空（注销）。
         */
        public void setInfoBean(Context context, LoginInfoBean bean) {
            LoginInfoBean.Data data = bean == null ? null : bean.getData();
            // Each field falls back to "". A null bean clears all three; a bean with null data
            // keeps its session id but clears uid and uname; a null uname alone becomes "".
            // Whatever getUid returns is turned into text with String.valueOf.
            sessionid = bean == null || bean.getSessionId() == null ? "" : bean.getSessionId();
            uid = data == null ? "" : String.valueOf(data.getUid());
            uname = data == null || data.getUname() == null ? "" : data.getUname();
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }
    }
}
