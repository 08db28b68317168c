package com.eltator.gamesdk.eventbus.event;

/**
 * Login outcome for the login dialogs: 1 logged in (they close), 2 one-click login not available.
 */
public class LoginEvent {
    /**
     * Only OneKeyLoginView's check for 2 is shown acting on it.
     */
    private final int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
