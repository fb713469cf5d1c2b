/*
 * Full-screen chooser with take-photo, pick-photo and cancel buttons over a translucent
 * background. Take and pick share the caller's click listener, which can tell them apart by view
 * id. These two clicks don't dismiss the popup by themselves. Cancelling, either with the cancel
 * button or a tap above pop_layout, calls the optional cancel listener and then dismisses.
 */
package com.pelvofen.netcar.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pelvofen.netcar.R;

public class TakePhotoPopup extends PopupWindow {

    private OnDialogCancelListener callback;

    private View contentView;

    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;


    /**
     * The buttons are wired before initWindow sets the content view and window options.
     */
    public TakePhotoPopup(Context mContext, View.OnClickListener listener){

        this.contentView = LayoutInflater.from(mContext).inflate(R.layout.take_photo_pop, null);
        this.takePhotoButton = contentView.findViewById(R.id.btn_take_photo);
        this.pickPhotoButton = contentView.findViewById(R.id.btn_pick_photo);
        this.cancelButton = contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancel();
                dismiss();
            }
        });

        this.pickPhotoButton.setOnClickListener(listener);
        this.takePhotoButton.setOnClickListener(listener);


        initWindow();
    }

    /**
     * callback stays null until setOnDialogCancelListener runs, so a cancel before then only
     * dismisses.
     */
    private void notifyCancel(){
        if(callback!=null) callback.onCancel();
    }


    private void initWindow(){


        this.setOutsideTouchable(true);

        this.contentView.setOnTouchListener(new View.OnTouchListener() {

            // 点击内容区域上方时取消并关闭
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the touch y with pop_layout's top inside the content view. For example,
                // with a top of 1200 px, a release at y 500 cancels, while a release at 1300 does
                // nothing.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        notifyCancel();
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the content view itself,
                // including downs and moves.
                return true;
            }
        });

        // 设置View
        this.setContentView(contentView);
        // 设置弹出窗体的宽和高
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#50000000"));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.popwin_anim_style);
    }

    /**
     * 监听用户取消事件
     *
     * @param callback
     */
    public void setOnDialogCancelListener(OnDialogCancelListener callback) {
        this.callback = callback;
    }


}
