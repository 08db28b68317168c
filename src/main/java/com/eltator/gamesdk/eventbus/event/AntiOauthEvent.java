package com.eltator.gamesdk.eventbus.event;

/**
 * Posted when real-name authentication ends; success closes the anti-addiction notice.
 */
public class AntiOauthEvent {
    /**
     * Immutable; the outcome is fixed when the event is posted.
     */
    private final boolean success;

    public AntiOauthEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
