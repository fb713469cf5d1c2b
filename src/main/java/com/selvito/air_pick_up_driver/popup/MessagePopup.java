/*
 * Shows a message with a single OK button in a popup 70% of the screen wide. The constructor
 * inflates the layout and sets the text before binding listeners, because bindListeners needs
 * okButton. The caller then only calls showAtLocation, which hides the keyboard and calls
 * UIUtils.fadeWindowAlpha with 1.0f to 0.9f before showing, and any dismiss calls it with 0.5f to
 * 1.0f.
 */
package com.selvito.air_pick_up_driver.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;

public class MessagePopup extends PopupWindow {

    private Button okButton;

    private Activity activity;

    private View rootView;

    private String message;

    public MessagePopup(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                UIUtils.fadeWindowAlpha(activity, 0.5f, 1.0f);
            }
        });
        // The OK button only dismisses; no callback reports that the message was read.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.mtrl_alert_dialog_actions, null);
        setContentView(rootView);
        okButton = rootView.findViewById(R.ViewIds.tv_order_finishedTime);
        messageView = rootView.findViewById(R.id.tv_message);
        messageView.setText(message);
        setWidth((int) (ScreenUtils.getScreenWidth() * 0.7));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    /**
     * Declared after initViews but assigned inside it; the order of field declarations does not
     * affect this use in Java.
     */
    private TextView messageView;

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        UIUtils.hideKeyboard(activity);
        setAnimationStyle(R.style.dialogAnimation);
        UIUtils.fadeWindowAlpha(activity, 1.0f, 0.9f);
        super.showAtLocation(parent, gravity, x, y);
    }
}
