/*
 * Empty JCommonService subclass; all behaviour is inherited from the JPush base service.
 */
package com.selvito.air_pick_up_driver.jpush;

import cn.jpush.android.service.JCommonService;

public class UserService extends JCommonService {
}
