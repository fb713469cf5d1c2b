/*
 * Keeps the online status in preferences as one string of the form "flag,time". setOnline writes
 * it, getLastOnlineTime parses it back, and getOnlineId maps that result to the on or off radio
 * button id.
 */
package com.pelvofen.netcar.resp;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.SpUtils;

/**
 * 参数管理
 */
public class ParameterUtil {
    public static final String COMMA = ",";

    private ParameterUtil() {

    }

    /**
     * 获取最后在线时间时间
     */
    public static long getLastOnlineTime() {
        String onlineStr = SpUtils.getString2("online_status");
        // A missing, empty or comma-less value counts as offline and yields 0.
        if (onlineStr == null || onlineStr.isEmpty() || !onlineStr.contains(COMMA)) {
            return 0L;
        } else {
            // For "true,1700" the result is 1700; for "false,1700" the flag is off, so the result
            // is 0.
            String[] online = onlineStr.split(",");
            boolean isOn = Boolean.parseBoolean(online[0]);
            if (isOn) {
                return Long.parseLong(online[1]);
            } else {
                return 0L;
            }
        }
    }

    public static int getOnlineId() {
        // Any positive stored time selects the on button, and 0 selects the off button.
        return getLastOnlineTime() > 0 ? R.id.rdb_on : R.id.rdb_off;
    }

    public static boolean isCheTou() {
        return SpUtils.getBoolean2("is_che_tou", false);
    }

    /**
     * 设置在线状态和时间
     */
    public static void setOnline(boolean online, Long time) {
        SpUtils.putString("online_status", online + COMMA + time);
    }
}
