/*
 * Shows a notice text with one button that closes it, in a popup 70% of the screen wide. The
 * constructor inflates the layout and sets the text, then binds the dismiss hook and the button.
 * showAtLocation hides the keyboard, sets the animation style and calls UIUtils to change the
 * activity window alpha before showing; each dismiss calls it again.
 */
package com.pelvofen.netcar.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.UIUtils;

public class SingleButtonPopup extends PopupWindow {

    private Activity activity;

    private String text;


    private View contentView;

    private TextView contentText;

    private Button confirmButton;


    public SingleButtonPopup(Activity activity, String text){
        this.activity=activity;
        this.text=text;
        // initViews must run before bindListeners, because bindListeners uses the confirmButton
        // that initViews finds.
        this.initViews();
        bindListeners();
    }

    private void bindListeners() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置Activity的不透明度
                UIUtils.animateWindowAlpha(activity, 0.5f,1f);
            }
        });

        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews() {

        this.contentView=LayoutInflater.from(activity).inflate(R.layout.layout_single_button_notice, null);

        setContentView(contentView);

        this.confirmButton=contentView.findViewById(R.id.btn_confirm);

        this.contentText=contentView.findViewById(R.id.tv_content);
        contentText.setText(text);


        this.setWidth((int) (ScreenUtils.getScreenWidth() * 0.7));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

    }



    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        UIUtils.hideKeyboard(activity);
        this.setAnimationStyle(R.style.popwin_anim_style);
        //设置Activity的不透明度
        UIUtils.animateWindowAlpha(activity, 1f,0.9f);
        super.showAtLocation(parent, gravity, x, y);
    }
}
