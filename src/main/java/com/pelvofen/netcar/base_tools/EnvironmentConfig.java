/*
 * Seeds the stored base HTTP and WebSocket addresses under "switch_evn" and "switch_ws_evn" when
 * none is stored, leaving an existing choice untouched.
 */
package com.pelvofen.netcar.base_tools;

/**
 * 环境配置
 */
public class EnvironmentConfig {

    /**
     * 未设置环境时，设置默认环境
     */
    public static void initDefaultUrls() {
        // getString2 returns "" for a missing key. Defaults are written on first run or after
        // SpUtils.clear().
        String evn = SpUtils.getString2("switch_evn");
        // Only switch_evn is tested, so if it is present while the ws key is missing, the ws key
        // is not seeded.
        if (evn == null || evn.isEmpty()) {
            SpUtils.putString("switch_evn", "https://api.example/transfer/driver/");
            SpUtils.putString("switch_ws_evn", "wss://api.example/transfer/driver/ws");
        }
    }

}
