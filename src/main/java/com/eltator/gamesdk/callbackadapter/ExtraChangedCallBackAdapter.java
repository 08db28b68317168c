/*
 * Single-method callback that receives a channel id, a result string and a Bundle of extra data.
 */
package com.eltator.gamesdk.callbackadapter;

import android.os.Bundle;

/**
 * 渠道扩展数据变化回调（TWSDK.extraChanged 转发）。
 */
public interface ExtraChangedCallBackAdapter {

    void onExtraChanged(int channelId, String result, Bundle data);
}
