package com.eltator.gamesdk.eventbus.event;

/**
 * Posted by the pay page with what happened to it, e.g. "close".
 */
public class TwGetEventNotify {
    /**
     * Compared with equals, so only an exact "close" triggers the order query.
     */
    private final String action;

    public TwGetEventNotify(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
