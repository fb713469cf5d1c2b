/*
 * Popup for order push events, built in one of two ways. The title/message constructor shows a
 * simple notice whose title counts down and which closes itself after five seconds. The order
 * constructor fills the route, amount and time fields from an OrderDetail2, then switches on the
 * push type. Transfer advice wires both buttons to send the driver's answer through a
 * TransferResultCallback. Assignment, recommendation and cancellation notices show one
 * self-dismissing button and pass EventBus a PageKey chosen by whether the remark's date is today
 * or earlier. Other types return before the window is sized.
 */
package com.selvito.air_pick_up_driver.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.selvito.air_pick_up_driver.api.ApiClient;
import com.selvito.air_pick_up_driver.api.ApiService;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.model.enums.PageKey;
import com.selvito.air_pick_up_driver.model.enums.PushMessageType;
import com.selvito.air_pick_up_driver.model.order.OrderDetail2;
import utility.UiHelper;

import in.srain.cube.R;

import org.greenrobot.eventbus.EventBus;

import java.time.LocalDate;

public class OrderStatusPopup extends PopupWindow {

    /**
     * Shared static service that the transfer-advice handler uses to send the driver's answer.
     */
    private static ApiService service = ApiClient.getInstance().getService();

    private Activity activity;

    private View contentView;

    private Button cancelButton = null;

    private Button confirmButton = null;

    private TextView titleView = null;

    private TextView amountView = null;

    private TextView startView = null;

    private TextView endView = null;

    private TextView timeView = null;

    private String title = null;

    private String message = null;

    /**
     * Package-visible so TransferResultCallback can read the order's waypoint description for its
     * toast.
     */
    OrderDetail2 order = null;

    public OrderStatusPopup(Activity activity, OrderDetail2 order, PopupCallback callback) {

        this.activity = activity;
        this.order = order;
        initOrderView();
    }

    public OrderStatusPopup(Activity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        initTimedView();
    }

    @SuppressLint("WrongConstant")
    private void initTimedView() {

        contentView = LayoutInflater.from(activity).inflate(com.pelvofen.netcar.R.layout.common_push_msg, null);
        setContentView(contentView);

        titleView = contentView.findViewById(com.pelvofen.netcar.R.id.pop_title);
        titleView.setText(title);
        TextView msgView = contentView.findViewById(com.pelvofen.netcar.R.id.tv_content);
        msgView.setText(message);

        // Ticks every second for 5 s, and integer division shows whole seconds left, so 4300 ms
        // gives "title(4)". onFinish dismisses the popup.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                titleView.setText(String.format("%s(%s)", title, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                OrderStatusPopup.this.dismiss();
            }
        }.start();

        setWidth((int) (ScreenUtils.getScreenWidth() * 0.7));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    @SuppressLint("WrongConstant")
    private void initOrderView() {

        contentView = LayoutInflater.from(activity).inflate(com.pelvofen.netcar.R.layout.my_dialog, null);
        setContentView(contentView);

        confirmButton = (Button) contentView.findViewById(com.pelvofen.netcar.R.id.tv_order_expected_in);
        cancelButton = (Button) contentView.findViewById(com.pelvofen.netcar.R.id.tv_order_finishedTime);

        titleView = (TextView) contentView.findViewById(com.pelvofen.netcar.R.id.tv_order_message_title);
        titleView.setText(order.getVehicle().getTitle());

        amountView = (TextView) contentView.findViewById(com.pelvofen.netcar.R.id.tv_order_status_send);
        amountView.setText(order.getDistance() + "元");

        startView = (TextView) contentView.findViewById(com.pelvofen.netcar.R.id.tv_order_begin_address);
        startView.setText(order.getPickupAddress());

        endView = (TextView) contentView.findViewById(com.pelvofen.netcar.R.id.tv_tip);
        endView.setText(order.getDestination());

        timeView = (TextView) contentView.findViewById(com.pelvofen.netcar.R.id.tv_rich_pull);
        timeView.setText(order.getRemark());

        PushMessageType msgCode = order.getVehicle();

        // today is true when the remark, parsed by UIUtils with pattern yyyy-MM-dd HH:mm, falls on
        // the current date or earlier. A remark dated yesterday therefore also counts. The flag
        // picks INDEX_TODAY versus INDEX_WAIT below.
        boolean today = UIUtils.parseChineseDateTime(order.getRemark(), "yyyy-MM-dd HH:mm").toLocalDate().compareTo(LocalDate.now()) <= 0;

        switch (msgCode) {
            case COMMON_MESSAGE_TEMPLATE:
                // The note is shown as a message only when non-empty, and the buttons keep their
                // layout defaults.
                if (!StringUtils.isEmpty(order.getNote())) {
                    UiHelper.showMessage(activity, order.getNote(), true);
                }
                break;
            case ADVICE_OF_TRANSFER:
                confirmButton.setText("\u62d2\u7edd");
                cancelButton.setText("\u540c\u610f");
                View.OnClickListener listener = v -> {
                    // isConfirm is true only for the view with id tv_order_finishedTime, which is
                    // cancelButton, so the two buttons send opposite answers. The same flag tells
                    // the callback whether to toast.
                    final boolean isConfirm = v.getId() == com.pelvofen.netcar.R.id.tv_order_finishedTime;
                    service.changeOrderSuggestion(order.getOrderNo(), isConfirm).a(new TransferResultCallback(this, activity, null, null, isConfirm, today));
                    // The popup closes at once, without waiting for the server reply.
                    dismiss();
                };
                cancelButton.setOnClickListener(listener);
                confirmButton.setOnClickListener(listener);
                break;
            case ASSIGN_SPECIFIC_DRIVER:
                confirmButton.setVisibility(View.INVISIBLE);
                // Starts a 10 s countdown on the one remaining button. INVISIBLE keeps
                // confirmButton's layout space.
                new DismissCountdownTimer("我知道了", 10000, 1000).start();
                cancelButton.setBackground(null);
                cancelButton.setTextColor(ContextCompat.getColor(activity, com.pelvofen.netcar.R.color.mtrl_btn_ripple_color));
                cancelButton.setOnClickListener((v) -> {
                    dismiss();
                });
                EventBus.getDefault().j(today ? PageKey.INDEX_TODAY : PageKey.INDEX_WAIT);
                break;
            case RECOMMEND_ORDER:
                confirmButton.setVisibility(View.INVISIBLE);
                // Handled the same way as ASSIGN_SPECIFIC_DRIVER.
                new DismissCountdownTimer("我知道了", 10000, 1000).start();
                cancelButton.setBackground(null);
                cancelButton.setTextColor(ContextCompat.getColor(activity, com.pelvofen.netcar.R.color.mtrl_btn_ripple_color));
                cancelButton.setOnClickListener((v) -> {
                    dismiss();
                });
                EventBus.getDefault().j(today ? PageKey.INDEX_TODAY : PageKey.INDEX_WAIT);
                break;
            case ORDER_BE_CANCEL:
                titleView.setText(order.getWayPoint().getDesc() + order.getVehicle().getTitle());
                // GONE removes the confirm button and amount from the layout, unlike INVISIBLE in
                // the other cases. The row is then right-aligned, with a 10dp end margin on the
                // remaining button.
                confirmButton.setVisibility(View.GONE);
                amountView.setVisibility(View.GONE);
                LinearLayout contentLayout = (LinearLayout) contentView.findViewById(com.pelvofen.netcar.R.id.ll_order);
                contentLayout.setGravity(Gravity.RIGHT);

                // Cancellation notices close after 5 s instead of 10.
                new DismissCountdownTimer("我知道了", 5000, 1000).start();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cancelButton.getLayoutParams();
                layoutParams.setMarginEnd(activity.getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10));
                cancelButton.setLayoutParams(layoutParams);
                cancelButton.setBackground(null);
                cancelButton.setTextColor(ContextCompat.getColor(activity, com.pelvofen.netcar.R.color.mtrl_btn_ripple_color));
                cancelButton.setOnClickListener((v) -> {
                    dismiss();
                });
                EventBus.getDefault().j(today ? PageKey.INDEX_TODAY : PageKey.INDEX_WAIT);

                break;
            default:
                // Returning here skips the width, height and focus settings below, so other push
                // types keep PopupWindow's defaults.
                return;

        }

        setWidth((int) (ScreenUtils.getScreenWidth() * 0.7));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    /**
     * Countdown that writes "text (n)" onto cancelButton each tick and dismisses the popup. As an
     * inner class it reaches the popup's dismiss, isShowing and cancelButton.
     */
    private class DismissCountdownTimer extends CountDownTimer {

        public DismissCountdownTimer(String buttonText, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.buttonText = buttonText;
        }

        private final String buttonText;

        @Override
        public void onFinish() {
            // Checked because onTick may already have dismissed the popup when it reached zero.
            if (isShowing()) {
                dismiss();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long second = millisUntilFinished / 1000;
            // Integer division makes the last partial second read 0, so 800 ms left gives 0 and
            // the popup closes on that tick, before onFinish.
            if (second == 0) {
                dismiss();
            } else {
                cancelButton.setText(String.format("%s (%d)", buttonText, second));
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setAnimationStyle(com.pelvofen.netcar.R.style.MyPopupWindowAnimationStyle);
        super.showAtLocation(parent, gravity, x, y);
    }

    public interface PopupCallback {

    }
}
