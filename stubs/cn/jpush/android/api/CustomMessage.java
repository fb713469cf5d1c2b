// Stand-in for JPush's CustomMessage (cn.jiguang.sdk:jpush), not served: a pushed message that shows no notification.
package cn.jpush.android.api;

/**
 * Only message and extra; JPush's class also has messageId, title and contentType.
 */
public class CustomMessage {
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
