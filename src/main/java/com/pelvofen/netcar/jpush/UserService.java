/*
 * Subclasses the JPush JCommonService without overrides, so only inherited SDK behaviour runs.
 */
package com.pelvofen.netcar.jpush;

import cn.jpush.android.service.JCommonService;

public class UserService extends JCommonService {

}
