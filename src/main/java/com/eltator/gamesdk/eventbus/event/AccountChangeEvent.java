package com.eltator.gamesdk.eventbus.event;

/**
 * Posted when the account must log in again, e.g. after its password changed.
 */
public class AccountChangeEvent {
    /**
     * Immutable; the account name is fixed when the event is created.
     */
    private final String uname;

    public AccountChangeEvent(String uname) {
        this.uname = uname;
    }
}
