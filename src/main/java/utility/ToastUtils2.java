/*
 * Shows custom toasts built from an info layout or an ok layout, with the message written into
 * their toast_msg text view. Static fields hold the active toast, a cached inflater and the
 * inflated views. Every show method cancels the previous toast first, so only one is visible at a
 * time. Any exception is logged and ignored.
 */
package utility;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvofen.netcar.R;

public class ToastUtils2 {
    /**
     * Holds the view last inflated by showInfoWithDuration or showOkWithDuration. setMessage
     * writes into it, so it must be assigned before setMessage runs.
     */
    private static View currentView;
    /**
     * Taken from the first context passed to showInfoWithDuration or showToast; showOkWithDuration
     * replaces it on every call.
     */
    private static LayoutInflater inflater;
    private static Toast toast;
    /**
     * Inflated once and reused by showToast, which only changes their text on each call.
     */
    private static View okView, infoView;

    public static void cancelToast() {
        // Does nothing before the first toast exists.
        if (null != toast) toast.cancel();
    }


    public static void showInfo(Context context, String message) {
        showInfoWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showInfoWithDuration(Context context, String message, int duration) {
        try {
            cancelToast();
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            currentView = inflater.inflate(R.layout.toast_info, null);
            setMessage(message, false);

            // This path keeps reusing one Toast object and only swaps its view. The other paths
            // create a new Toast each time.
            if (toast == null) {
                toast = new Toast(context);
            }
            toast.setView(currentView);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Log.e("TAG", "Toast.info报错了", e);
        }
    }

    public static void showToast(Context context, String message, boolean isOk) {
        try {
            cancelToast();
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            toast = new Toast(context);
            if (isOk) {
                if (okView == null) {
                    okView = inflater.inflate(R.layout.toast_ok, null);
                }
                ((TextView) okView.findViewById(R.id.toast_msg)).setText(message);
                toast.setView(okView);
            } else {
                if (infoView == null) {
                    infoView = inflater.inflate(R.layout.toast_info, null);
                }
                ((TextView) infoView.findViewById(R.id.toast_msg)).setText(message);
                toast.setView(infoView);
            }
            // 0 is the value of Toast.LENGTH_SHORT.
            toast.setDuration(0);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Log.e("TAG,", "Toast.info报错了");
        }
    }

    public static void showOk(Context context, String message) {
        showOkWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showOkWithDuration(Context context, String message, int duration) {
        try {
            cancelToast();
            inflater = LayoutInflater.from(context);
            currentView = inflater.inflate(R.layout.toast_ok, null);
            setMessage(message, true);

            // No gravity is set here, so ok toasts appear at the default toast position rather
            // than centered.
            toast = new Toast(context);
            toast.setView(currentView);
            toast.setDuration(duration);
            toast.show();
        } catch (Exception e) {
            Log.e("TAG,", "Toast.ok报错了");
        }
    }

    /**
     * Writes into whichever view was inflated last.
     */
    private static void setMessage(String message, boolean isOk) {
        TextView tv = currentView.findViewById(R.id.toast_msg);
        tv.setText(message);
    }
}
