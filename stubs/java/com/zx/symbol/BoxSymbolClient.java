/*
 * Stand-in for the virtual-container ("box") detection client (com.zx.symbol), which no package
 * registry serves. Plain: no container service is present, so connect answers onConnectError()
 * at once and isBoxSymbol() is false.
 */
package com.zx.symbol;

import android.content.Context;

/**
 * 容器环境检测客户端
 */
public class BoxSymbolClient {

    public interface BoxSymbolCallback {
        void onConnected(long version);

        void onDisconnected();

        void onConnectError();
    }

    public static void connect(Context context, BoxSymbolCallback callback) {
        callback.onConnectError();
    }

    public static boolean isBoxSymbol() {
        return false;
    }
}
