/*
 * Turns one WaitOrderUnit into the text, icons and visibility of a waiting-order row, and wires up
 * the row's detail, transfer and grab actions. bindOrderItem measures every relative time against
 * the stored server time, using four private formatters: order age, appointment day, departure
 * countdown and distance. On confirmation, confirmGrab hands a checkOrder request to an
 * OrderGrabCheckCallback that holds this handler. grabOrder sends lockOrder and, on success,
 * either passes the order number to a registered GrabSuccessListener or, inside the grab fragment,
 * opens the order detail screen. A failed lock reply posts ORDER_LIST on the EventBus.
 */
package com.pelvofen.netcar.helper;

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
import com.pelvofen.netcar.activity.NewOrderDetailActivity;
import com.pelvofen.netcar.api.ApiClient;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.dialog.AssignDriverClickListener;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.popup.TipPopup;
import com.pelvofen.netcar.resp.ParameterUtil;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.pelvofen.netcar.resp.enums.RefreshEvent;
import com.pelvofen.netcar.resp.index.PositionVo;
import com.pelvofen.netcar.resp.order.WaitOrderUnit;
import com.pelvofen.netcar.utility.UiHelper;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds one waiting-order list row and runs the grab flow: confirm popup, then check request, then
 * lock request. context, activity, isGrabFragment and serverTime come only from setters or the
 * constructor, so they must be set before binding or grabbing.
 */
public class GrabOrderHandler {
    protected Context context;
    /**
     * Converted by UIUtils.toLocalDateTime into the reference time for each bound row, so every
     * row bound between two setServerTime calls shares the same reference.
     */
    private Long serverTime;
    private GrabSuccessListener grabSuccessListener;
    /**
     * Decides two things: the row layout (order id and grab icon hidden, or a transfer button
     * shown) and whether a successful grab opens the detail screen when no listener is set.
     */
    boolean isGrabFragment;
    double latitude = 0.0;
    double longitude = 0.0;
    FragmentActivity activity;

    /**
     * Receives the order number after lockOrder succeeds; once registered, it takes the place of
     * the built-in navigation in grabOrder.
     */
    public interface GrabSuccessListener {
        void onGrabSuccess(String orderNum);
    }

    public GrabOrderHandler() {
    }

    public GrabOrderHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Whole minutes between creation and now pick the label: zero or negative gives the
     * just-ordered text, 45 gives "45分钟前下单", 150 gives 150/60 = 2 hours, and 1440 or more shows
     * the creation month, day and time.
     */
    private String describeOrderAge(LocalDateTime createTime, LocalDateTime now) {
        long minutesSince = ChronoUnit.MINUTES.between(createTime, now);
        if (minutesSince <= 0) return "刚刚下单";
        if (minutesSince < 60) return minutesSince + "分钟前下单";
        if (minutesSince < 1440) return (minutesSince / 60) + "小时前下单";
        return "下单于 " + createTime.format(DateTimeFormatter.ofPattern("MM-dd HH:mm"));
    }

    /**
     * distance is unboxed by the comparison, so it must be non-null; bindOrderItem only calls this
     * with a positive value. For example, 999 stays in metres, 1234 becomes 1.234 then rounds
     * HALF_UP to 1.2 km, and 2000 becomes 2.0 then strips to "2公里".
     */
    private String formatDistance(Long distance) {
        if (distance < 1000) return "距离您" + distance + "米";
        BigDecimal km = new BigDecimal(distance).movePointLeft(3)
                .setScale(1, RoundingMode.HALF_UP).stripTrailingZeros();
        return "距离您" + km.toPlainString() + "公里";
    }

    /**
     * Minutes until departure: zero or less is expired, 1 to 20 is at risk of lateness, 21 to 59
     * is shown in minutes, 135 gives 2 hours 15 minutes, 120 drops the minutes part, and 240 or
     * more returns an empty label.
     */
    private String describeDeparture(LocalDateTime bookTime, LocalDateTime now) {
        long minutesUntil = ChronoUnit.MINUTES.between(now, bookTime);
        if (minutesUntil <= 0) return "已过期";
        if (minutesUntil <= 20) return "有迟到风险";
        if (minutesUntil < 60) return minutesUntil + "分钟后出发";
        if (minutesUntil < 240) {
            long hours = minutesUntil / 60;
            long mins = minutesUntil % 60;
            return mins > 0 ? hours + "小时" + mins + "分钟后出发" : hours + "小时后出发";
        }
        return "";
    }

    /**
     * Counts calendar days rather than 24-hour spans, so at 23:50 a booking for 00:10 the next day
     * reads "明天00:10". Past dates and dates three or more days ahead fall through to month-day
     * form.
     */
    private String formatAppointmentTime(LocalDateTime bookTime, LocalDateTime now) {
        String hhmm = bookTime.format(DateTimeFormatter.ofPattern("HH:mm"));
        long daysUntil = ChronoUnit.DAYS.between(now.toLocalDate(), bookTime.toLocalDate());
        if (daysUntil == 0) return "今天" + hhmm;
        if (daysUntil == 1) return "明天" + hhmm;
        if (daysUntil == 2) return "后天" + hhmm;
        return bookTime.format(DateTimeFormatter.ofPattern("MM-dd HH:mm"));
    }

    /**
     * 抢单
     * @param orderNum 订单号
     */
    final void grabOrder(String orderNum, String behavior) {
        // context must already be set.
        ApiClient.getApiService().lockOrder(orderNum).enqueue(new EntityHttpCallback<Boolean>(context, null, null) {
            // The body may be null here, so the log reads the message defensively; the user sees
            // only a generic failure toast.
            @Override
            protected void codeFailRequired(BaseEntityV1<Boolean> body) {
                LogUtil.log("OrderUnitHandler", "抢单失败 - message: " + (body != null ? body.getMessage() : "null"));
                ToastUtils.showShort("抢单失败");
            }

            @Override
            public void onResponse(Call<BaseEntityV1<Boolean>> call, Response<BaseEntityV1<Boolean>> response) {
                // The base handling runs first. When response.body() is null or not ok, the
                // ORDER_LIST refresh event follows so the list can drop the order.
                super.onResponse(call, response);
                LogUtil.log("OrderUnitHandler", "抢单响应 - response.body(): " + (response.body() != null ? "存在" : "null") + ", isOk(): " + (response.body() != null && response.body().isOk() ? "true" : "false"));
                if (response.body() == null || !response.body().isOk()) {
                    LogUtil.log("OrderUnitHandler", "抢单响应失败，发送刷新事件");
                    EventBus.getDefault().post(RefreshEvent.ORDER_LIST);
                }
            }

            // A registered listener wins. Otherwise only the grab fragment navigates, launching
            // the detail screen with false and the order number and then posting JUMP_TO_THE_HOME;
            // any other screen only logs.
            @Override
            public void onSuccess(BaseEntityV1<Boolean> body) {
                LogUtil.log("OrderUnitHandler", "抢单成功回调 - isGrabFragment: " + isGrabFragment + ", orderNum: " + orderNum);
                ToastUtils.showShort("抢单成功");
                if (grabSuccessListener != null) {
                    LogUtil.log("OrderUnitHandler", "调用抢单成功回调，由回调处理跳转");
                    grabSuccessListener.onGrabSuccess(orderNum);
                } else if (isGrabFragment) {
                    LogUtil.log("OrderUnitHandler", "开始跳转到订单详情页");
                    // The position is read only for the log lines below; the launch call does not
                    // receive it.
                    PositionVo lastLocation = GlobalLocationManager.getInstance().getPosition();
                    if (lastLocation != null) {
                        LogUtil.log("OrderUnitHandler", "使用当前位置信息跳转 - 纬度: " + lastLocation.getLatitude() + ", 经度: " + lastLocation.getLongitude());
                    } else {
                        LogUtil.log("OrderUnitHandler", "位置信息为空，使用默认值跳转");
                    }
                    NewOrderDetailActivity.launch(activity, false, orderNum);
                    EventBus.getDefault().post(RefreshEvent.JUMP_TO_THE_HOME);
                } else {
                    LogUtil.log("OrderUnitHandler", "不是抢单fragment且无回调，不跳转");
                }
            }
        });
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setGrabFragment(boolean grabFragment) {
        isGrabFragment = grabFragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Call this before bindOrderItem, because its value becomes the reference time for every label
     * in the row.
     */
    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }



    /**
     * 抢单确认弹窗
     */
    public void confirmGrab(View window,String orderNumber,String behavior) {
        // A null or whitespace-only number stops here with a toast, before any popup is shown or
        // request sent.
        if (orderNumber == null || orderNumber.trim().isEmpty()){
            UiHelper.showToast(activity, "订单号不能为空", false);
            return;
        }
        // The lambda runs only when the user confirms in the popup, which is centred over window
        // and raised 100 pixels.
        new TipPopup(activity, "请确定是否开始抢单，抢单成功后不允许取消，请谨慎操作！", () -> {
            LogUtil.log("NewOrderDetailActivity", "开始抢单:" + orderNumber);
            ApiClient.getApiService().checkOrder(orderNumber).enqueue(new OrderGrabCheckCallback(this, activity, orderNumber, behavior));
        }).showAtLocation(window, Gravity.CENTER, 0, -100);
    }


    /**
     * 订单列表item 的绑定
     */
    public void bindOrderItem(ViewHolder holder, WaitOrderUnit item, int position) {
        ImageView listItemStartIcon = holder.getView(R.id.iv_star_icon);
        ImageView listItemEndIcon = holder.getView(R.id.iv_end_icon);
        //添加是否已读
        Optional.ofNullable((TextView) holder.getView(R.id.tv_seen)).ifPresent(seen-> seen.setVisibility(Boolean.TRUE.equals(item.getIsViewed()) ? View.VISIBLE : View.GONE));
        String orderId = item.getOrderNo();//订单号
        item.getBookTime();//预约时间
        LocalDateTime bookeDate = item.booKTime();//预约时间
        // Every relative label below is measured against this reference time, which is built from
        // the server time set by setServerTime.
        LocalDateTime now = UIUtils.toLocalDateTime(this.serverTime);

        TextView income = holder.getView(R.id.tv_income);//收益
        TextView orderTypeDesc = holder.getView(R.id.tv_order_type_desc);     //订单类型
        // stripTrailingZeros plus toPlainString turns 30.00 into "30" rather than "3E+1", and
        // 25.50 into "25.5".
        income.setText(item.getIncome().stripTrailingZeros().toPlainString());

        // Both addresses are cleared first, so a recycled row does not keep the previous item's
        // text when this item lacks a start or end position.
        holder.setText(R.id.tv_star_address, "").setText(R.id.tv_end_address, "");
        //订单起始地址
        Optional.ofNullable(item.getStartPosition()).ifPresent(positionVo -> {
            //订单出发详细地址
            TextView tvStarAddress = holder.getView(R.id.tv_star_address);
            tvStarAddress.setText(positionVo.getDetail());
        });
        //订单结束地址
        Optional.ofNullable(item.getEndPosition()).ifPresent(positionVo -> {
            //订单目的地详细地址
            TextView tvStarAddress = holder.getView(R.id.tv_end_address);
            tvStarAddress.setText(positionVo.getDetail());
        });



        //时间显示：实时单显示下单相对时间，预约单显示预约时间
        TextView orderTime = holder.getView(R.id.tv_time);
        TextView surplusTime = holder.getView(R.id.tv_surplus_time);

        // A missing type falls back to UNKNOWN, which is not real-time, so such an order takes the
        // booked branch below.
        OrderTypeEnum orderType = item.getOrderType() != null
                ? OrderTypeEnum.parse(item.getOrderType().getValue())
                : OrderTypeEnum.UNKNOWN;
        boolean isRealTime = OrderTypeEnum.REAL_TIME.getValue().equals(orderType.getValue());

        if (isRealTime) {
            LocalDateTime createTime = item.createDateTime();
            // A real-time order shows how long ago it was created, or a fixed label when the
            // creation time is missing, and its side label is a fixed orange tag.
            orderTime.setText(createTime != null ? describeOrderAge(createTime, now) : "实时订单");
            if (surplusTime != null) {
                surplusTime.setText("实时单");
                surplusTime.setTextColor(Color.parseColor("#FF6B35"));
            }
        } else {
            orderTime.setText(formatAppointmentTime(bookeDate, now));
            if (surplusTime != null) {
                surplusTime.setText(describeDeparture(bookeDate, now));
                long minsUntil = ChronoUnit.MINUTES.between(now, bookeDate);
                // Red covers the same 1 to 20 minute window that describeDeparture labels as at
                // risk; past departures and later ones stay black.
                surplusTime.setTextColor(minsUntil > 0 && minsUntil <= 20 ? Color.RED : Color.BLACK);
            }
        }

        // The flight row is shown again below only for a pick-up with a flight.
        Optional.ofNullable((View) holder.getView(R.id.liner_layout_flight)).ifPresent(liner -> liner.setVisibility(View.GONE));
        // The description, the tag and the icons change only when the item has a type. The flight
        // icon goes on the start for pick-ups and on the end for drop-offs.
        Optional.ofNullable(item.getOrderType()).ifPresent(orderTypeEnum -> {
            orderTypeDesc.setText(orderTypeEnum.getDesc());
            TextView realTimeTag = holder.getView(R.id.tv_real_time_tag);
            if (OrderTypeEnum.REAL_TIME.getValue().equals(orderTypeEnum.getValue())) {
                if (realTimeTag != null) realTimeTag.setVisibility(View.VISIBLE);
                listItemStartIcon.setImageResource(R.mipmap.locat);
                listItemEndIcon.setImageResource(R.mipmap.locat);
            } else if (OrderTypeEnum.PICK_UP.getValue().equals(orderTypeEnum.getValue())) {
                if (realTimeTag != null) realTimeTag.setVisibility(View.GONE);
                listItemStartIcon.setImageResource( R.mipmap.hangbans);
                listItemEndIcon.setImageResource(R.mipmap.locat);
                //航班单的编号和日期
                if (!TextUtils.isEmpty(item.getFlightNo())){
                    Optional.ofNullable((View) holder.getView(R.id.liner_layout_flight)).ifPresent(liner -> {
                                liner.setVisibility(View.VISIBLE);

                                TextView flighNo = liner.findViewById(R.id.tv_flight);
                                TextView flightDate = liner.findViewById(R.id.tv_flight_date);
                                flighNo.setText(item.getFlightNo());
                                flightDate.setText(item.getFlightDate());
                            }
                    );
                }
            } else if (OrderTypeEnum.DROP_OFF.getValue().equals(orderTypeEnum.getValue())) {
                if (realTimeTag != null) realTimeTag.setVisibility(View.GONE);
                listItemStartIcon.setImageResource(R.mipmap.locat);
                listItemEndIcon.setImageResource(R.mipmap.hangbans);
            } else {
                if (realTimeTag != null) realTimeTag.setVisibility(View.GONE);
                listItemStartIcon.setImageResource(R.mipmap.locat);
                listItemEndIcon.setImageResource(R.mipmap.locat);
            }
        });

        TextView source = holder.getView(R.id.tv_source);
        source.setVisibility(View.VISIBLE);
        source.setText(item.getSource());

        Optional.ofNullable((TextView) holder.getView(R.id.tv_distance)).ifPresent(distanceText -> {
            distanceText.setVisibility(View.VISIBLE);
            // A real-time order shows the distance to its start only when that distance is
            // positive; otherwise the field is hidden.
            if (isRealTime) {
                Long distance = item.getDistance();
                if (distance != null && distance > 0) {
                    distanceText.setText("距起点 " + formatDistance(distance));
                } else {
                    distanceText.setVisibility(View.GONE);
                }
            } else {
                distanceText.setText("-");
                // The estimate is in metres and rounds up to two decimals in kilometres: 1234
                // gives 1.24, and 1000 strips to 1.
                Optional.ofNullable(item.getEstimateDistance()).ifPresent(estimate -> {
                    BigDecimal estimateDistance = new BigDecimal(item.getEstimateDistance().longValue())
                            .movePointLeft(3).setScale(2, RoundingMode.UP).stripTrailingZeros();
                    distanceText.setText(String.format("预计%s公里", estimateDistance.toPlainString()));
                });
            }
        });

        // The click listener is attached only when the view really is a LinearLayout.
        Optional.ofNullable(holder.getView(R.id.ll_go_details)).ifPresent(line -> {
            if (line instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) line;
                //跳转至详情
                linearLayout.setOnClickListener(new WaitOrderClickListener(this, item, orderId));
            }
        });
        Optional.ofNullable((TextView) holder.getView(R.id.tv_car_type)).ifPresent(carType ->{
            carType.setVisibility(View.VISIBLE);
            carType.setText(item.getCarType().getDesc());
        });
        TextView orderNum = holder.getView(R.id.tv_order_id);
        if (isGrabFragment) {
            orderNum.setVisibility(View.GONE);
            Optional.ofNullable((ImageView) holder.getView(R.id.iv_grab_order)).ifPresent(grabOrder -> {
                    grabOrder.setVisibility(View.GONE);
            });
        } else {
            boolean isCheTou = ParameterUtil.isCheTou();
            Optional.ofNullable((Button) holder.getView(R.id.btn_transfer)).ifPresent(bid -> {
                // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
                // shift between the two cases.
                if (!isCheTou) {
                    bid.setVisibility(View.INVISIBLE);
                } else {
                    bid.setVisibility(View.VISIBLE);
                    bid.setOnClickListener(new AssignDriverClickListener(activity, bid, orderId));
                }
            });
        }
    }

    /**
     * 设置抢单成功回调
     *
     * @param listener 回调监听器
     */
    public void setOnGrabSuccessListener(GrabSuccessListener listener) {
        // Passing null restores the built-in behaviour that depends on isGrabFragment.
        this.grabSuccessListener = listener;
    }

    /**
     * 设置当前纬度
     *
     * @param latitude 当前纬度
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

}
