/*
 * Builds an alert dialog entirely in code. builder() must run first, because it creates every view
 * and the Dialog that the setters and show() write to; calling them earlier throws
 * NullPointerException. The title, message and each button start hidden and appear only once given
 * text. Sizes are dp or sp values scaled by display density. Setters return this for chaining,
 * ending with show().
 */
package com.pelvofen.netcar.versionUpdate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iOS 风格的提示对话框：标题、内容、取消/确定按钮，界面在代码中创建
 */
public class AlertDialog {

    private final Context context;
    /**
     * Null until builder() runs.
     */
    private Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private TextView negativeButton;
    private TextView positiveButton;
    private View buttonDivider;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * 创建对话框视图；其余方法需在此之后调用
     */
    public AlertDialog builder() {
        // For example, density 3.0 gives 48 px padding, a 30 px corner radius and 135 px button
        // height.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        msgView = new TextView(context);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        msgView.setTextColor(Color.DKGRAY);
        msgView.setGravity(Gravity.CENTER);
        msgView.setPadding(padding, padding, padding, padding);
        msgView.setVisibility(View.GONE);
        root.addView(msgView);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DDDDDD"));
        // The separator is 1 px high whatever the density.
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = createButton(Color.DKGRAY);
        // Width 0 with weight 1 splits the row between the visible buttons; a GONE button takes no
        // share, so a lone button fills the row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, (int) (45 * density), 1));
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(Color.parseColor("#DDDDDD"));
        buttonDivider.setVisibility(View.GONE);
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        positiveButton = createButton(Color.parseColor("#007AFF"));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, (int) (45 * density), 1));
        root.addView(buttons);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the root's rounded white corners show instead
            // of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 宽度为屏幕的 85%
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    private TextView createButton(int textColor) {
        TextView button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(textColor);
        button.setGravity(Gravity.CENTER);
        button.setVisibility(View.GONE);
        return button;
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        // Empty or null text hides the view, so no blank space is left.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgView.setText(msg);
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 设置内容的对齐方式（Gravity 值，如 3 = Gravity.LEFT 左对齐）
     */
    public AlertDialog setMsgPositionLeft(int gravity) {
        // Replaces the CENTER gravity set in builder().
        msgView.setGravity(gravity);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
        return this;
    }

    /**
     * A click runs the listener, then dismisses the dialog.
     */
    private void bindButton(TextView button, String text, View.OnClickListener listener) {
        // Calling this again on the same button replaces both its text and its listener.
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // The dialog is dismissed after the listener runs, so the listener sees it still
            // showing.
            dismiss();
        });
        // The divider shows only when both buttons are there.
        buttonDivider.setVisibility(negativeButton.getVisibility() == View.VISIBLE
                && positiveButton.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public AlertDialog setCancelable(boolean cancelable) {
        // With false, neither the back key nor a touch outside closes the dialog; only a button
        // does.
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
