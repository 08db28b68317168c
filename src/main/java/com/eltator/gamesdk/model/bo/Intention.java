package com.eltator.gamesdk.model.bo;

/**
 * What a purchase request carries to the lifecycle observers (the pay parameters).
 */
public class Intention {
    private Object obj;

    public static Intention of() {
        return new Intention();
    }

    public Intention setObj(Object obj) {
        this.obj = obj;
        return this;
    }
}
