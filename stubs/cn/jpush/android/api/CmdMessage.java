// Stand-in for JPush's CmdMessage (cn.jiguang.sdk:jpush), not served: the result of an SDK command; nothing here sends one.
package cn.jpush.android.api;

/**
 * Empty here, unlike JPush's CmdMessage, which carries the command's code and result fields.
 */
public class CmdMessage {
}
