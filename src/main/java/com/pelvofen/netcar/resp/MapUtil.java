/*
 * Turns an AppQuery into a parameter map under fixed keys.
 */
package com.pelvofen.netcar.resp;

import java.util.HashMap;
import java.util.Map;

/**
 * AppQuery 转查询参数 Map
 */
public class MapUtil {

    /**
     * Each non-null field goes in under its field name; null fields are left out.
     */
    public static Map<String, Object> convertToMap(AppQuery query) {
        // A HashMap keeps no key order. For example, a query with only appName and version set
        // yields a two-entry map. A null query throws NullPointerException at the first getter.
        Map<String, Object> map = new HashMap<>();
        putIfNotNull(map, "appName", query.getAppName());
        putIfNotNull(map, "version", query.getVersion());
        putIfNotNull(map, "versionCode", query.getVersionCode());
        putIfNotNull(map, "platform", query.getPlatform());
        putIfNotNull(map, "channel", query.getChannel());
        return map;
    }

    private static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
