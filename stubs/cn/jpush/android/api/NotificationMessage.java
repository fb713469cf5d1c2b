// Stand-in for JPush's NotificationMessage (cn.jiguang.sdk:jpush), not served: a notification pushed to the device.
package cn.jpush.android.api;

/**
 * Only four fields; JPush's NotificationMessage also has msgId, appkey and more.
 */
public class NotificationMessage {
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    /** The push's extra fields as a JSON object string. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationId=" + notificationId + ", notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}
