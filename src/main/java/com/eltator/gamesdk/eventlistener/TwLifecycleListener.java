package com.eltator.gamesdk.eventlistener;

import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;

/**
 * 生命周期监听，由 TWSDK.onAppAttachBaseContext 按类名加载并注册。
 * It is the media (ad attribution) SDK's hook; no media SDK ships with this build, so it fills no
 * media field and every dispatch keeps the observer's default.
 */
public class TwLifecycleListener implements FrameworkLifecycleObserver {
}
