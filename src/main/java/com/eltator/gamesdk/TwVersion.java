/*
 * Returns this SDK's version as a name and a numeric code.
 */
package com.eltator.gamesdk;

public class TwVersion {
    public static String getVersionName() {
        return "5.0.2";
    }

    public static int getVersionCode() {
        return 502;
    }
}
