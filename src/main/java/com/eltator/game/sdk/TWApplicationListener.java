package com.eltator.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 游戏application的回调
 *
 */
@Deprecated
public interface TWApplicationListener {

    /**
     * application 的attachBaseContext执行
     * @param context 开发的Application的Context
     */
    void onTwProxyAttachBaseContext(Context context);


    /**
     * application 的oncreate执行
     */
    void onTwProxyCreate();

    /**
     * application 的ConfigurationChanged 执行
     */
    void onTwProxyConfigurationChanged(Configuration newConfig);
}
