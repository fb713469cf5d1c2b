/*
 * Builds a full-screen loading dialog from the wheel layout and the loading_dialog style, and
 * passes toast requests on to ToastUtils2. showMessage puts a fixed network-error text in place of
 * a null message. Nothing is shown until the caller calls show on the returned dialog.
 */
package utility;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvofen.netcar.R;

import java.util.Optional;

public class UiHelper {
    public static Dialog createLoadingDialog(Context context, boolean cancelable) {

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(
                R.layout.loading_layout_wheel, null);// 得到加载view
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式的progressDialog
        // With cancelable false, the back key does not close the dialog and only code can dismiss
        // it.
        loadingDialog.setCancelable(cancelable);
        // MATCH_PARENT on both axes makes the loading view fill the dialog window.
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    public static void showInfoToast(Context context, String message) {
        ToastUtils2.showInfo(context, message);
    }

    public static void showOkToast(Context context, String message) {
        ToastUtils2.showOk(context, message);
    }

    public static void showMessage(Context context, String message, boolean isOk) {
        // Only null is replaced; an empty string passes through and shows an empty toast.
        ToastUtils2.showToast(context, Optional.ofNullable(message).orElse("网络错误，请稍后再试！"), isOk);
    }
}
