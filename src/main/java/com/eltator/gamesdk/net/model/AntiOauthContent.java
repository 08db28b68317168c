package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * Button labels of the anti-addiction notice; an empty label hides its button.
 */
public class AntiOauthContent implements Serializable {
    private String nameFcm;
    private String appLogout;
    private String userLogout;
    private String userBack;

    /** Label of the authenticate button. */
    public String getNameFcm() {
        return nameFcm;
    }

    /** Label of the exit-game button. */
    public String getAppLogout() {
        return appLogout;
    }

    /** Label of the log-out button. */
    public String getUserLogout() {
        return userLogout;
    }

    /** Label of the back button. */
    public String getUserBack() {
        return userBack;
    }
}
