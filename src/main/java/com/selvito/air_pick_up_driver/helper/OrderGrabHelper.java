/*
 * Binds order rows in a driver's order list and runs the grab-order flow. bindOrderItem fills a
 * row from a WaitOrderUnit2 and computes relative times against the server time given through
 * setServerTime. It also attaches OrderDetailClickListener, which reads this helper's activity and
 * isGrabFragment fields. A grab goes confirmGrab, then a confirmation popup, then a qualification
 * check handled by QualificationCheckHandler, then grabOrder, whose success goes either to the
 * registered GrabSuccessListener or, on the grab list, to the order detail screen. activity,
 * context, isGrabFragment and serverTime are read by binding and grabbing, so the constructor or
 * setters should set them first.
 */
package com.selvito.air_pick_up_driver.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import retrofit2.Call;
import retrofit2.Response;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.activity.NewOrderDetailActivity;
import com.selvito.air_pick_up_driver.api.ApiClient;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.dialog.DriverAssignClickListener;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.CheTouFlags;
import com.selvito.air_pick_up_driver.model.enums.PageKey;
import com.selvito.air_pick_up_driver.model.enums.ServiceType;
import com.selvito.air_pick_up_driver.model.message.LocationInfo;
import com.selvito.air_pick_up_driver.order.WaitOrderUnit2;
import com.selvito.air_pick_up_driver.popup.ConfirmPopup;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

import utility.UiHelper;

public class OrderGrabHelper {

    /**
     * 抢单成功回调接口
     */
    public interface GrabSuccessListener {
        void onGrabSuccess(String orderNum);
    }

    /**
     * Host screen used for popups, messages and launching detail screens. It is set by the
     * one-argument constructor or setActivity, and OrderDetailClickListener reads it directly.
     */
    FragmentActivity activity;
    /**
     * Passed to the grab request's callback in grabOrder; only setContext assigns it.
     */
    protected Context context;

    /**
     * When set, decides what happens after a successful grab, instead of the built-in navigation.
     */
    private GrabSuccessListener grabSuccessListener;

    /**
     * 服务时间戳
     */
    private Long serverTime;

    /**
     * True for the grab list. It hides the tv_carpool_name label and countdown icon in rows, sends
     * row taps to the grab-detail screen, and turns on navigation after a grab when no listener is
     * set.
     */
    boolean isGrabFragment;

    public OrderGrabHelper() {
    }

    public OrderGrabHelper(FragmentActivity activity) {
        this.activity = activity;
    }


    /**
     * Whole minutes since creation pick the label. 0 or less, including a creation time after now,
     * gives the just-ordered text; 45 gives 45 minutes; 125 gives 2 hours because the division
     * truncates; 1440 or more falls back to the month-day and time of creation.
     */
    private String formatMinutesAgo(LocalDateTime created, LocalDateTime now) {
        long minutes = ChronoUnit.MINUTES.between(created, now);

        if (minutes <= 0) {
            return "刚刚下单";
        } else if (minutes < 60) {
            return minutes + "分钟前下单";
        } else if (minutes < 24 * 60) {
            long hours = minutes / 60;
            return hours + "小时前下单";
        } else {
            return "下单于 " + created.format(DateTimeFormatter.ofPattern("MM-dd HH:mm"));
        }
    }

    /**
     * Callers pass only a non-null positive value. Below 1000 meters the count is shown as is;
     * otherwise it becomes kilometers with one decimal, rounded half-up. 1250 gives 1.3, and 2000
     * gives 2 because trailing zeros are stripped. toPlainString keeps 10000 as 10 rather than
     * exponent form.
     */
    private String formatDistance(Long  meters) {
        if (meters < 1000) {
            return "距离您" + meters + "米";
        } else {
            // 转为千米并保留一位小数
            BigDecimal km = new BigDecimal(meters).movePointLeft(3) // 等于 /1000
                    .setScale(1, RoundingMode.HALF_UP)
                    .stripTrailingZeros();
            return "距离您" + km.toPlainString() + "公里";
        }
    }


    /**
     * Minutes from now until the scheduled time pick the label. 0 or less is expired and 1 to 20
     * is the late-risk warning. 45 gives 45 minutes, 125 gives 2 hours 5 minutes and 120 gives 2
     * hours. 240 or more gives an empty string, so only the schedule time shows.
     */
    private String formatDepartureCountdown(LocalDateTime scheduled, LocalDateTime now) {
        long minutes = ChronoUnit.MINUTES.between(now, scheduled);

        if (minutes <= 0) {
            return "已过期"; // 已经超过约定时间
        } else if (minutes <= 20) {
            return "有迟到风险";
        } else if (minutes < 60) {
            return minutes + "分钟后出发";
        } else if (minutes < 240) {
            long hours = minutes / 60;
            long remainMinutes = minutes % 60;
            if (remainMinutes > 0) {
                return hours + "小时" + remainMinutes + "分钟后出发";
            } else {
                return hours + "小时后出发";
            }
        } else {
            // 超过4小时直接为空（只展示上方时间）
            return "";
        }
    }


    /**
     * Days are counted between calendar dates, not elapsed hours. At 23:50 now, a pickup at 00:10
     * the next day counts as 1 day and gets the tomorrow label. Any other count, including a
     * negative one for a past date, shows month-day and time.
     */
    private String formatScheduleTime(LocalDateTime scheduled, LocalDateTime now) {
        // 时间部分
        String timePart = scheduled.format(DateTimeFormatter.ofPattern("HH:mm"));

        long days = ChronoUnit.DAYS.between(now.toLocalDate(), scheduled.toLocalDate());

        if (days == 0) {
            return "今天" + timePart;
        } else if (days == 1) {
            return "明天" + timePart;
        } else if (days == 2) {
            return "后天" + timePart;
        } else {
            // 长期预约显示具体日期
            String datePart = scheduled.format(DateTimeFormatter.ofPattern("MM-dd HH:mm"));
            return datePart;
        }
    }

    /**
     * Last step of the grab flow, called by QualificationCheckHandler once the qualification check
     * returns true.
     */
    final void grabOrder(String orderNum, String remark) {
        ApiClient.getInstance()
                .grabOrder(orderNum)
                .enqueue(new SessionHttpCallback<Boolean>(context, null, null) {
                    @Override
                    protected void onBusinessError(ApiResponse2<Boolean> response) {
                        Logger.log("OrderUnitHandler", "抢单失败 - message: " + (response != null ? response.getMessage() : "null"));
                        ToastUtils.showShort("抢单失败");
                    }

                    @Override
                    public void onSuccess(ApiResponse2<Boolean> response) {
                        Logger.log("OrderUnitHandler", "抢单成功回调 - isGrabFragment: " + isGrabFragment + ", orderNum: " + orderNum);
                        ToastUtils.showShort("抢单成功");

                        // 如果设置了回调，直接调用回调，由回调处理跳转逻辑
                        if (grabSuccessListener != null) {
                            Logger.log("OrderUnitHandler", "调用抢单成功回调，由回调处理跳转");
                            // A registered listener replaces both branches below, so this method
                            // opens no screen when one is set.
                            grabSuccessListener.onGrabSuccess(orderNum);
                        } else if (isGrabFragment) {
                            // 只有抢单fragment才处理跳转逻辑
                            Logger.log("OrderUnitHandler", "开始跳转到订单详情页");
                            // The location is only logged; the detail screen opens the same way
                            // whether or not it exists.
                            LocationInfo location = LocationManager2.getInstance().getCurrentTask();
                            if (location != null){
                                Logger.log("OrderUnitHandler","使用当前位置信息跳转 - 纬度: "+location.getLatitude()+", 经度: "+location.getLongitude());
                            }else{
                                Logger.log("OrderUnitHandler","位置信息为空，使用默认值跳转");
                            }
                            
                            // Opens the detail screen with the flag false for the grabbed order,
                            // then posts JUMP_TO_THE_HOME on the default EventBus.
                            NewOrderDetailActivity.launch(activity, false, orderNum);
                            EventBus.getDefault().post(PageKey.JUMP_TO_THE_HOME);
                        } else {
                            // 如果不是抢单fragment，不进行跳转
                            Logger.log("OrderUnitHandler", "不是抢单fragment且无回调，不跳转");
                        }
                    }

                    @Override
                    public void onResponse(Call<ApiResponse2<Boolean>> call, Response<ApiResponse2<Boolean>> response) {
                        // super.onResponse runs first, so the base callback's handling comes
                        // before the refresh check below.
                        super.onResponse(call, response);
                        Logger.log("OrderUnitHandler", "抢单响应 - response.body(): " + (response.body() != null ? "存在" : "null") + 
                                ", isOk(): " + (response.body() != null && response.body().isOk() ? "true" : "false"));
                        // A missing body, or one that is not ok, posts ORDER_LIST on the default
                        // EventBus so the list can be refreshed after a failed grab. This is in
                        // addition to whatever the base callback does.
                        if (response.body() == null || !response.body().isOk()) {
                            Logger.log("OrderUnitHandler", "抢单响应失败，发送刷新事件");
                            EventBus.getDefault().post(PageKey.ORDER_LIST);
                        }
                    }
                });
    }


    /**
     * Epoch milliseconds from the server. bindOrderItem turns this into the "now" behind every
     * relative-time label, so set it before rows are bound.
     */
    public void setServerTime(Long time) {
        this.serverTime = time;
    }

    /**
     * Start of the grab flow. A null or blank order number shows a message and stops. Otherwise a
     * centered popup, shifted 100 pixels up, asks for confirmation. Only on confirm does the
     * qualification request go out, and QualificationCheckHandler continues to grabOrder if the
     * order is allowed.
     */
    public void confirmGrab(View v, String orderNum, String remark) {
        if (orderNum == null || orderNum.trim().isEmpty()) {
            UiHelper.showMessage(activity, "订单号不能为空", false);
            return;
        }
        //弹框
        ConfirmPopup cp = new ConfirmPopup(activity,
                "请确定是否开始抢单，抢单成功后不允许取消，请谨慎操作！",
                () -> {
                    Logger.log("NewOrderDetailActivity", "开始抢单:" + orderNum);
                    ApiClient.getInstance()
                            .checkGrabQualification(orderNum)
                            .enqueue(new QualificationCheckHandler(this, activity, orderNum, remark));
                });
        cp.showAtLocation(v, Gravity.CENTER, 0, -100);
    }


    /**
     * Fills one recycled list row from an order. Views that a row layout may lack are wrapped in
     * Optional or null-checked, while the amount, schedule, channel and distance text views are
     * used without checks. The order type decides whether times count from creation or toward the
     * scheduled pickup.
     */
    public void bindOrderItem(ViewHolder holder, WaitOrderUnit2 order, int position) {
        ImageView starposition = (ImageView) holder.getView(R.id.tv_center_title);
        ImageView endposition = (ImageView) holder.getView(2131363535);
        if (Boolean.TRUE.equals(order.isViewed())) {
            Optional.ofNullable((TextView) holder.getView(R.id.tv_payout_reason))
                    .ifPresent(textView -> textView.setVisibility(View.VISIBLE));
        }

        //订单号
        String orderNum = order.getOrderNo();

        //预约时间
        order.getBookDateTime();
        LocalDateTime scheduledTime = order.getScheduledTime();

        // Every relative label below uses this server-based time, not the device clock.
        LocalDateTime now = UIUtils.epochMillisToLocalDateTime(serverTime);

        //订单金额
        TextView actualAmount = holder.getView(R.id.tv_card_designator);
        TextView distance = holder.getView(R.id.tv_total_amount);
        // Trailing zeros are dropped, so an income of 35.00 shows as 35.
        actualAmount.setText(order.getIncome().stripTrailingZeros().toPlainString());
        Optional.ofNullable(order.getStartPosition()).ifPresent(
                startPosition -> {
                    ((TextView) holder.getView(R.id.tv_car_rule)).setText(startPosition.getAddress());
                }
        );
        Optional.ofNullable(order.getEndPosition()).ifPresent(
                endPosition -> {
                    ((TextView) holder.getView(R.id.tv_card_expire)).setText(endPosition.getAddress());
                }
        );

        //预约时间
        TextView bookDayAndTime = holder.getView(R.id.tv_car_description);
        TextView infoTxt = holder.getView(R.id.tv_card_type);

        // A missing order type maps to UNKNOWN, which is not real-time and so takes the scheduled
        // branch below.
        ServiceType type = order.getOrderType() != null ? ServiceType.parse(order.getOrderType().getValue()) : ServiceType.UNKNOWN;

        boolean isRealTime = ServiceType.REAL_TIME.getValue().equals(type.getValue());
        if (isRealTime) {
            LocalDateTime created = order.getCreateDateTime();
            // Real-time orders show age since creation, or a plain real-time label when there is
            // no creation time.
            bookDayAndTime.setText(created != null ? formatMinutesAgo(created, now) : "实时订单");

            if (infoTxt != null) {
                infoTxt.setText("实时单");
                infoTxt.setTextColor(Color.parseColor("#FF6B35"));
            }
        } else {
            bookDayAndTime.setText(formatScheduleTime(scheduledTime, now));
            if (infoTxt != null) {
                infoTxt.setText(formatDepartureCountdown(scheduledTime, now));
                // Red only in the 1 to 20 minute window, matching the late-risk label from
                // formatDepartureCountdown; expired and later times stay black.
                long diffMins = ChronoUnit.MINUTES.between(now, scheduledTime);
                int color = (diffMins > 0 && diffMins <= 20) ? 0xFFFF0000 : 0xFF000000;
                infoTxt.setTextColor(color);
            }
        }

        // The flight block is hidden first so a recycled row does not keep the previous order's
        // flight details. Only a pick-up order with a flight number shows it again.
        Optional.ofNullable((View) holder.getView(R.id.tv_change_car_desc))
                .ifPresent(fl -> fl.setVisibility(View.GONE));
        // Icons are set for every type because rows are reused. Pick-up starts at a flight icon,
        // drop-off ends at one, and every other type uses location icons at both ends.
        // tv_progress_info shows only for real-time orders.
        Optional.ofNullable(order.getOrderType()).ifPresent(
                orderType -> {
                    // The view held as distance receives the order type's description.
                    distance.setText(orderType.getDesc());
                    TextView xiaoqu = holder.getView(R.id.tv_progress_info);
                    if (ServiceType.REAL_TIME.getValue().equals(orderType.getValue())) {
                        if (xiaoqu != null) {
                            xiaoqu.setVisibility(View.VISIBLE);
                        }
                        starposition.setImageResource(R.mipmap.locat);
                        endposition.setImageResource(R.mipmap.locat);
                    } else if (ServiceType.PICK_UP.getValue().equals(orderType.getValue())) {
                        if (xiaoqu != null) {
                            xiaoqu.setVisibility(View.GONE);
                        }
                        // 接机：起点是航班，终点是定位
                        starposition.setImageResource(R.mipmap.hangbans);
                        endposition.setImageResource(R.mipmap.locat);
                        // 显示航班信息
                        if (!TextUtils.isEmpty(order.getFlightNo())) {
                            View flightInfoLayout = holder.getView(R.id.tv_change_car_desc);
                            Optional.ofNullable(flightInfoLayout).ifPresent(fl -> {
                                LinearLayout layout = (LinearLayout) fl;
                                layout.setVisibility(View.VISIBLE);
                                TextView flightNo = layout.findViewById(R.id.tv_payout_partial);
                                TextView flightDate = layout.findViewById(R.id.tv_countdown_text);
                                flightNo.setText(order.getFlightNo());
                                flightDate.setText(order.getFlightDate());
                            });
                        }
                    } else if (ServiceType.DROP_OFF.getValue().equals(orderType.getValue())) {
                        if (xiaoqu != null) {
                            xiaoqu.setVisibility(View.GONE);
                        }
                        // 送机：起点是定位，终点是航班
                        starposition.setImageResource(R.mipmap.locat);
                        endposition.setImageResource(R.mipmap.hangbans);

                    } else {
                        if (xiaoqu != null) {
                            xiaoqu.setVisibility(View.GONE);
                        }
                        starposition.setImageResource(R.mipmap.locat);
                        endposition.setImageResource(R.mipmap.locat);
                    }
                }
        );
        //渠道
        TextView channelName = holder.getView(R.id.tv_order_number);
        channelName.setVisibility(View.VISIBLE);
        channelName.setText(order.getSource());

        Optional.ofNullable(holder.getView(R.id.tv_booking_plate)).ifPresent(
                view -> {
                    TextView textView = (TextView) view;
                    textView.setVisibility(View.VISIBLE);
                    // Real-time rows show the distance to the pickup point, or hide the view when
                    // it is missing or not positive. Other rows show a dash unless there is an
                    // estimated distance. That value is treated as meters and shown in kilometers
                    // with two decimals rounded up, so 12341 becomes 12.35.
                    if (isRealTime) {
                        Long pickupDist = order.getDistance();
                        if (pickupDist != null && pickupDist > 0) {
                            textView.setText("距起点 " + formatDistance(pickupDist));
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                    } else {
                        textView.setText("-");
                        Optional.ofNullable(order.getEstimateDistance()).ifPresent(o -> {
                            BigDecimal km = new BigDecimal(order.getEstimateDistance())
                                    .movePointLeft(3)
                                    .setScale(2, RoundingMode.UP)
                                    .stripTrailingZeros();
                            textView.setText(String.format("预计%s公里", km.toPlainString()));
                        });
                    }
                });


        Optional.ofNullable(holder.getView(R.id.tv_payout_amount)).ifPresent(view -> {
            // Only a LinearLayout container gets the listener that opens the order detail.
            if (view instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) view;
                Optional.ofNullable((TextView) holder.getView(R.id.tv_payout_reason)).ifPresent(tv -> {
                    if (Boolean.TRUE.equals(order.isViewed())) {
                        tv.setVisibility(View.VISIBLE);
                    }
                });
                linearLayout.setOnClickListener(new OrderDetailClickListener(this, order, orderNum));


            }
        });

        Optional.ofNullable((TextView) holder.getView(R.id.tv_change_reason)).ifPresent(textView -> {
            textView.setVisibility(View.VISIBLE);
            // Needs a non-null car type on every order; only the view is guarded here.
            textView.setText(order.getCarType().getDesc());
        });

        TextView youxianTxt = holder.getView(R.id.tv_carpool_name);
        // Grab-list rows hide the tv_carpool_name label and countdown icon. Other lists instead
        // offer the assign button, but only to accounts where CheTouFlags.isCheTou() is true.
        if(isGrabFragment){
            youxianTxt.setVisibility(View.GONE);
            Optional.ofNullable((ImageView) holder.getView(R.id.iv_countdown_icon))
                    .ifPresent(pic -> pic.setVisibility(View.GONE));
        }else {
            /**判断账号是否为车头**/
            boolean canChuiTou = CheTouFlags.isCheTou();
            Optional.ofNullable((Button) holder.getView(R.id.tv_payout_title)).ifPresent(view -> {
                if (!canChuiTou) {
                    // INVISIBLE rather than GONE keeps the button's space in the row layout.
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    // The assign listener gets the activity, the button and this row's order
                    // number.
                    view.setOnClickListener(new DriverAssignClickListener(activity, view, orderNum));
                }
            });
        }

    }  // ← bindOrderItem 方法结束

    /**
     * 设置抢单成功回调
     */
    public void setOnGrabSuccessListener(GrabSuccessListener listener) {
        // Checked in grabOrder's success path; passing null brings back the built-in navigation.
        this.grabSuccessListener = listener;
    }

    /**
     * 设置 activity（延迟初始化）
     */
    public void setActivity(FragmentActivity activity) {
        // Needed before confirmGrab or any row tap, because popups, messages and screen launches
        // all use it.
        this.activity = activity;
    }

    /**
     * 设置 isGrabFragment（延迟初始化）
     */
    public void setGrabFragment(boolean grabFragment) {
        // Read at bind time, at tap time and after a successful grab, so a change also affects
        // rows already bound.
        this.isGrabFragment = grabFragment;
    }


    public void setContext(Context context) {
        // The only place context is set; grabOrder hands it to its callback.
        this.context = context;
    }

}
