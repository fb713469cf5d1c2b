/*
 * Popup window that shows one notification message about an order. The constructor stores the
 * activity, message and optional listener, then initView inflates the layout. initView fills the
 * title, start, end, relate id and time from the message and its related order, then sizes the
 * window. Both buttons start invisible and, if shown, only dismiss. An OnReadyListener receives
 * the popup and its content view after the text is set, and may change them before the popup is
 * shown. Each show applies a custom animation style.
 */
package com.selvito.air_pick_up_driver.popup;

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
import com.selvito.air_pick_up_driver.api.ApiClient;
import com.selvito.air_pick_up_driver.model.enums.NotificationType;
import com.selvito.air_pick_up_driver.model.message.PersonMessageUnit2;
import com.selvito.air_pick_up_driver.model.message.RelateOrderInfo2;

import java.util.Optional;

public class OrderInfoPopup extends PopupWindow {

    static {
        ApiClient.getInstance().getService();
    }

    private Activity activity;

    private View contentView;

    private Button cancelButton;

    private Button confirmButton;

    private TextView titleView;

    private TextView startView;

    private TextView endView;

    private TextView priceView;

    private TextView timeView;

    private OnReadyListener listener;

    private PersonMessageUnit2 order;

    public OrderInfoPopup(Activity activity, PersonMessageUnit2 orderMessage, OnReadyListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.order = orderMessage;
        initView();
    }

    @SuppressLint("WrongConstant")
    private void initView() {

        contentView = LayoutInflater.from(activity).inflate(R.layout.item_wallet_tab, null);
        setContentView(contentView);

        confirmButton = (Button) contentView.findViewById(R.id.tv_order_expected_in);
        confirmButton.setVisibility(View.INVISIBLE);
        cancelButton = (Button) contentView.findViewById(R.id.tv_order_finishedTime);
        cancelButton.setVisibility(View.INVISIBLE);

        cancelButton.setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(v -> dismiss());


        titleView = (TextView) contentView.findViewById(R.id.tv_order_message_title);
        RelateOrderInfo2 relateOrder = order.getNotification();
        NotificationType msgCode = order.getMessageType();
        // The title joins the notification type's title with the order type description in
        // parentheses, giving "title(desc)".
        titleView.setText(msgCode.getTitle() + "(" + relateOrder.getOrderType().getDesc() + ")");

        startView = (TextView) contentView.findViewById(R.id.tv_order_begin_address);
        startView.setText(relateOrder.getStart());
        endView = (TextView) contentView.findViewById(R.id.tv_tip);

        endView.setText(relateOrder.getEnd());

        priceView = (TextView) contentView.findViewById(R.id.tv_order_incomes);
        priceView.setText(order.getRelateId());

        timeView = (TextView) contentView.findViewById(R.id.tv_rich_pull);
        timeView.setText(relateOrder.getTime());

        // Runs after every field is filled but before width, height and focus are set, so the
        // listener's changes to the views happen before sizing.
        Optional.ofNullable(listener).ifPresent(listener -> listener.onReady(this, contentView));

        // The width is 70% of the screen, e.g. 756 px on a 1080 px screen, and the height wraps
        // the content. Focusable lets the popup take touch and key input.
        setWidth((int) (ScreenUtils.getScreenWidth() * 0.7));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animation style is reapplied on every show, before delegating to PopupWindow.
        setAnimationStyle(R.style.MyPopupWindowAnimationStyle);
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface OnReadyListener {
        void onReady(PopupWindow popup, View contentView);
    }
}
