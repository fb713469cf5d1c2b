package com.selvito.air_pick_up_driver.base_tools;

/**
 * 环境配置
 */
public class EnvConfig {

    /**
     * 未设置环境时，设置默认环境
     */
    public static void setDefaultEnv() {
        // getString3 returns "" for a missing key. Defaults are written on first run or after
        // PrefsUtils.clear().
        String evn = PrefsUtils.getString3("switch_evn");
        if (evn == null || evn.isEmpty()) {
            PrefsUtils.putString("switch_evn", "https://api.example/transfer/driver/");
            PrefsUtils.putString("switch_ws_evn", "wss://api.example/transfer/driver/ws");
        }
    }

}
