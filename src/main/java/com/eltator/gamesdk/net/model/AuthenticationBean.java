package com.eltator.gamesdk.net.model;

/**
 * Real-name result for the game: code 1 once authenticated, with the user's age.
 */
public class AuthenticationBean {
    private int code;
    private int age;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
