/*
 * Maps the CHANNELCONFIGURED application metadata value to one of the integer channel modes
 * declared below, and isEltator() checks whether that mode is 1.
 */
package com.eltator.gamesdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.utils.FromMateDataUtils;

/**
 * Description:渠道控制管理
 */
public class ChannelControlManager {
    /**
     * Returned when the metadata entry is missing or holds any string other than the four
     * recognised ones.
     */
    public static final int noConfigured = 0;//未配置
    public static final int isEltator = 1;//走玩标准
    public static final int isEltatorNoLogo = 2;//走玩无LOGO
    public static final int isEltatorForThirdLogin = 3;//走玩接入第三方登陆
    public static final int isOtherChannel = 4;//走其它渠道
    /**
     * 是否是走玩渠道
     */
    public static boolean isEltator() {
        int ch = ChannelControlManager.getChannleConfigured();
        return ch == isEltator;
    }


    /**
     * 获取配置的渠道控制参数
     */
    public static int getChannleConfigured() {
        int channleConfigured = 0;
        // The metadata is read twice, once for the null check and once for the value. The match is
        // exact and case-sensitive, so "eltatorNoLogo" yields 2 but "EltatorNoLogo" falls through
        // to 0.
        if (FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "CHANNELCONFIGURED") != null) {
            String channelConfigured = FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "CHANNELCONFIGURED") + "";
            Log.i("eltator", "CHANNELCONFIGURED=" + channelConfigured);
            if (!TextUtils.isEmpty(channelConfigured))
                if (channelConfigured.equals("eltator"))
                    channleConfigured = isEltator;
                else if (channelConfigured.equals("eltatorNoLogo"))
                    channleConfigured = isEltatorNoLogo;
                else if (channelConfigured.equals("eltatorForthirdlogin"))
                    channleConfigured = isEltatorForThirdLogin;
                else if (channelConfigured.equals("otherChannel"))
                    channleConfigured = isOtherChannel;
        }
        return channleConfigured;
    }


}
