/*
 * Drives one order screen's work with the server: loading the order, advancing its status,
 * refreshing the server time, and announcing results through TextVoiceEvent2 messages. loadOrder
 * must succeed before updateStatus, which reads the cached orderDetail for its locked and
 * phone-check flags. A status change either goes straight to changeOrder, or, for
 * WAIT_FOR_PASSENGER with validPhone set, through a two-digit phone-tail popup first. On a TRUE
 * response, sendStatusTip speaks a prompt chosen from the submitted status, and the registered
 * OrderStatusCallback is given that status.
 */
package com.selvito.air_pick_up_driver.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selvito.air_pick_up_driver.activity.VehicleConditionUploadActivity;
import com.selvito.air_pick_up_driver.api.ApiClient;
import com.selvito.air_pick_up_driver.api.ApiService;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.TextVoiceEvent2;
import com.selvito.air_pick_up_driver.model.enums.OrderStatus;
import com.selvito.air_pick_up_driver.model.message.WayPoint2;
import com.selvito.air_pick_up_driver.order.OrderDetail2;
import com.selvito.air_pick_up_driver.popup.PhoneTailPopup;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import utility.UiHelper;

/**
 * 订单状态管理工具类
 */
public class OrderStatusManager {

    /**
     * Hosts the toasts, dialogs and phone-tail popup, and is the context for every request
     * callback.
     */
    private final Activity activity;
    /**
     * Null until loadOrder succeeds; updateStatus and verifyPhoneThenSubmit dereference it, so
     * they must only run after that.
     */
    private OrderDetail2 orderDetail;
    private ApiService orderService;

    /**
     * Created once in the constructor, shown by showLoading and handed to the order-detail request
     * callback.
     */
    private Dialog loadingDialog;

    /**
     * getOrder supplies the order that sendStatusTip reads after an update, which may differ from
     * the cached orderDetail.
     */
    public interface OrderStatusCallback {
        void onOrderLoaded(OrderDetail2 order, Long timestamp);
        void onStatusUpdated(int newStatus);
        OrderDetail2 getOrder();
        void onTimestamp(Long timestamp);
    }


    /**
     * While null, successful status updates, loaded orders and timestamps are not reported
     * anywhere.
     */
    private OrderStatusCallback statusCallback = null;

    public void setStatusCallback(OrderStatusCallback callback) {
        this.statusCallback = callback;
    }


    public OrderStatusManager(Activity activity) {
        this.activity = activity;
        this.orderService = ApiClient.getApi();

        loadingDialog = UiHelper.createLoadingDialog(activity, true);
    }

    /**
     * The state passed in is the status just submitted, and the prompt describes reaching it:
     * GO_TO_START gives the pick-up prompt, WAIT_FOR_PASSENGER the passenger-aboard prompt, ON_CAR
     * a waypoint or destination prompt. Any other state sends nothing.
     */
    public static void sendStatusTip(int state, OrderDetail2 order) {
        List<WayPoint2> waypoints = order.getWaypoints();
        // True whenever waypoints is non-null and non-empty.
        boolean isExistNotConfirm = waypoints != null && !order.getWaypoints().isEmpty();

        if (state == OrderStatus.GO_TO_START.getValue()) {
            EventBus.getDefault().j(new TextVoiceEvent2("到达乘客上车点，请联系乘客准备上车"));
        } else if (state == OrderStatus.WAIT_FOR_PASSENGER.getValue()) {
            EventBus.getDefault().j(new TextVoiceEvent2("乘客已上车，请提醒乘客系好安全带"));
        } else if (state == OrderStatus.ON_CAR.getValue()) {
            if (isExistNotConfirm) {
                boolean isAllConfirm = true;
                // A waypoint counts only when its state is exactly 2; the first null or other
                // state stops the scan. Example: states [2, 2] give the destination prompt, [2,
                // null] the waypoint prompt.
                for (WayPoint2 wayPoint2 : order.getWaypoints()) {
                    if (wayPoint2.getState() != null && wayPoint2.getState() == 2) {
                        continue;
                    }
                    isAllConfirm = false;
                    break;
                }
                if (isAllConfirm) {
                    String destinationName = order.getEndPosition().getAddress();
                    EventBus.getDefault().j(new TextVoiceEvent2("本次行程目的地" + destinationName + "已到达，请提醒乘客检查随身物品"));
                } else {
                    EventBus.getDefault().j(new TextVoiceEvent2("已到达途经点，请继续前往下一个途经点"));
                }
            } else {
                String destinationName = order.getEndPosition().getAddress();
                EventBus.getDefault().j(new TextVoiceEvent2("本次行程目的地" + destinationName + "已到达，请提醒乘客检查随身物品"));
            }
        }
    }

    /**
     * 更新订单状态
     */
    public void updateStatus(String orderId, int status) {
        // A locked order stops here with a toast and no request.
        if (Boolean.TRUE.equals(orderDetail.isLocked())) {
            Toast.makeText(activity, "该订单已被锁定，请联系车队管理进行处理", Toast.LENGTH_SHORT).show();
            return;
        }
        // 如果是"等候上车"且需要验证手机号
        if (status == OrderStatus.WAIT_FOR_PASSENGER.getValue() && Boolean.TRUE.equals(orderDetail.getValidPhone())) {
            verifyPhoneThenSubmit(orderId, status);
            return;
        }
        // 普通状态提交订单
        orderService.changeOrder(orderId)
                .enqueue(new SessionHttpCallback<Boolean>(activity, null, null) {

                    // Only code O0027 leads anywhere (the vehicle-photo dialog); other business
                    // errors take no further action here.
                    @Override
                    protected void onBusinessError(ApiResponse2<Boolean> response) {
                        // O0027也走到这
                        if ("O0027".equals(response.getCode())) {
                            showPhotoDialog();
                        }
                    }

                    @Override
                    protected void onSuccess(ApiResponse2<Boolean> response) {
                        // Both conditions are required; a FALSE or null result produces neither a
                        // spoken tip nor a status callback. changeOrder receives only the order
                        // id, and status is used only locally.
                        if (statusCallback != null && Boolean.TRUE.equals(response.getData())) {
                            sendStatusTip(status, statusCallback.getOrder());
                            statusCallback.onStatusUpdated(status);
                        }
                    }

                });
    }


    /**
     * 弹出手机尾号验证框，校验通过后自动调用submitStatus
     */
    private void verifyPhoneThenSubmit(String orderId, int targetState) {
        // An empty or null suffix stops the flow before any popup is shown.
        String phoneSuffix = orderDetail.getPhoneSuffix();
        if (TextUtils.isEmpty(phoneSuffix)) {
            Toast.makeText(activity, "乘客手机号信息缺失，请联系客服", Toast.LENGTH_SHORT).show();
            return;
        }
        // The expected input is the first two characters of the stored suffix, e.g. "1234" expects
        // "12".
        final String expectSuffix = phoneSuffix.substring(0, 2);
        // A one-element array lets the confirm lambda reach the popup built in the same statement;
        // the lambda runs only after the user confirms, by which time the slot is filled.
        final PhoneTailPopup[] phonePopup = new PhoneTailPopup[1];
        phonePopup[0] = new PhoneTailPopup(activity,
                "请输入乘客手机尾号前2位", phoneSuffix,
                () -> {
                    // On a mismatch a toast is shown and nothing is submitted.
                    if (!expectSuffix.equals(phonePopup[0].getInputText())) {
                        Toast.makeText(activity, "手机尾号不匹配，请核对后重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submitStatus(orderId, targetState);
                });
        phonePopup[0].prepare();
        View rootView = activity.getWindow().getDecorView();
        // Centred on the window's decor view, 100 px above centre.
        phonePopup[0].showAtLocation(rootView, Gravity.CENTER, 0, -100);
    }


    /**
     * 实际提交订单状态
     */
    private void submitStatus(String orderId, int targetState) {
        orderService.changeOrder(orderId)
                .enqueue(new SessionHttpCallback<Boolean>(activity, null, null) {

                    @Override
                    protected void onSuccess(ApiResponse2<Boolean> response) {
                        // Same success handling as the direct path in updateStatus, using the
                        // status that passed the phone check.
                        if (statusCallback != null && Boolean.TRUE.equals(response.getData())) {
                            sendStatusTip(targetState, statusCallback.getOrder());
                            statusCallback.onStatusUpdated(targetState);
                        }
                    }

                });
    }



    /**
     * 显示拍照对话框
     */
    private void showPhotoDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("车况拍照")
                .setMessage("今日还未完成车况拍照打卡，请先上传车况照片后再进行执行订单。\n\n需要拍摄：\n• 车辆左前方45度\n• 车辆右前方45度\n• 车后座\n• 车前座")
                .setPositiveButton("去拍照", (dialog, which) -> {
                    // Opens the upload screen; the dialog is not cancelable, so the driver must
                    // choose one of the two buttons.
                    Intent intent = new Intent(activity, VehicleConditionUploadActivity.class);
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }
    /**
     * 加载订单详情
     */
    public void loadOrder(String orderId) {
        showLoading();

        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        // The loading dialog shown above is passed to the request callback along with the order
        // request.
        orderService.getOrderInfo(orderId).enqueue(new SessionHttpCallback<OrderDetail2>(activity, null, loadingDialog) {

            @Override
            protected void onSuccess(ApiResponse2<OrderDetail2> response) {
                OrderStatusManager.this.orderDetail = response.getData();
                // The response's server timestamp is kept on the order; refreshTimestamp later
                // overwrites it without reloading the order.
                OrderStatusManager.this.orderDetail.setServerTime(response.timestamp);

                if (statusCallback != null) {
                    statusCallback.onOrderLoaded(response.getData(), response.timestamp);
                }
            }

        });
    }

    /**
     * 只获取时间，不刷新订单
     */
    public void refreshTimestamp() {
        // The data value of this response is ignored; only its timestamp is used.
        orderService.getAppTime().enqueue(new SessionHttpCallback<Boolean>(activity, null, null) {

            @Override
            protected void onSuccess(ApiResponse2<Boolean> response) {
                if (statusCallback != null) {
                    statusCallback.onTimestamp(response.timestamp);
                }
                // Before any order has loaded, only the callback receives the new time.
                if (orderDetail != null) {
                    orderDetail.setServerTime(response.timestamp);
                }
            }

        });
    }



    // 显示加载对话框
    public void showLoading() {
        // Checking isShowing prevents a second show() call when loads overlap.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

}
