package com.eltator.gamesdk.com;

import android.content.Context;

/**
 * ListAdapter under the name the pay screens use.
 */
public abstract class CommonListAdapter<T> extends ListAdapter<T> {

    /**
     * Adds nothing to ListAdapter. layoutId is the row layout inflated for every position.
     */
    public CommonListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }
}
