/*
 * Stand-in for the "Boom" analytics extension (com.hardy.boomextension), which no package
 * registry serves: the SDK's base info added to every event.
 */
package com.hardy.boomextension;

/**
 * SDK基本信息
 */
public class SDKParam {

    final String platform;
    final String gameId;
    final String agentId;
    final String siteId;
    final String channelId;
    final String sdkVersion;

    public SDKParam(String platform, String gameId, String agentId, String siteId, String channelId, String sdkVersion) {
        this.platform = platform;
        this.gameId = gameId;
        this.agentId = agentId;
        this.siteId = siteId;
        this.channelId = channelId;
        this.sdkVersion = sdkVersion;
    }
}
