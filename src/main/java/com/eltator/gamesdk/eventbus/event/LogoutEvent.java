package com.eltator.gamesdk.eventbus.event;

/**
 * Posted on logout; open account dialogs close.
 */
public class LogoutEvent {
}
