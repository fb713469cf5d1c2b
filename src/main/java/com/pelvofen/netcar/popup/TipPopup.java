/*
 * Shows a tip text with confirm and cancel buttons in a popup 70% of the screen wide. The
 * constructor builds the views, binds both buttons, then adds the dismiss hook. Confirm calls the
 * listener and then dismisses; cancel only dismisses. showAtLocation hides the keyboard, sets the
 * animation and calls UIUtils to change the activity window alpha; each dismiss calls it again,
 * from 0.5 to 1.
 */
package com.pelvofen.netcar.popup;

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
import com.pelvofen.netcar.base_tools.UIUtils;

public class TipPopup extends PopupWindow {

    private final Activity activity;

    private final OnTipConfirmListener callback;
    private final String tipText;


    private View contentView;

    private Button cancelButton;
    private Button confirmButton;



    public interface OnTipConfirmListener {
        void onConfirm();
    }

    public TipPopup(Activity activity, String tipText, OnTipConfirmListener callback) {
        this.activity = activity;
        this.callback = callback;
        this.tipText = tipText;
        initViews();
        bindDismissListener();
    }

    private void bindDismissListener() {
        this.setOnDismissListener(() -> {
            //设置Activity的不透明度
            UIUtils.animateWindowAlpha(activity, 0.5f, 1f);
        });
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.pop_tishi, null);
        setContentView(contentView);


        LinearLayout llPop=contentView.findViewById(R.id.ll_pop);

        TextView tipView = contentView.findViewById(R.id.tv_tishi);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        confirmButton = contentView.findViewById(R.id.btn_confirm);

        tipView.setText(tipText);

        this.setWidth((int) (ScreenUtils.getScreenWidth() * 0.7));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        bindClickListeners();
        this.setFocusable(true);
    }

    private void bindClickListeners() {
        this.confirmButton.setOnClickListener(v -> {
            // callback is called without a null check, so the constructor needs a listener. It
            // runs before dismiss, so the dismiss hook fires after it.
            callback.onConfirm();
            dismiss();
        });

        this.cancelButton.setOnClickListener(v -> {
            dismiss();
        });
    }



    /*
    显示popView
    gravity 显示的位置
    */
    @Override
    public void showAtLocation(View v, int gravity, int x, int y) {

        UIUtils.hideKeyboard(activity);

        this.setAnimationStyle(R.style.popwin_anim_style);
        //设置Activity的不透明度
        UIUtils.animateWindowAlpha(activity, 1f, 0.9f);

        super.showAtLocation(v, gravity, x, y);
    }

}
