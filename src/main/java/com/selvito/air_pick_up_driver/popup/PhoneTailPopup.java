/*
 * Asks for the last two digits of a phone number in two single-character inputs, shown in a popup
 * 70% of the screen wide next to two labels taken from plateNumber. The constructor builds the
 * views and the dismiss listener, but confirm and cancel only respond after setup() has been
 * called. showAtLocation hides the keyboard, fades via UIUtils and shows the window, then 200 ms
 * later focuses the first input and asks for the soft keyboard. The confirm callback gets no
 * value, so the caller reads getTailNumber() from the popup.
 */
package com.selvito.air_pick_up_driver.popup;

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
import com.selvito.air_pick_up_driver.base_tools.UIUtils;

public class PhoneTailPopup extends PopupWindow {

    private TextView digitLabel1;

    private TextView digitLabel2;

    private Button confirmButton;

    private Button cancelButton;

    /**
     * 第三、四位字符显示在两个标签上
     */
    private final String plateNumber;

    private EditText firstDigitInput;

    private EditText secondDigitInput;

    /**
     * Must not be null, because a valid confirm calls it without a check.
     */
    private final TailListener listener;

    private final Activity activity;

    private View rootView;

    public interface TailListener {
        void onConfirm();
    }

    private final String title;

    public PhoneTailPopup(Activity activity, String title, String plateNumber, TailListener confirmListener) {
        this.activity = activity;
        this.listener = confirmListener;
        this.title = title;
        this.plateNumber = plateNumber;
        initViews();
        bindDismissListener();
    }

    private void bindDismissListener() {
        setOnDismissListener(() -> UIUtils.fadeWindowAlpha(activity, 0.5f, 1.0f));
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.popup_unbind_phone, null);
        setContentView(rootView);
        TextView titleTextView = rootView.findViewById(R.id.tv_title);
        cancelButton = rootView.findViewById(R.id.tv_order_estimate_mileage);
        confirmButton = rootView.findViewById(R.id.tv_order_finishedTime);
        firstDigitInput = rootView.findViewById(R.id.et_phone_tail_first_bit);
        secondDigitInput = rootView.findViewById(R.id.et_phone_tail_second_bit);
        digitLabel1 = rootView.findViewById(R.id.tv_digit1);
        digitLabel2 = rootView.findViewById(R.id.tv_digit2);
        titleTextView.setText(title);
        // Indexes 2 and 3 need at least four characters: for "13812345678" the labels show "8" and
        // "1", while a shorter or empty value leaves the labels as the layout defines them.
        if (!TextUtils.isEmpty(plateNumber) && plateNumber.length() >= 4) {
            digitLabel1.setText(String.valueOf(plateNumber.charAt(2)));
            digitLabel2.setText(String.valueOf(plateNumber.charAt(3)));
        }
        firstDigitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves focus to the second box once the first holds exactly one character, so the
                // user can type both digits in a row.
                if (s.length() == 1) secondDigitInput.requestFocus();
            }
        });
        setWidth((int) (ScreenUtils.getScreenWidth() * 0.7));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    private void bindClickListeners() {
        confirmButton.setOnClickListener(v -> {
            // Only the combined trimmed length is checked: "5"+"7" and "57"+"" both give 2 and
            // pass, while "5"+"" gives 1, which shows the toast and leaves the popup open.
            if (getTailNumber().length() != 2) {
                Toast.makeText(activity, "请输入2位手机尾号", Toast.LENGTH_SHORT).show();
                return;
            }
            listener.onConfirm();
            dismiss();
        });
        cancelButton.setOnClickListener(v -> dismiss());
    }

    public String getTailNumber() {
        return firstDigitInput.getText().toString().trim() +
                secondDigitInput.getText().toString().trim();
    }

    /**
     * Must be called after construction and before the user taps a button; otherwise confirm and
     * cancel have no listeners.
     */
    public void setup() {
        bindClickListeners();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        UIUtils.hideKeyboard(activity);
        setAnimationStyle(R.style.dialogAnimation);
        UIUtils.fadeWindowAlpha(activity, 1.0f, 0.9f);
        super.showAtLocation(parent, gravity, x, y);
        // Posting to the input's message queue runs this after super.showAtLocation has returned,
        // so the focus request and keyboard come after the earlier hideKeyboard call.
        firstDigitInput.postDelayed(() -> {
            firstDigitInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(firstDigitInput, InputMethodManager.SHOW_IMPLICIT);
        }, 200);
    }
}
