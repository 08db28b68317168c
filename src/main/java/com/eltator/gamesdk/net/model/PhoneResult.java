/*
 * Holds the has_phone answer as a plain string map; callers look up the phone entry in data.
 */
package com.eltator.gamesdk.net.model;

import java.util.Map;

/**
 * 账号是否绑定手机（has_phone）：data 里的 phone
 */
public class PhoneResult extends BaseDataV2 {
    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }
}
