/*
 * Exposes a static lookup that reads the is_che_tou preference from PrefsUtils on every call.
 */
package com.selvito.air_pick_up_driver.model;

import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;

public class CheTouFlags {

    /** 读取 is_che_tou 标志, 默认 false. */
    public static boolean isCheTou() {
        return PrefsUtils.getBoolean("is_che_tou", false);
    }

}
