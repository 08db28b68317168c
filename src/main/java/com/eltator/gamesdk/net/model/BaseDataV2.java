package com.eltator.gamesdk.net.model;

/**
 * V2 answer (sdkapi / getToken family): {"errorCode":0,"errorMessage":"...","data":{...}}. errorCode 0
 * means success; each subclass declares its own data.
 */
public class BaseDataV2 {
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
