/*
 * Shows a full-screen menu popup over a translucent background, with two action buttons and a
 * cancel button. Both action buttons share the caller's click listener, which must tell them apart
 * by view id and does not dismiss the popup. Cancelling, by the button or by releasing a touch
 * above the button container, calls the optional CancelListener and then dismisses.
 */
package com.selvito.air_pick_up_driver.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pelvofen.netcar.R;

public class MenuPopup extends PopupWindow {
    private Button cancelButton;
    private Button taxFeeButton;
    private Button otherProcessButton;
    /**
     * Optional and may be set any time before a cancel happens; when it is null, a cancel only
     * dismisses.
     */
    private CancelListener cancelListener;
    private View rootView;

    public void setOnDialogCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public MenuPopup(Context ctx, View.OnClickListener l) {
        rootView = LayoutInflater.from(ctx).inflate(R.layout.dialog_setting_pop, null);
        taxFeeButton = rootView.findViewById(R.ViewIds.tv_payout_taxFee);
        otherProcessButton = rootView.findViewById(R.ViewIds.tv_other_process);
        cancelButton = rootView.findViewById(R.ViewIds.tv_order_estimate_mileage);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancel();
                dismiss();
            }
        });
        otherProcessButton.setOnClickListener(l);
        taxFeeButton.setOnClickListener(l);

        initWindow();
    }

    private void notifyCancel() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    private void initWindow() {
        setOutsideTouchable(true);
        // A touch released above the button container cancels the popup
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the release point with the container's top: with a top of 1200 px,
                // releasing at y = 800 cancels, while releasing at y = 1300 does nothing.
                int height = rootView.findViewById(R.id.ll_dialog_grid_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        notifyCancel();
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view, including
                // presses and moves, not only the handled release.
                return true;
            }
        });
        setContentView(rootView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        setAnimationStyle(R.style.dialogAnimation);
    }
}
