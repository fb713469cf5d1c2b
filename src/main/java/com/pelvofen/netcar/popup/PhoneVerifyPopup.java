/*
 * Asks the user for two digits of a phone number in a popup, showing the other two digits taken
 * from the given tail. The constructor builds the views and the dismiss hook. The confirm and
 * cancel buttons get their handlers only when init() is called, so callers must call init() before
 * showing. showAtLocation hides the keyboard, calls UIUtils to change the activity window alpha,
 * and shortly after the popup appears focuses the first input and asks for the soft keyboard.
 * Confirm passes no value, so the listener reads getInputCode() itself.
 */
package com.pelvofen.netcar.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.UIUtils;

public class PhoneVerifyPopup extends PopupWindow {

    private final Activity activity;

    private final OnVerifyConfirmListener callback;
    private final String tipText;
    private final String phoneTail;


    private View contentView;

    private Button cancelButton;
    private Button confirmButton;

    private EditText digit1Input;
    private EditText digit2Input;

    private TextView digit3View;
    private TextView digit4View;


    public interface OnVerifyConfirmListener {
        void onConfirm();
    }

    public PhoneVerifyPopup(Activity activity, String tipText, String phoneTail, OnVerifyConfirmListener callback) {
        this.activity = activity;
        this.callback = callback;
        this.tipText = tipText;
        this.phoneTail = phoneTail;
        initViews();
        bindDismissListener();
    }

    private void bindDismissListener() {
        // Calls UIUtils.animateWindowAlpha from 0.5 to 1 on every dismiss, paired with the 1 to
        // 0.9 call in showAtLocation.
        this.setOnDismissListener(() -> {
            //设置Activity的不透明度
            UIUtils.animateWindowAlpha(activity, 0.5f, 1f);
        });
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.pop_phone_verify, null);
        setContentView(contentView);

        TextView tipView = contentView.findViewById(R.id.tv_tishi);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        confirmButton = contentView.findViewById(R.id.btn_confirm);


        digit1Input = contentView.findViewById(R.id.et_digit_1);
        digit2Input = contentView.findViewById(R.id.et_digit_2);

        digit3View = contentView.findViewById(R.id.tv_digit_3);
        digit4View = contentView.findViewById(R.id.tv_digit_4);

        tipView.setText(tipText);


        // Only tails of at least four characters fill the fixed digits, using indexes 2 and 3;
        // e.g. "5678" shows 7 and 8. Shorter or empty tails leave those views as the layout set
        // them.
        if(!TextUtils.isEmpty(phoneTail) && phoneTail.length() >= 4) {
            digit3View.setText(String.valueOf(phoneTail.charAt(2)));
            digit4View.setText(String.valueOf(phoneTail.charAt(3)));
        }


        digit1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the first box holds one character, focus jumps to the second box; nothing
                // moves focus back when a character is deleted.
                if (s.length() == 1) {
                    digit2Input.requestFocus();
                }
            }
        });


        this.setWidth((int) (ScreenUtils.getScreenWidth() * 0.7));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
    }

    private void bindButtonListeners() {
        this.confirmButton.setOnClickListener(v -> {
            String code=getInputCode();
            // The trimmed inputs must join to exactly two characters. For example, "5" and "" give
            // length 1, which only shows a toast and leaves the popup open.
            if(code.length()!=2){
                Toast.makeText(activity,"请输入2位手机尾号",Toast.LENGTH_SHORT).show();
            }else{
                // callback is called without a null check, so a listener must be given whenever
                // confirm can be pressed.
                callback.onConfirm();
                dismiss();
            }
        });

        this.cancelButton.setOnClickListener(v -> {
            dismiss();
        });
    }

    public String getInputCode(){
        return this.digit1Input.getText().toString().trim()+this.digit2Input.getText().toString().trim();
    }

    /**
     * Must run before the buttons respond; calling it again only replaces the same handlers.
     */
    public void init() {
        bindButtonListeners();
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

        // Runs 200 ms after the popup is shown: it focuses the first digit box and asks the input
        // method manager to show the keyboard implicitly.
        digit1Input.postDelayed(() -> {
            digit1Input.requestFocus();
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(digit1Input, InputMethodManager.SHOW_IMPLICIT);

        }, 200);
    }

}
