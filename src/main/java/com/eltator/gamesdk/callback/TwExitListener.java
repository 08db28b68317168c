/*
 * Single-method callback through which an exit confirmation reports its result code.
 */
package com.eltator.gamesdk.callback;

/**
 * 退出确认回调，确认退出时传 100001。
 */
public interface TwExitListener {

    void exitSuccess(int resultCode);
}
