/*
 * Builds and shows a full-screen popup at the bottom of the screen from a layout the caller
 * supplies, then fills its tip text and wires how it closes. show() inflates the layout, which
 * must contain popup_out_view, tv_tishi and popup_select_yes. It displays the popup, then passes
 * the inflated view to the listener's onShown so the caller can adjust it. Each call replaces the
 * public popup field with a new window.
 */
package com.pelvofen.netcar.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvofen.netcar.R;

public class BottomTipDialog {

    public interface TipActionListener{

        void onConfirm();

        void onShown(View popView);
    }

    public PopupWindow popup;

    public void show(Context context, int layout, String tip, boolean isShowConfirm, TipActionListener listener){


        View view = LayoutInflater.from(context).inflate(layout, null);
        popup = new PopupWindow(context);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置外部popupW宽度
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);//设置外部popupW高度
        popup.setContentView(view);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);

        //设置动画
       popup.setAnimationStyle(R.style.popwin_anim_style);
        //显示在屏幕底部
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);


        // Clicking popup_out_view dismisses the popup without calling the listener.
        view.findViewById(R.id.popup_out_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        TextView popUpTitleView = view.findViewById(R.id.tv_tishi);
        popUpTitleView.setText(tip);

        TextView confirm= view.findViewById(R.id.popup_select_yes);
        // INVISIBLE hides the confirm button but keeps its space in the layout; its click handler
        // below is still attached.
        if(!isShowConfirm){
            confirm.setVisibility(View.INVISIBLE);
        }

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // listener may be null, in which case confirm only dismisses.
                if(listener!=null) listener.onConfirm();
                popup.dismiss();
            }
        });

        // onShown runs after showAtLocation, so changes the caller makes to the view there apply
        // to the popup already on screen.
        if(listener!=null) listener.onShown(view);

    }
}
