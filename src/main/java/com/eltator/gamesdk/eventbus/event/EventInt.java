package com.eltator.gamesdk.eventbus.event;

/**
 * The list position picked in a popup.
 */
public class EventInt {
    /**
     * Immutable; the picked position is fixed when posted.
     */
    private final int position;

    public EventInt(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
