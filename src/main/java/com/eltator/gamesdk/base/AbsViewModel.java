/*
 * Holds the view through a weak reference, so the model never keeps its view alive.
 */
package com.eltator.gamesdk.base;

import java.lang.ref.WeakReference;

public abstract class AbsViewModel<T> {
     protected final WeakReference<T> view;

    public AbsViewModel(T view) {
        this.view = new WeakReference<>(view);
    }

    protected void onDestroyed(){}

     protected abstract boolean isActive();
}
