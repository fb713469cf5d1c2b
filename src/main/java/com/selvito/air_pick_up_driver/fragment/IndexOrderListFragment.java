/*
 * Shows a pull-to-refresh, load-more list of driver orders, limited to today's orders or not
 * depending on todayOnly. loadOrders fetches pages of ten from ApiClient, stores each page
 * reversed at the front of orderList and notifies the adapter built in setupRecyclerView, whose
 * convert fills each row and wires the copy, call, note, reassign and detail actions. pageIndex is
 * shared state: refresh, becoming visible and some EventBus PageKey events reset it to 1, and each
 * non-empty response advances it. initView has to run before any load, because it binds the views,
 * builds the adapter and registers for events.
 */
package com.selvito.air_pick_up_driver.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.activity.NewOrderDetailActivity;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.base_tools.ViewClickUtils;
import com.selvito.air_pick_up_driver.dialog.DriverAssignClickListener;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.CheTouFlags;
import com.selvito.air_pick_up_driver.model.enums.CarType;
import com.selvito.air_pick_up_driver.model.enums.OrderStatus;
import com.selvito.air_pick_up_driver.model.enums.PageKey;
import com.selvito.air_pick_up_driver.model.enums.ServiceType;
import com.selvito.air_pick_up_driver.model.message.OrderUnitVo2;
import com.selvito.air_pick_up_driver.model.message.PageInfo2;
import com.selvito.air_pick_up_driver.popup.ConfirmPopup;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own SwipeToLoadLayout listener for both gestures; initView registers this instance
 * for refresh and load-more.
 */
public class IndexOrderListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Both permissions are checked by hasRequiredPermissions before a passenger can be dialed; if
     * any one is missing, callPassenger requests the whole array.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION};
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout loadLayout = null;
    @BindView(R.id.rl_today)
    RecyclerView rl_today = null;
    @BindView(R.id.rl_kong)
    RelativeLayout rl_kong = null;
    /**
     * Sent to the list request as-is, and also checked in taskRefreshEvent so that INDEX_TODAY
     * reloads only instances where it is true.
     */
    private final boolean todayOnly;
    /**
     * Next page number to request, starting at 1. It only moves forward after a response with
     * records, so an empty later page leaves it unchanged and the next load-more asks for the same
     * page again.
     */
    private AtomicInteger pageIndex = new AtomicInteger(1);
    private CommonAdapter<OrderUnitVo2> orderAdapter = null;
    /**
     * Backing list handed to the adapter, so changing it and then calling notifyDataSetChanged is
     * how rows update. It holds records in reverse server order, which the reversed layout manager
     * turns back into server order on screen.
     */
    private ArrayList<OrderUnitVo2> orderList = new ArrayList<>();
    private FragmentActivity hostActivity = null;
    /**
     * Server timestamp from the latest successful response; bindOrderStatus compares each booking
     * time against it to choose the status color.
     */
    private Long lastTimestamp = null; // 接口返回的时间戳

    /**
     * Android recreates fragments through the no-argument constructor, so a restored instance gets
     * todayOnly set to true.
     */
    public IndexOrderListFragment() {
        this(true);
    }

    public IndexOrderListFragment(boolean todayOnly) {
        this.todayOnly = todayOnly;
    }

    /**
     * Labels the booking time by calendar-day difference, not elapsed hours. At 23:50, an order at
     * 00:10 the next day gives daysDiff 1 and the text "明天 00:10". Differences of -1, 0, 1 and 2
     * get a word prefix; anything else, such as 3 or -2, gets "MM月dd日 HH:mm". Any exception,
     * including a parse failure, returns bookTime unchanged.
     */
    private String formatOrderTime(String bookTime) {
        try {
            LocalDateTime orderTime = UIUtils.parseChineseDateTime(bookTime, "yyyy-MM-dd HH:mm");
            LocalDateTime now = LocalDateTime.now();

            // 格式化时间部分（HH:mm 格式）
            String timePart = orderTime.format(DateTimeFormatter.ofPattern("HH:mm"));

            // 计算日期差异
            long daysDiff = ChronoUnit.DAYS.between(now.toLocalDate(), orderTime.toLocalDate());

            // 根据日期差异返回不同的格式
            if (daysDiff == 0) {
                return "今天 " + timePart;
            } else if (daysDiff == 1) {
                return "明天 " + timePart;
            } else if (daysDiff == 2) {
                return "后天 " + timePart;
            } else if (daysDiff == -1) {
                return "昨天 " + timePart;
            } else {
                // 更远的日期使用 "MM月dd日 HH:mm" 格式
                return orderTime.format(DateTimeFormatter.ofPattern("MM月dd日 HH:mm"));
            }
        } catch (Exception e) {
            // 如果解析失败，返回原始时间字符串
            return bookTime;
        }
    }

    /**
     * Checks the permissions through the package manager for this app's own package name. The
     * first one not granted returns false, so true means every listed permission is granted.
     */
    private boolean hasRequiredPermissions() {
        PackageManager packageManager = this.getActivity().getPackageManager();
        // 判断权限集合
        for (String permission : IndexOrderListFragment.REQUIRED_PERMISSIONS) {
            // 检查权限是否被允许
            int checkPermission = packageManager.checkPermission(permission, this.getActivity().getPackageName());
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置RecyclerView的布局和适配器
     */
    private void setupRecyclerView() {
        // The third argument turns on reverseLayout, so index 0 is drawn at the bottom. That is
        // why loadOrders reverses each page and inserts it at the front.
        rl_today.setLayoutManager(new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, true));
        orderAdapter = new CommonAdapter<OrderUnitVo2>(this.getActivity(), R.layout.list_empty_view, orderList) {
            @Override
            protected void convert(ViewHolder holder, final OrderUnitVo2 orderUnit, int position) {
                ImageView iv_photo = holder.getView(R.id.iv_photo);
                TextView start_position = holder.getView(R.id.start_position);
                TextView end_position = holder.getView(R.id.end_position);
                TextView tv_car_comfort = holder.getView(R.id.tv_car_comfort);
                TextView tv_risk_order = holder.getView(R.id.tv_risk_order);
                LinearLayout ll_order = holder.getView(R.id.ll_order);
                TextView tv_more = holder.getView(R.id.tv_more);
                // 预计里程和耗时
                TextView order_mileage = holder.getView(R.id.order_mileage);

                // Row views are recycled, so each optional view below is set to both VISIBLE and
                // GONE across its branches instead of relying on its previous state. The mileage
                // line starts hidden and appears only when the status value is below ON_CAR and a
                // mileage is present.
                OrderStatus orderStatus = OrderStatus.create(orderUnit.getStatus());
                order_mileage.setVisibility(View.GONE);
                if (OrderStatus.ON_CAR.getValue() > orderUnit.getStatus()) {
                    Optional.ofNullable(orderUnit.getEstimateMileage()).ifPresent(mileage -> {
                        order_mileage.setVisibility(View.VISIBLE);
                        order_mileage.setText(String.format("预计%skm 耗时%s分钟", orderUnit.getEstimateMileage(), orderUnit.getEstimateTime()));
                    });
                }
                TextView tv_kind = holder.getView(R.id.tv_kind);
                ServiceType serviceType = orderUnit.getParsedOrderType();
                tv_kind.setText(serviceType.getDesc());
                // 途经点
                TextView waypoint_count = holder.getView(R.id.waypoint_count);
                // 收入
                ((TextView) holder.getView(R.id.order_income)).setText(orderUnit.getIncome());

                // 订单号
                TextView orderNo = holder.getView(R.id.orderNo);
                String orderId = orderUnit.getOrderId();
                // Copies the order number on ACTION_DOWN. The listener returns false in both
                // cases, so it never consumes the touch and normal touch handling continues.
                orderNo.setOnTouchListener((view, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 复制到剪切板
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("订单号", orderId);
                        clipboard.setPrimaryClip(clip);

                        Toast.makeText(getContext(), "订单号已复制到剪切板", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    return false;
                });
                orderNo.setText(orderId);

                // 乘客手机号
                TextView passengerPhone = holder.getView(R.id.passenger_phone);
                View passengerPhoneLayout = holder.getView(R.id.layout_passenger_phone);
                String phone = orderUnit.getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    passengerPhone.setText(phone);
                    passengerPhoneLayout.setVisibility(View.VISIBLE);
                } else {
                    passengerPhoneLayout.setVisibility(View.GONE);
                }

                // 锁单标识
                Boolean locked = orderUnit.isLocked();
                ImageView iv_lock = holder.getView(R.id.weixiu_label);
                // A locked order disables the payout button, relabels it and shows the lock icon.
                // Both views are null-checked because the layout may not contain them.
                if (Boolean.TRUE.equals(locked)) {
                    Button tvBtn = holder.getView(R.id.tv_payout_title);
                    if (tvBtn != null) {
                        tvBtn.setEnabled(false);
                        tvBtn.setText("已锁单");
                        tvBtn.setBackgroundColor(ContextCompat.getColor(mContext, R.color.mtrl_btn_bg_color_selector));
                    }
                    if (iv_lock != null) {
                        iv_lock.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (iv_lock != null) {
                        iv_lock.setVisibility(View.GONE);
                    }
                }

                // 改派按钮处理
                RelativeLayout rl_driver_assign = holder.getView(R.id.rl_driver_assign);
                // The reassign container starts hidden each time and is shown only in the isCheTou
                // branch, when the order is not locked and its status is WAIT_FOR_ASSIGN,
                // TAKE_ORDER or CHANGE_OTHER_DRIVER.
                rl_driver_assign.setVisibility(View.GONE);

                // When CheTouFlags.isCheTou() is true, the row shows a colored car-grade text, the
                // reassign button and the note layout layout_passenger_note. Otherwise it adjusts
                // margins and uses ll_car_level and layout_passenger_note1.
                if (CheTouFlags.isCheTou()) {
                    CarType carType = orderUnit.getParsedBookCarGrade();

                    tv_car_comfort.setText(orderUnit.getBookCarGrade() != null ? orderUnit.getBookCarGrade().getDesc() : "");
                    if (carType == CarType.COMFORT) {
                        tv_car_comfort.setTextColor(Color.GREEN);
                    } else if (carType == CarType.LUXUR) {
                        tv_car_comfort.setTextColor(Color.BLACK);
                    } else if (carType == CarType.BUSINESS) {
                        tv_car_comfort.setTextColor(Color.CYAN);
                    }
                    Button tvBtn = holder.getView(R.id.tv_payout_title);
                    // 未锁单且处于等待派单、已接单、改派中状态时显示改派按钮
                    if (!Boolean.TRUE.equals(locked) && (orderStatus == OrderStatus.WAIT_FOR_ASSIGN ||
                            orderStatus == OrderStatus.TAKE_ORDER ||
                            orderStatus == OrderStatus.CHANGE_OTHER_DRIVER)) {
                        rl_driver_assign.setVisibility(View.VISIBLE);
                        tvBtn.setOnClickListener(new DriverAssignClickListener(hostActivity, tvBtn, orderId));
                    }

                    // 处理乘客备注按钮显示
                    LinearLayout layoutPassengerNote = holder.getView(R.id.layout_passenger_note);
                    if (orderUnit.getRemark() == null || orderUnit.getRemark().isEmpty()) {
                        layoutPassengerNote.setVisibility(View.GONE);
                    } else {
                        layoutPassengerNote.setVisibility(View.VISIBLE);
                        layoutPassengerNote.setBackgroundColor(ContextCompat.getColor(mContext, R.color.mtrl_calendar_selected_range));
                        layoutPassengerNote.setOnClickListener(v -> showPassengerNote(orderUnit.getRemark()));
                    }

                } else {
                    // 调整layout_body的底部外边距为10dp
                    LinearLayout layoutBody = holder.getView(R.id.layout_body);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layoutBody.getLayoutParams();
                    if (layoutParams != null) {
                        // 将dp转换为像素值
                        int marginInPixels = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                        layoutParams.bottomMargin = marginInPixels;
                        layoutBody.setLayoutParams(layoutParams);
                    }

                    LinearLayout ll_car_level = holder.getView(R.id.ll_car_level);
                    TextView tv_car_level = holder.getView(R.id.tv_car_level);
                    if (orderUnit.getBookCarGrade() != null) {
                        tv_car_level.setText(orderUnit.getBookCarGrade().getDesc());
                        ll_car_level.setVisibility(View.VISIBLE);
                    } else {
                        ll_car_level.setVisibility(View.GONE);
                    }

                    // 处理乘客备注按钮显示
                    LinearLayout layoutPassengerNote = holder.getView(R.id.layout_passenger_note1);
                    if (orderUnit.getRemark() == null || orderUnit.getRemark().isEmpty()) {
                        layoutPassengerNote.setVisibility(View.GONE);
                    } else {
                        layoutPassengerNote.setVisibility(View.VISIBLE);

                        // 设置备注内容到tv_passenger_note1
                        TextView tvPassengerNote = holder.getView(R.id.tv_passenger_note1);
                        if (tvPassengerNote != null) {
                            tvPassengerNote.setText(orderUnit.getRemark());
                        }

                        layoutPassengerNote.setOnClickListener(v -> showPassengerNote(orderUnit.getRemark()));
                    }
                }

                // 处理时间显示，统一相对时间处理
                TextView tv_order_date = holder.getView(R.id.tv_order_date);
                TextView tv_flight_no = holder.getView(R.id.tv_flight_no);
                TextView tv_flight_date = holder.getView(R.id.tv_flight_date);
                TextView tv_eta_time = holder.getView(R.id.tv_eta_time);
                View layout_airport = holder.getView(R.id.layout_airport);
                View layout_airport1 = holder.getView(R.id.layout_airport1);
                View layout_airport2 = holder.getView(R.id.layout_airport2);


                // Pickup orders show the flight number, flight date and "计划降落". Station pickups
                // show "计划到站" and hide the flight layouts. Any other service type hides all
                // airport layouts and the destination row.
                if (ServiceType.PICK_UP == serviceType) {
                    tv_flight_no.setText(orderUnit.getFlightNo());
                    tv_flight_date.setText(orderUnit.getFlightDate());
                    layout_airport.setVisibility(View.VISIBLE);
                    layout_airport1.setVisibility(View.VISIBLE);
                    TextView order_time = holder.getView(R.id.order_time);
                    TextView destination = holder.getView(R.id.tv_mudi);
                    View layout_destination1 = holder.getView(R.id.layout_destination1);
                    order_time.setText(orderUnit.getBookTime());
                    destination.setText("计划降落");
                    layout_destination1.setVisibility(View.VISIBLE);
                    // 延迟时间
                    if (orderUnit.getDelayTime() != null && orderUnit.getDelayTime() > 0) {
                        tv_eta_time.setText(orderUnit.getDelayTime() + "分钟接机");
                        layout_airport2.setVisibility(View.VISIBLE);
                    } else {
                        layout_airport2.setVisibility(View.GONE);
                    }
                } else if (ServiceType.MEET_STATION == serviceType) {
                    TextView order_time = holder.getView(R.id.order_time);
                    TextView destination = holder.getView(R.id.tv_mudi);
                    View layout_destination1 = holder.getView(R.id.layout_destination1);
                    order_time.setText(orderUnit.getBookTime());
                    destination.setText("计划到站");
                    layout_destination1.setVisibility(View.VISIBLE);
                    if (orderUnit.getDelayTime() != null && orderUnit.getDelayTime() > 0) {
                        tv_eta_time.setText(orderUnit.getDelayTime() + "分钟接站");
                        layout_airport2.setVisibility(View.VISIBLE);
                    } else {
                        layout_airport2.setVisibility(View.GONE);
                    }
                    layout_airport.setVisibility(View.GONE);
                    layout_airport1.setVisibility(View.GONE);
                } else {
                    layout_airport.setVisibility(View.GONE);
                    layout_airport1.setVisibility(View.GONE);
                    layout_airport2.setVisibility(View.GONE);
                    View layout_destination1 = holder.getView(R.id.layout_destination1);
                    layout_destination1.setVisibility(View.GONE);
                }

                Integer waypointCount = orderUnit.getWaypointCount();
                // A null or zero count hides the label; 2 shows "2途经点".
                if (waypointCount != null && waypointCount > 0) {
                    waypoint_count.setText(waypointCount + "途经点");
                    waypoint_count.setVisibility(View.VISIBLE);
                } else {
                    waypoint_count.setVisibility(View.GONE);
                }

                // 统一格式化时间显示
                tv_order_date.setText(formatOrderTime(orderUnit.getBookTime()));
                Optional.ofNullable(orderUnit.getStartPosition()).ifPresent(pos ->
                        start_position.setText(pos.getAddress()));
                Optional.ofNullable(orderUnit.getEndPosition()).ifPresent(pos ->
                        end_position.setText(pos.getAddress()));

                // 接单渠道
                tv_more.setVisibility(View.VISIBLE);
                tv_more.setText(orderUnit.getChannel());

                // 订单状态
                bindOrderStatus(tv_risk_order, orderUnit);

                ll_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks within 1000 ms of a previous one on this view are ignored. The
                        // lock is read again at click time, so a locked order never opens the
                        // detail screen.
                        if (ViewClickUtils.isFastClick(view, 1000L)) return;
                        // 如果被锁单，不支持任何操作
                        Boolean locked = orderUnit.isLocked();
                        if (Boolean.TRUE.equals(locked)) {
                            ToastUtils.showShort("该订单已被队长锁单，不支持操作，有疑问可联系队长");
                            return;
                        }
                        NewOrderDetailActivity.launch(IndexOrderListFragment.this.getActivity(), orderId);
                    }
                });

                // Tapping the photo goes through callPassenger, which checks permissions and an
                // empty phone number before showing the confirm popup.
                iv_photo.setOnClickListener(view -> callPassenger(orderUnit.getPhone(), view));

                // 订单标签
                LinearLayout llTagsLayout = holder.getView(R.id.ll_tags_layout);
                // Tag views are built in code, so a recycled row would otherwise keep the previous
                // order's tags and add new ones after them.
                llTagsLayout.removeAllViews(); // 清除旧标签
                
                if (orderUnit.getTags() != null && !orderUnit.getTags().isEmpty()) {
                    llTagsLayout.setVisibility(View.VISIBLE);
                    
                    // 添加空白方块分隔符（左侧）
                    View leftSeparator = new View(getActivity());
                    // Sizes and margins for the separator, title and tags are raw pixels, not dp,
                    // so their on-screen size varies with screen density.
                    LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(8, 8);
                    separatorParams.rightMargin = 10;
                    leftSeparator.setLayoutParams(separatorParams);
                    leftSeparator.setBackgroundResource(R.drawable.selector_blank_gray);
                    llTagsLayout.addView(leftSeparator);
                    
                    // 添加"标签："标题
                    TextView tvTagTitle = new TextView(getActivity());
                    tvTagTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvTagTitle.setText("标签：");
                    tvTagTitle.setTextColor(ContextCompat.getColor(mContext, R.color.blue_bg));
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    titleParams.rightMargin = 5;
                    tvTagTitle.setLayoutParams(titleParams);
                    llTagsLayout.addView(tvTagTitle);

                    for (String tag : orderUnit.getTags()) {
                        // 创建TextView
                        TextView tagView = new TextView(getActivity());
                        tagView.setText(tag);
                        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        tagView.setTextColor(ContextCompat.getColor(mContext, 2131100651));
                        tagView.setBackgroundResource(2131233208);

                        // 设置内边距
                        tagView.setPadding(10, 5, 10, 5);
                        // 设置外边距
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.rightMargin = 10;
                        tagView.setLayoutParams(params);

                        // 添加到标签容器
                        llTagsLayout.addView(tagView);
                    }
                } else {
                    llTagsLayout.setVisibility(View.GONE);
                }
            }
        };
        rl_today.setAdapter(orderAdapter);
    }

    /**
     * 加载任务列表
     */
    private void loadOrders() {
        // Captures the page number when the request is made, so the callback treats the result by
        // the page that was requested even if pageIndex changes before it returns.
        final int page = this.pageIndex.get();
        ApiClient.queryOrderList(page, 10, todayOnly)
                .execute(new SessionHttpCallback<PageInfo2<OrderUnitVo2>>(getActivity(), null, null) {
                    @Override
                    public void onSuccess(ApiResponse2<PageInfo2<OrderUnitVo2>> response) {
                        // Stops both the refresh and load-more spinners, since either gesture may
                        // have started this request.
                        finishLoading();
                        rl_kong.setVisibility(View.GONE);
                        lastTimestamp = response.timestamp;
                        List<OrderUnitVo2> list = response.getData().getRecords();
                        // Page 1 replaces the whole list. An empty first page shows the
                        // empty-state view and notifies the adapter so the cleared rows disappear.
                        if (page == 1) {
                            orderList.clear();
                            if (list.isEmpty()) {
                                rl_kong.setVisibility(View.VISIBLE);
                                orderAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        // A non-empty page advances pageIndex, then is reversed and prepended.
                        // With page 1 [A,B,C] the list is [C,B,A]; adding page 2 [D,E] gives
                        // [E,D,C,B,A], which the reversed layout shows top to bottom as A, B, C,
                        // D, E.
                        if (!list.isEmpty()) {
                            pageIndex.incrementAndGet();
                            List<OrderUnitVo2> newRecords = new ArrayList<>(list);
                            Collections.reverse(newRecords);
                            orderList.addAll(0, newRecords);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onBusinessError(ApiResponse2<PageInfo2<OrderUnitVo2>> response) {
                        // On a business error only the spinners stop; the list and pageIndex stay
                        // as they were.
                        finishLoading();
                    }
                });
    }

    /**
     * 绑定订单状态
     *
     * @param view 显示控件
     */
    private void bindOrderStatus(TextView view, OrderUnitVo2 vo) {
        // Starts with the default status color and switches to the alternate color when the
        // booking time, converted by UIUtils.toEpochTimeValue, is below lastTimestamp.
        OrderStatus orderStatus = OrderStatus.create(vo.getStatus());
        LocalDateTime orderDate = UIUtils.parseChineseDateTime(vo.getBookTime(), "yyyy-MM-dd HH:mm");
        view.setTextColor(ContextCompat.getColor(context, R.color.design_default_color_primary_dark));
        // 用预定时间和接口返回的时间戳进行比较
        boolean wait = UIUtils.toEpochTimeValue(orderDate, false) < lastTimestamp;
        if (wait) {
            view.setTextColor(ContextCompat.getColor(context, 2131100597));
        }
        view.setText(orderStatus.getDesc());
        // 已接单或改派中的非实时单，显示时间差
        if (orderStatus == OrderStatus.TAKE_ORDER || orderStatus == OrderStatus.CHANGE_OTHER_DRIVER) {
            ServiceType serviceType = vo.getParsedOrderType();
            boolean isReal = ServiceType.REAL_TIME == serviceType;
            if (!isReal) {
                view.setText(UIUtils.formatTimeDiff(orderDate, LocalDateTime.now()));
            }
        }
    }

    /**
     * 乘客拨打电话
     *
     * @param phone 拨打的号码
     * @param view  控件本身
     */
    private void callPassenger(final String phone, View view) {
        // Without the permissions, it requests them with request code 100 and returns
        // without dialing, so the user has to tap again. Before Android M it only returns.
        if (!hasRequiredPermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(REQUIRED_PERMISSIONS, 100);
            }
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("该乘客号码为空");
            return;
        }
        // 拨打电话对话框
        ConfirmPopup popup = new ConfirmPopup(this.getActivity(), "您确定要拨打乘客电话？", () -> {
            // 开始拨打电话
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            this.startActivity(intent);
        });
        // Centers the popup, shifted 100 pixels up from center.
        popup.showAtLocation(view, Gravity.CENTER, 0, -100);
    }

    /**
     * 显示乘客备注
     *
     * @param remark 乘客备注内容
     */
    private void showPassengerNote(String remark) {
        // Empty or null remarks open nothing.
        if (TextUtils.isEmpty(remark)) return;

        // 使用自定义布局
        View view = View.inflate(this.getActivity(), R.layout.fragment_index_chetou, null);
        TextView title = view.findViewById(R.id.tv_passenger_note_title);
        TextView noteText = view.findViewById(R.id.tv_passenger_note_text);
        Button btnConfirm = view.findViewById(R.id.tv_order_income);

        noteText.setText(remark);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setView(view);

        AlertDialog dialog = builder.create();
        dialog.show();

        // The confirm button only dismisses the dialog; it is wired after show, with the dialog
        // captured by the lambda.
        btnConfirm.setOnClickListener(v -> dialog.dismiss());
    }

    private void finishLoading() {
        loadLayout.setLoadingMore(false);
        loadLayout.setRefreshing(false);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // Saves the host activity for the reassign listeners created in convert.
        this.hostActivity = this.getActivity();
        // Views must be bound before setupRecyclerView and the listener setup below, since they
        // use rl_today and loadLayout.
        ButterKnife.bind(this, inflaterView);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.setupRecyclerView();
        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);
        this.loadOrders();
    }

    @Override
    public void onLoadMore() {
        // With no rows there is nothing to page from, so the spinner stops and no request is sent.
        if (orderList.isEmpty()) {
            finishLoading();
            return;
        }
        // Posts INDEX_TASK_NUM, then requests the page pageIndex currently points to.
        EventBus.getDefault().post(PageKey.INDEX_TASK_NUM);
        loadOrders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void taskRefreshEvent(PageKey key) {
        // INDEX and INDEX_WAIT reload every instance, while INDEX_TODAY reloads only today-only
        // lists. The list is cleared at once, and the adapter is notified at once.
        if (key == PageKey.INDEX || (PageKey.INDEX_TODAY == key && this.todayOnly) || PageKey.INDEX_WAIT == key) {
            orderList.clear();
            orderAdapter.notifyDataSetChanged();
            // Resetting to page 1 makes the reload replace the list from the first page.
            pageIndex.set(1);
            loadOrders();
        }
    }

    @Override
    public View createView() {
        return View.inflate(this.getActivity(), R.layout.info_view_two, null);
    }

    @Override
    public void onRefresh() {
        // The list is not cleared here; old rows stay on screen until the page-1 response clears
        // and refills them.
        pageIndex.set(1);
        loadOrders();
        EventBus.getDefault().post(PageKey.INDEX_TASK_NUM);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visible = isVisibleToUser;
        // Reloads only when visible and ready, both kept by BaseFragment. The load runs 300 ms
        // later through rl_today's message queue.
        if (this.visible && this.ready) {
            pageIndex.set(1);
            EventBus.getDefault().post(PageKey.INDEX_TASK_NUM);
            rl_today.postDelayed(this::loadOrders, 300);
        } else {
            this.visible = false;
        }
    }

}
