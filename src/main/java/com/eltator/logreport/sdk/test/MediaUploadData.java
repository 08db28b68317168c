/*
 * Holds the latest pay parameters for the broadcast receiver to report; null means nothing is
 * sent.
 */
package com.eltator.logreport.sdk.test;

import com.eltator.game.sdk.TWPayParams;

public class MediaUploadData {

    public static TWPayParams currentPayParams;

}
