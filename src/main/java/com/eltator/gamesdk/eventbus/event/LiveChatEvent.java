package com.eltator.gamesdk.eventbus.event;

/**
 * Posted when the online-service chat has been opened; the contact dialog hides its unread badge.
 */
public class LiveChatEvent {
}
