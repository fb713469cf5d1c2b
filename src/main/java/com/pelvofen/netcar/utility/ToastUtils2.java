/*
 * Shows custom toasts built from the toast_ok and toast_info layouts. Each entry point cancels the
 * toast held in the static slot before showing the next one. showInfo and showOk inflate a fresh
 * view into contentView and fill its msg_tv through setMessage. showToast instead reuses cached
 * okView and infoView. Every entry point catches exceptions and only logs them.
 */
package com.pelvofen.netcar.utility;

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
     * Holds the most recently shown toast, which cancelToast cancels.
     */
    private static Toast toast = null;
    /**
     * showInfo and showToast create this from the first context they see and then keep it. showOk
     * replaces it on every call.
     */
    private static LayoutInflater inflater = null;
    private static View okView = null;
    private static View infoView = null;
    private static View contentView = null;

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }


    public static void showInfo(Context context, String message) {
        showInfo(context, message, Toast.LENGTH_SHORT);
    }


    public static void showInfo(Context mContext, String message, int duration) {
        try {
            cancelToast();
            if (inflater == null) {
                inflater = LayoutInflater.from(mContext);
            }
            contentView = inflater.inflate(R.layout.toast_info, null);
            setMessage(message, false);
            // showInfo reuses an existing Toast object and only swaps its view, whereas showOk and
            // showToast always create a new Toast.
            if (toast == null) {
                toast = new Toast(mContext);
            }
            toast.setView(contentView);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Log.e("TAG", "Toast.info报错了", e);
        }
    }


    public static void showToast(Context mContext, String message, boolean ok) {
        try {
            cancelToast();
            if (inflater == null) {
                inflater = LayoutInflater.from(mContext);
            }

            toast = new Toast(mContext);
            if (ok) {
                // okView and infoView are inflated once and reused, so each message overwrites the
                // text of the same view.
                if (okView == null) {
                    okView = inflater.inflate(R.layout.toast_ok, null);
                }
                TextView tv = okView.findViewById(R.id.msg_tv);
                tv.setText(message);
                toast.setView(okView);
            } else {
                if (infoView == null) {
                    infoView = inflater.inflate(R.layout.toast_info, null);
                }
                TextView tv = infoView.findViewById(R.id.msg_tv);
                tv.setText(message);
                toast.setView(infoView);
            }
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Log.e("TAG,", "Toast.info报错了");
        }
    }

    public static void showOk(Context context, String message) {
        showOk(context, message, Toast.LENGTH_SHORT);
    }

    public static void showOk(Context mContext, String message, int duration) {
        try {
            cancelToast();
            inflater = LayoutInflater.from(mContext);
            contentView = inflater.inflate(R.layout.toast_ok, null);
            setMessage(message, true);
            toast = new Toast(mContext);
            toast.setView(contentView);
            toast.setDuration(duration);
            toast.show();
        } catch (Exception e) {
            Log.e("TAG,", "Toast.ok报错了");
        }
    }


    /**
     * contentView must be inflated before this is called, because the text is written into it.
     */
    private static void setMessage(String message, boolean ok) {
        TextView tv = contentView.findViewById(R.id.msg_tv);
        tv.setText(message);
    }
}
