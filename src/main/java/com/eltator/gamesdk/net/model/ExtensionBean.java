package com.eltator.gamesdk.net.model;

/**
 * Extension data handed to the game with the channel it came from.
 */
public class ExtensionBean {
    private final String channelId;
    private final String extension;

    public ExtensionBean(String channelId, String extension) {
        this.channelId = channelId;
        this.extension = extension;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getExtension() {
        return extension;
    }
}
