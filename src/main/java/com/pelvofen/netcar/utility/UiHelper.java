/*
 * Builds a loading dialog from the loading_layout_wheel layout and forwards toast requests to
 * ToastUtils2.
 */
package com.pelvofen.netcar.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvofen.netcar.R;

import java.util.Optional;

public class UiHelper {

    public  static Dialog createLoadingDialog(Context context, boolean cancelable) {
        View v = LayoutInflater.from(context).inflate(R.layout.loading_layout_wheel, null);
        // The dialog is returned without being shown, so the caller must call show. When
        // cancelable is false, the back key does not dismiss it.
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    // 信息消息
    public static void showInfoToast(Context context, String message) {
        ToastUtils2.showInfo(context, message);
    }

    // 成功消息
    public static void showOkToast(Context context, String message) {
        ToastUtils2.showOk(context, message);
    }

    // 按 is_ok 显示成功或信息消息，消息为空时显示默认提示
    public static void showToast(Context context, String message, boolean is_ok) {
        // Only a null message is replaced with the default network error text; an empty string is
        // shown as it is.
        message = Optional.ofNullable(message).orElse("网络错误，请稍后再试！");
        ToastUtils2.showToast(context, message, is_ok);
    }
}
