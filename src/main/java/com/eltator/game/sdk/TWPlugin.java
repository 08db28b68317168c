/*
 * Deprecated base for plugins, which report by name which methods they support.
 */
package com.eltator.game.sdk;

@Deprecated
public interface TWPlugin {
    boolean isSupportMethod(String methodName);
}
