package com.game.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 开发者参数（assets/tr_developer_config.properties），键值均按字符串保存
 */
public class GameSDKParams {

    private final Map<String, String> configs;

    public GameSDKParams(Map<String, String> configs) {
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * null when the key is missing.
     */
    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * Callers check contains(key) first; a missing or non-numeric value throws NumberFormatException.
     */
    public int getInt(String key) {
        return Integer.parseInt(configs.get(key).trim());
    }

    /**
     * Only "true" (any case) gives true; a missing key gives false.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(configs.get(key) == null ? null : configs.get(key).trim());
    }
}
