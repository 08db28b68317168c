/*
 * Keeps one process-wide list of lifecycle observers; registering appends each given observer in
 * order, duplicates included.
 */
package com.eltator.gamesdk.lifecycle;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the registered lifecycle observers.
 */
public class Lifecycle {
    /**
     * Copy-on-write, so code iterating the list while observers are added does not throw.
     */
    static final List<FrameworkLifecycleObserver> observers = new CopyOnWriteArrayList<>();

    public static void registerObservers(FrameworkLifecycleObserver... list) {
        Collections.addAll(observers, list);
    }
}
