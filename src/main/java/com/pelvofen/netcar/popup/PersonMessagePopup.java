/*
 * Shows a personal message about an order in a popup 70% of the screen wide. The constructor
 * stores the activity, the message and an optional listener, and builds the views at once. It
 * fills the title from the message type and order type, then the start address, end address, order
 * id and time. The listener's onPopupReady then gets the popup and its content view, for example
 * to reveal the two buttons, which start invisible. showAtLocation sets the animation style before
 * showing.
 */
package com.pelvofen.netcar.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.resp.enums.PersonMessageTypeEnum;
import com.pelvofen.netcar.resp.index.PersonMessageUnit;
import com.pelvofen.netcar.resp.index.RelateOrderInfo;

import java.util.Optional;

public class PersonMessagePopup extends PopupWindow{


    static {
        // Runs once, when the class is first loaded.
        ApiClient.getInstance().getService();
    }


    private Activity activity;

    private OnPopupReadyListener callback;

    private View contentView;


    private Button confirmButton;
    private Button closeButton;

    private TextView titleView;
    private TextView startAddressView;
    private TextView endAddressView;
    private TextView timeView;

    private TextView orderIdView;

    private PersonMessageUnit message;



    public PersonMessagePopup(Activity activity,PersonMessageUnit message,
                              OnPopupReadyListener callback){
        this.activity=activity;
        this.callback=callback;
        this.message=message;
        setupViews();
    }


    @SuppressLint("WrongConstant")
    private void setupViews(){
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.index_message_pop, null);
        setContentView(contentView);
        closeButton =contentView.findViewById(R.id.btn_close);
        // Both buttons start INVISIBLE, so they take space but can't be clicked until something,
        // such as the ready listener, makes them visible; either button only dismisses.
        closeButton.setVisibility(View.INVISIBLE);
        confirmButton = contentView.findViewById(R.id.btn_confirm);
        confirmButton.setVisibility(View.INVISIBLE);


        confirmButton.setOnClickListener(v->{
            dismiss();
        });
        closeButton.setOnClickListener(v->{
            dismiss();
        });

        titleView =  contentView.findViewById(R.id.pop_title);

        // message, its notification and its message type are dereferenced without checks, so none
        // of them may be null.
        RelateOrderInfo notification=message.getNotification();

        PersonMessageTypeEnum type=message.getMessageType();

        // The title is the type title followed by the order type description in parentheses, e.g.
        // title "A" and description "B" give "A(B)".
        titleView.setText(type.getTitle()+"("+notification.getOrderType().getDesc()+")");

        startAddressView = contentView.findViewById(R.id.tv_star_address);
        startAddressView.setText(notification.getStart());

        endAddressView = contentView.findViewById(R.id.tv_end_address);
        endAddressView.setText(notification.getEnd());

        orderIdView=contentView.findViewById(R.id.tv_order_id);
        orderIdView.setText(message.getRelateId());


        timeView = contentView.findViewById(R.id.tv_time);
        timeView.setText(notification.getTime());

        // The listener runs before width, height and focus are set below, so any of those values
        // it sets are overwritten.
        Optional.ofNullable(callback).ifPresent(v->{
            v.onPopupReady(this,contentView);
        });

        // 70% of the screen width, e.g. a 1080 px screen gives 756 px.
        this.setWidth((int)(ScreenUtils.getScreenWidth()*0.7));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);

    }

    /*
        显示popView
        gravity 显示的位置
        */
    @Override
    public void showAtLocation(View v, int gravity, int x, int y){
        this.setAnimationStyle(R.style.popwin_anim_style);
        super.showAtLocation(v,gravity,x,y);
    }


    public interface OnPopupReadyListener{
        void onPopupReady(PopupWindow dialog, View view);
    }


}
