package com.eltator.gamesdk.net.model;

/**
 * Answer of "realname": state and age as the server gives them.
 */
public class RealNameResult extends BaseData {
    /**
     * Both fields default to 0 when the answer omits them.
     */
    private int state;
    private int age;

    public int getState() {
        return state;
    }

    public int getAge() {
        return age;
    }
}
