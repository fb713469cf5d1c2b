/*
 * Runs order status changes for an activity. loadOrderDetail fetches the order and caches it in a
 * field that updateOrderStatus and verifyPhoneSuffix read without a null check, so it must succeed
 * before a status update is attempted. updateOrderStatus either sends the WAIT_FOR_PASSENGER step
 * through a phone-suffix popup first or calls checkOrderChange directly. A true reply posts a
 * voice prompt over EventBus and then notifies the registered OrderStatusCallback. syncServerTime
 * pushes the server timestamp to both the callback and the cached order.
 */
package com.pelvofen.netcar.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelvofen.netcar.activity.VehicleConditionUploadActivity;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.ApiService;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.popup.PhoneVerifyPopup;
import com.pelvofen.netcar.resp.TextVoiceEvent;
import com.pelvofen.netcar.resp.enums.OrderStatusEnum;
import com.pelvofen.netcar.resp.index.WayPoint;
import com.pelvofen.netcar.resp.order.OrderDetail;
import com.pelvofen.netcar.utility.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class OrderStatusHelper {
    private final Activity activity;
    private ApiService api;
    private Dialog loadingDialog;
    /**
     * Set only in loadOrderDetail's success handler and null until then.
     */
    private OrderDetail orderDetail;

    /**
     * Null is tolerated in the status and detail callbacks, but syncServerTime calls it
     * unconditionally, so set it before syncing.
     */
    private OrderStatusCallback callback = null;

    public void setCallback(OrderStatusCallback callback) {
        this.callback = callback;
    }

    public OrderStatusHelper(Activity activity) {
        this.activity = activity;
        this.api = ApiClient.getApiService();
        loadingDialog = UiHelper.createLoadingDialog(activity, true);
    }

    private void verifyPhoneSuffix(String orderNo, int status) {
        String suffixPhone = orderDetail.getPhoneSuffix();
        if (TextUtils.isEmpty(suffixPhone)) {
            Toast.makeText(activity, "乘客手机号信息缺失，请联系客服", Toast.LENGTH_SHORT).show();
            return;
        }
        // The driver must type the first two characters of the stored suffix; for a suffix of 5678
        // the expected input is 56.
        final String prefix = suffixPhone.substring(0, 2);
        // The one-element array lets the confirm lambda reach the popup, which does not exist yet
        // when the lambda is built; it is filled in before showAtLocation, so any click finds it
        // set.
        final PhoneVerifyPopup[] popupRef = new PhoneVerifyPopup[1];
        PhoneVerifyPopup phoneVerifyPopup = new PhoneVerifyPopup(activity,
                "请输入乘客手机尾号前2位", suffixPhone,
                () -> {
                    PhoneVerifyPopup popup = popupRef[0];
                    String inputCode = popup.getInputCode();
                    // On a mismatch no request is sent and the popup is left as is; only a match
                    // reaches submitStatus.
                    if (!prefix.equals(inputCode)) {
                        Toast.makeText(activity, "手机尾号不匹配，请核对后重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submitStatus(orderNo, status);
                }
        );
        phoneVerifyPopup.init();
        popupRef[0] = phoneVerifyPopup;
        View root = activity.getWindow().getDecorView();
        phoneVerifyPopup.showAtLocation(root, Gravity.CENTER, 0, -100);
    }

    /**
     * 显示车况照片上传提示对话框
     */
    private void showVehicleConditionDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("车况拍照")
                .setMessage("今日还未完成车况拍照打卡，请先上传车况照片后再进行执行订单。\n\n需要拍摄：\n• 车辆左前方45度\n• 车辆右前方45度\n• 车后座\n• 车前座")
                .setPositiveButton("去拍照", (dialog, which) -> {
                    // 跳转到车况照片上传页面
                    Intent intent = new Intent(activity, VehicleConditionUploadActivity.class);
                    activity.startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }

    public void updateOrderStatus(String orderNo, int status) {
        // A locked order blocks every status change, including the phone check.
        if (Boolean.TRUE.equals(orderDetail.getIsLocked())) {
            Toast.makeText(activity, "该订单已被锁定，请联系车队管理进行处理", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only WAIT_FOR_PASSENGER with a valid-phone flag of exactly true is verified; a false or
        // null flag falls through to the direct request.
        if (status == OrderStatusEnum.WAIT_FOR_PASSENGER.getValue() &&
                Boolean.TRUE.equals(orderDetail.getValidPhone())) {
            verifyPhoneSuffix(orderNo, status);
        } else {
            api.checkOrderChange(orderNo).enqueue(new EntityHttpCallback<Boolean>(activity, null, null) {
                @Override
                protected void onSuccess(BaseEntityV1<Boolean> t) {
                    if (callback == null) {
                        return;
                    }
                    // A false or null payload leaves the status alone; on true the announcement
                    // runs before onStatusChanged and uses the callback's current order, not the
                    // cached field.
                    if (Boolean.TRUE.equals(t.getData())) {
                        announceStatus(status, callback.getCurrentOrder());
                        callback.onStatusChanged(status);
                    }
                }

                @Override
                protected void codeFailRequired(BaseEntityV1<Boolean> data) {
                    // 检查是否是车况照片上传相关错误码
                    if ("O0027".equals(data.getCode())) {
                        showVehicleConditionDialog();
                    }
                }
            });
        }
    }

    /**
     * Same request and success handling as the direct path of updateOrderStatus, but with no
     * codeFailRequired override, so failures go to the base callback's handling.
     */
    private void submitStatus(String orderNo, int status) {
        api.checkOrderChange(orderNo).enqueue(new EntityHttpCallback<Boolean>(activity, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<Boolean> t) {
                if (callback == null) {
                    return;
                }
                if (Boolean.TRUE.equals(t.getData())) {
                    announceStatus(status, callback.getCurrentOrder());
                    callback.onStatusChanged(status);
                }
            }
        });
    }

    /**
     * Posts a spoken prompt chosen by the status passed in; statuses other than the three handled
     * post nothing.
     */
    public static void announceStatus(int status, OrderDetail orderDetail) {
        int hasLinePoint = (orderDetail.getWaypoints() != null && !orderDetail.getWaypoints().isEmpty()) ? 1 : 0;
        if (status == OrderStatusEnum.GO_TO_START.getValue()) {
            EventBus.getDefault().post(new TextVoiceEvent("到达乘客上车点，请联系乘客准备上车"));
        } else if (status == OrderStatusEnum.WAIT_FOR_PASSENGER.getValue()) {// 等待乘客
            EventBus.getDefault().post(new TextVoiceEvent("乘客已上车，请提醒乘客系好安全带"));
        } else if (status == OrderStatusEnum.ON_CAR.getValue()) {
            if (hasLinePoint == 0) {
                // The end position is read without a null check, so an ON_CAR announcement needs
                // one.
                String detail = orderDetail.getEndPosition().getDetail();
                EventBus.getDefault().post(new TextVoiceEvent("本次行程目的地" + detail + "已到达，请提醒乘客检查随身物品"));
            } else {
                boolean isAllHit = false;
                // isAllHit ends true only when every waypoint has state 2: states [2, 2] give
                // true, while [2, null] or [2, 1] break at the second entry with false. The list
                // is non-empty here because hasLinePoint is 1.
                for (int iu = 0; iu < orderDetail.getWaypoints().size(); iu++) {
                    WayPoint waypoint = orderDetail.getWaypoints().get(iu);
                    if (waypoint.getState() == null || waypoint.getState() != 2) {
                        isAllHit = false;
                        break;
                    }
                    isAllHit = true;
                }
                // 所有途经点都已到达时才播报终点
                if (isAllHit) {
                    String detail = orderDetail.getEndPosition().getDetail();
                    EventBus.getDefault().post(new TextVoiceEvent("本次行程目的地" + detail + "已到达，请提醒乘客检查随身物品"));
                } else {
                    EventBus.getDefault().post(new TextVoiceEvent("已到达途经点，请继续前往下一个途经点"));
                }
            }
        }
    }


    public void loadOrderDetail(String orderId) {
        showLoadingDialog();
        // An empty id sends no request.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        api.getOrderDetail(orderId).enqueue(new EntityHttpCallback<OrderDetail>(activity, null, loadingDialog) {
            @Override
            protected void onSuccess(BaseEntityV1<OrderDetail> t) {
                // Caches the order for the status methods and stamps it with the response
                // timestamp, the same value passed to the callback.
                orderDetail = t.getData();
                orderDetail.setServerTime(t.timestamp);
                if (callback != null) {
                    callback.onOrderDetailLoaded(t.getData(), t.timestamp);
                }
            }
        });
    }

    public void syncServerTime() {
        api.getServerTime().enqueue(new EntityHttpCallback<String>(activity, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<String> t) {
                // The time comes from the response envelope's timestamp, not the String payload; a
                // cached order gets the same value.
                callback.onTimeSynced(t.timestamp);
                if (orderDetail != null) {
                    orderDetail.setServerTime(t.timestamp);
                }
            }
        });
    }

    public void showLoadingDialog() {
        // Skips show when the dialog is already visible, so repeated loads do not show it twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    // 回调接口
    public interface OrderStatusCallback {
        /**
         * Supplies the order used for the voice prompt after a status change.
         */
        OrderDetail getCurrentOrder();

        void onTimeSynced(Long time);

        void onStatusChanged(int status);

        void onOrderDetailLoaded(OrderDetail data, Long time);
    }
}
