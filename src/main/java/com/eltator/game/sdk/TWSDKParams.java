/*
 * Answers configuration lookups by key. It keeps the given map itself rather than a copy, so later
 * changes to that map show through.
 */
package com.eltator.game.sdk;

import java.util.Map;

/**
 * 开发者配置（assets/eltator_developer_config.properties 的键值）。
 */
public class TWSDKParams {

    private final Map<String, String> configs;

    public TWSDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    /**
     * 配置的值，没有该键时返回 null。
     */
    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * "true" 为 true，其他值为 false；没有该键时返回 def。
     */
    public boolean getBoolean(String key, boolean def) {
        String value = configs.get(key);
        // Boolean.parseBoolean ignores case: "TRUE" gives true, while "yes" or "1" give false.
        return value == null ? def : Boolean.parseBoolean(value);
    }
}
