/*
 * Shows a message with confirm and cancel buttons in a popup 70% of the screen wide. The
 * constructor inflates and binds everything, so callers only need showAtLocation, which hides the
 * keyboard and calls UIUtils.fadeWindowAlpha with 1.0f to 0.9f before showing; the dismiss
 * listener calls it again with 0.5f to 1.0f on every dismiss path.
 */
package com.selvito.air_pick_up_driver.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;

/**
 * 提示是否的选择弹窗
 */
public class ConfirmPopup extends PopupWindow {

    private Button confirmButton;

    private Button cancelButton;

    /**
     * Must not be null, because the confirm click calls it without a check.
     */
    private final ConfirmListener listener;

    private final Activity activity;

    private View rootView;

    private final String message;

    public interface ConfirmListener {
        void onConfirm();
    }

    public ConfirmPopup(Activity activity, String message, ConfirmListener confirmListener) {
        this.activity = activity;
        this.listener = confirmListener;
        this.message = message;
        initViews();
        bindDismissListener();
    }

    private void bindDismissListener() {
        setOnDismissListener(() -> UIUtils.fadeWindowAlpha(activity, 0.5f, 1.0f));
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.popup_confirm, null);
        setContentView(rootView);
        LinearLayout ll = rootView.findViewById(R.id.ll_contentview);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        cancelButton = rootView.findViewById(R.ViewIds.tv_order_estimate_mileage);
        confirmButton = rootView.findViewById(R.ViewIds.tv_order_finishedTime);

        tvTitle.setText(message);
        // On a 1080-pixel-wide screen this gives (int) 756.0 = 756 pixels.
        setWidth((int) (ScreenUtils.getScreenWidth() * 0.7));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        bindClickListeners();
        setFocusable(true);
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(v -> {
            // The listener runs before dismiss, so the dismiss listener's fade call happens after
            // the caller's confirm work.
            listener.onConfirm();
            dismiss();
        });
        cancelButton.setOnClickListener(v -> dismiss());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        UIUtils.hideKeyboard(activity);
        setAnimationStyle(R.style.dialogAnimation);
        UIUtils.fadeWindowAlpha(activity, 1.0f, 0.9f);
        // The setup steps run before super, so the animation style is already set when the window
        // appears.
        super.showAtLocation(parent, gravity, x, y);
    }
}
