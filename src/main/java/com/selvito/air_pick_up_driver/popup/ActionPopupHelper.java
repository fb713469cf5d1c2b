/*
 * Builds and shows a full-screen, focusable popup at the bottom with a transparent background,
 * from any layout resource that holds tv_cancel, tv_title and tv_confirm views. show() wires
 * cancel to dismiss and confirm to the callback followed by dismiss, then hands the inflated view
 * to the callback so the caller can fill in the rest.
 */
package com.selvito.air_pick_up_driver.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvofen.netcar.R;

public class ActionPopupHelper {

    /**
     * Holds the popup from the latest show() call; the click listeners read this field, so they
     * dismiss whichever popup was created last.
     */
    public PopupWindow pw;

    public interface ActionCallback {

        void onConfirm();

        void onShown(View contentView);
    }

    public void show(Context context, int resId, String name, boolean flag, ActionCallback callback) {
        View popupView = LayoutInflater.from(context).inflate(resId, null);

        pw = new PopupWindow(context);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setContentView(popupView);
        pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pw.setOutsideTouchable(false);
        pw.setFocusable(true);
        pw.setAnimationStyle(R.style.dialogAnimation);
        pw.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        View tvCancel = popupView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        TextView tvTitle = popupView.findViewById(R.id.tv_title);
        tvTitle.setText(name);
        TextView tvConfirm = popupView.findViewById(R.id.tv_confirm);
        // INVISIBLE hides the button but keeps its layout space, and an invisible view receives no
        // clicks, so the listener below does nothing when flag is false.
        if (!flag) {
            tvConfirm.setVisibility(View.INVISIBLE);
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                pw.dismiss();
            }
        });
        if (callback != null) {
            callback.onShown(popupView);
        }
    }
}
