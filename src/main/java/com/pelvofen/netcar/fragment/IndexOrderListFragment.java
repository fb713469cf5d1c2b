/*
 * Shows a paged, pull-to-refresh list of orders. loadOrders asks the repository for a page of ten,
 * and its callback fills the shared orders list; the adapter built in initRecyclerView renders
 * that list one row at a time through convert. pageNo holds the next page to fetch and advances
 * only when a page comes back non-empty. Pull-to-refresh, becoming visible and matching EventBus
 * RefreshEvents all reset it to 1. Each response's timestamp is kept in lastTimestamp for
 * bindOrderStatus, and row taps open details, a remark dialog, an assign flow or a dial
 * confirmation.
 */
package com.pelvofen.netcar.fragment;

import android.Manifest;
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
import com.pelvofen.netcar.activity.NewOrderDetailActivity;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ClickUtils;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.dialog.AssignDriverClickListener;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.popup.TipPopup;
import com.pelvofen.netcar.resp.ParameterUtil;
import com.pelvofen.netcar.resp.enums.CarGradeEnum;
import com.pelvofen.netcar.resp.enums.OrderStatusEnum;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.pelvofen.netcar.resp.enums.RefreshEvent;
import com.pelvofen.netcar.resp.index.OrderUnitVo;
import com.pelvofen.netcar.resp.index.PageInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexOrderListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout loadLayout = null;
    @BindView(R.id.rl_pick)
    RecyclerView rl_today = null;

    @BindView(R.id.rl_kong)
    RelativeLayout rl_kong = null;
    /**
     * Next page to request, 1-based. loadOrders reads it at call time, and the success callback
     * increments it only when records come back. A load-more that returns an empty page leaves it
     * unchanged, so the next load-more asks for the same page again.
     */
    private AtomicInteger pageNo = new AtomicInteger(1);

    private CommonAdapter<OrderUnitVo> orderAdapter = null;
    /**
     * Backing list handed to the adapter by reference; every change to it here is followed by
     * notifyDataSetChanged so the RecyclerView stays in step.
     */
    private ArrayList<OrderUnitVo> orders = new ArrayList<>();
    /**
     * Cached in initView and passed to AssignDriverClickListener from inside row binding.
     */
    private FragmentActivity activity = null;

    /**
     * Server timestamp from the latest successful response. bindOrderStatus compares each booking
     * time against it, and onSuccess sets it before notifying the adapter, so rows bind against
     * the newest value.
     */
    private Long lastTimestamp = null;
    // 权限列表
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Sent as the third argument of every order-list request, and required for an INDEX_TODAY
     * event to trigger a reload.
     */
    private final boolean todayMode;

    /**
     * The no-argument form defaults to today mode.
     */
    public IndexOrderListFragment() {
        this.todayMode = true;
    }

    public IndexOrderListFragment(boolean todayMode) {
        this.todayMode = todayMode;
    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.fragment_today_handle, null);
    }

    @Override
    public void initData() {

    }

    /**
     * Labels a booking time relative to the current calendar date. The gap is counted in whole
     * dates, not 24-hour spans: if now is 23:00 and the booking is 00:30 the next day, daysBetween
     * is 1 and the result is '明天 00:30'. Gaps of 0, 1, 2 and -1 get word prefixes, while any other
     * gap, such as 3 or -2, gets month and day. Any exception from parsing or formatting returns
     * the input unchanged.
     */
    private String formatOrderTime(String bookTime) {
        try {
            LocalDateTime orderDateTime = UIUtils.parseChineseDateTime(bookTime, "yyyy-MM-dd HH:mm");
            LocalDateTime now = LocalDateTime.now();


            // 格式化时间
            String timeStr = orderDateTime.format(DateTimeFormatter.ofPattern("HH:mm"));

            // 判断是昨天、今天、明天、后天还是其他日期
            long daysBetween = ChronoUnit.DAYS.between(now.toLocalDate(), orderDateTime.toLocalDate());

            if (daysBetween == 0) {
                return "今天 " + timeStr;
            } else if (daysBetween == 1) {
                return "明天 " + timeStr;
            } else if (daysBetween == 2) {
                return "后天 " + timeStr;
            } else if (daysBetween == -1) {
                return "昨天 " + timeStr;
            } else {
                // 显示具体日期，如：12月25日 14:30
                return orderDateTime.format(DateTimeFormatter.ofPattern("MM月dd日 HH:mm"));
            }

        } catch (Exception e) {
            // 解析失败时返回原字符串
            return bookTime;
        }
    }

    /**
     * Returns false as soon as either permission in PERMISSIONS is not granted to this package,
     * and true only when both are granted.
     */
    private boolean hasPermissions() {
        PackageManager pm = getActivity().getPackageManager();
        for (String permission : PERMISSIONS) {
            if (pm.checkPermission(permission, getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void initView() {
        activity = getActivity();
        // Order matters here. Views must be bound before initRecyclerView touches rl_today, and
        // the adapter must exist before the loadOrders callback calls notifyDataSetChanged.
        ButterKnife.bind(this, rootView);
        // EventBus rejects registering the same subscriber twice, so this check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initRecyclerView();
        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);
        // The first load uses whatever pageNo holds, which is 1 on a fresh instance.
        loadOrders();
    }
    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // reverseLayout is true, so position 0 of orders is drawn at the bottom and later
        // positions stack upward. loadOrders relies on this when it inserts each new page at index
        // 0.
        rl_today.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true));
        orderAdapter = new CommonAdapter<OrderUnitVo>(getActivity(), R.layout.layout_home_order_list_item, orders) {
            @Override
            protected void convert(ViewHolder holder, OrderUnitVo vo, int position) {
                ImageView ivCallPhone = holder.getView(R.id.iv_call_phone);
                TextView tvStarAddress = holder.getView(R.id.tv_star_address);
                TextView tvEndAddress = holder.getView(R.id.tv_end_address);
                TextView tvBookType = holder.getView(R.id.tv_book_type);
                TextView tvStatus = holder.getView(R.id.tv_status);
                LinearLayout goDetails = holder.getView(R.id.ll_go_details);
                TextView tvSource = holder.getView(R.id.tv_source);
                TextView tvEstimateMileage = holder.getView(R.id.tv_order_estimate_mileage);
                OrderStatusEnum orderStatus = OrderStatusEnum.create(vo.getStatus());

                // Hidden first, then shown only when the status value is below ON_CAR and an
                // estimated mileage exists.
                tvEstimateMileage.setVisibility(View.GONE);
                if (OrderStatusEnum.ON_CAR.getValue() > vo.getStatus()) {
                    Optional.ofNullable(vo.getEstimateMileage()).ifPresent(re -> {
                        tvEstimateMileage.setVisibility(View.VISIBLE);
                        tvEstimateMileage.setText(String.format("预计%skm 耗时%s分钟", vo.getEstimateMileage(), vo.getEstimateTime()));
                    });
                }

                // 设置订单类型说明
                TextView tvOrderTypeDesc = holder.getView(R.id.tv_order_type_desc);
                OrderTypeEnum orderType = vo.orderType();
                tvOrderTypeDesc.setText(orderType.getDesc());

                // 设置途经点数量
                TextView tvWaypointsCount = holder.getView(R.id.tv_waypoints_count);

                // 设置收益
                TextView tvIncome = holder.getView(R.id.tv_income);
                tvIncome.setText(vo.getIncome());

                // 设置订单号 - 支持复制功能
                TextView tvOrderId = holder.getView(R.id.tv_order_id);
                String orderNumber = vo.getId(); // 获取订单号
                // Copies the order number on every press-down. Returning false leaves the touch
                // unconsumed, so the row still receives it.
                tvOrderId.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 获取剪贴板管理器
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建剪贴板数据
                        ClipData clip = ClipData.newPlainText("订单号", orderNumber);
                        // 设置剪贴板内容
                        clipboard.setPrimaryClip(clip);
                        // 显示提示信息
                        Toast.makeText(getContext(), "订单号已复制到剪贴板", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                });
                tvOrderId.setText(orderNumber);

                // 设置乘客电话显示
                TextView tvPassengerPhone = holder.getView(R.id.tv_passenger_phone);
                View llPassengerPhoneShow = holder.getView(R.id.ll_passenger_phone_show);
                String phone = vo.getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    tvPassengerPhone.setText(phone);
                    llPassengerPhoneShow.setVisibility(View.VISIBLE);
                } else {
                    llPassengerPhoneShow.setVisibility(View.GONE);
                }

                // 队长锁单功能：检查订单锁定状态
                Boolean isLocked = vo.getIsLocked();
                ImageView lockedIcon = holder.getView(R.id.iv_locked_icon);

                // Lock state is applied to the assign button here for both display modes. The
                // ParameterUtil.isCheTou branch below decides whether the button's container is
                // shown at all.
                if (Boolean.TRUE.equals(isLocked)) {
                    // 订单已被锁定，禁用 btn_transfer 并显示"已锁单"
                    Button btnTransfer = holder.getView(R.id.btn_transfer);
                    if (btnTransfer != null) {
                        btnTransfer.setEnabled(false);
                        btnTransfer.setText("已锁单");
                        btnTransfer.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                    }
                    // 显示已锁单图标
                    if (lockedIcon != null) {
                        lockedIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    Button btnTransfer = holder.getView(R.id.btn_transfer);
                    if (btnTransfer != null) {
                        btnTransfer.setEnabled(true);
                        btnTransfer.setText("指派");
                    }
                    // 订单未锁定，隐藏已锁单图标
                    if (lockedIcon != null) {
                        lockedIcon.setVisibility(View.GONE);
                    }
                }

                // 根据ParameterUtil设置不同的逻辑
                RelativeLayout transferBtnLayout = holder.getView(R.id.transfer_btn_layout);
                // Hidden by default so a recycled row never keeps a previous order's button. Only
                // the isCheTou branch can show it, and only for an unlocked order in one of three
                // statuses.
                transferBtnLayout.setVisibility(View.GONE);
                if (ParameterUtil.isCheTou()) {
                    // 车头模式 - 设置用车类型颜色
                    CarGradeEnum carGrade = vo.carGrade();
                    tvBookType.setText(vo.getBookCarGrade() != null ? vo.getBookCarGrade().getDesc() : "");
                    if (carGrade == CarGradeEnum.COMFORT) {
                        tvBookType.setTextColor(Color.GREEN);
                    } else if (carGrade == CarGradeEnum.LUXUR) {
                        tvBookType.setTextColor(Color.BLACK);
                    } else if (carGrade == CarGradeEnum.BUSINESS) {
                        tvBookType.setTextColor(Color.CYAN);
                    }

                    // 处理转单按钮 - 检查锁定状态
                    Button btnTransfer = holder.getView(R.id.btn_transfer);

                    // 订单未锁定且处于可转单状态时才显示转单按钮
                    if (!Boolean.TRUE.equals(isLocked)) {
                        if (orderStatus == OrderStatusEnum.WAIT_FOR_ASSIGN
                                || orderStatus == OrderStatusEnum.TAKE_ORDER
                                || orderStatus == OrderStatusEnum.CHANGE_OTHER_DRIVER) {
                            transferBtnLayout.setVisibility(View.VISIBLE);
                            // A new listener is attached on each bind so that it carries this
                            // row's order number.
                            btnTransfer.setOnClickListener(new AssignDriverClickListener(activity, btnTransfer, orderNumber));
                        }
                    }

                    // 处理备注显示
                    LinearLayout remarkLayout = holder.getView(R.id.ll_remark);
                    if (vo.getRemark() != null && !vo.getRemark().isEmpty()) {
                        remarkLayout.setVisibility(View.VISIBLE);
                        remarkLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.homeOrderStateOrangeColor));
                        remarkLayout.setOnClickListener(v -> {
                            showRemarkDialog(vo.getRemark()); // 显示备注详情弹窗
                        });
                    } else {
                        remarkLayout.setVisibility(View.GONE);
                    }
                } else {
                    // 非车头模式处理
                    LinearLayout llEndAddr = holder.getView(R.id.ll_end_addr);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llEndAddr.getLayoutParams();
                    if (params != null) {
                        // Converts 10dp to pixels for this screen; at a density of 3.0 that gives
                        // 30px. The margin is reapplied on every bind in this branch.
                        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                        llEndAddr.setLayoutParams(params);
                    }

                    // 处理用车类型显示
                    LinearLayout llBookTypeNonChetou = holder.getView(R.id.ll_book_type_non_chetou);
                    TextView tvBookTypeNonChetou = holder.getView(R.id.tv_book_type_non_chetou);
                    if (vo.getBookCarGrade() != null) {
                        llBookTypeNonChetou.setVisibility(View.VISIBLE);
                        tvBookTypeNonChetou.setText(vo.getBookCarGrade().getDesc());
                    } else {
                        llBookTypeNonChetou.setVisibility(View.GONE);
                    }

                    // 处理备注显示
                    LinearLayout llRemarkNonChetou = holder.getView(R.id.ll_remark_non_chetou);
                    if (vo.getRemark() != null && !vo.getRemark().isEmpty()) {
                        llRemarkNonChetou.setVisibility(View.VISIBLE);
                        TextView tvRemarkPreview = holder.getView(R.id.tv_remark_preview);
                        if (tvRemarkPreview != null) {
                            tvRemarkPreview.setText(vo.getRemark()); // 显示备注预览
                        }
                        llRemarkNonChetou.setOnClickListener(v -> {
                            showRemarkDialog(vo.getRemark()); // 显示备注详情弹窗
                        });
                    } else {
                        llRemarkNonChetou.setVisibility(View.GONE);
                    }
                }

                TextView tvTime = holder.getView(R.id.tv_time);

                // 航班相关UI组件
                TextView flightNo = holder.getView(R.id.flight_no);
                TextView flightNoDate = holder.getView(R.id.flight_no_date);
                TextView flightDelay = holder.getView(R.id.tv_flight_delay);

                // 航班信息布局
                View llFlightDateShow = holder.getView(R.id.ll_flight_date_show);
                View llFlightNoShow = holder.getView(R.id.ll_flight_no_show);
                View llFlightDelayShow = holder.getView(R.id.ll_flight_delay_show);
                String finalOrderNumber = orderNumber;
                // Time rows depend on order type. Pick-up shows flight number, flight date,
                // planned landing time and an optional delay. Meet-station shows planned arrival
                // and delay but hides the flight rows, and every other type hides all of them.
                if (OrderTypeEnum.PICK_UP == orderType) {
                    // 接机订单显示航班相关信息
                    flightNo.setText(vo.getFlightNo());
                    flightNoDate.setText(vo.getFlightDate());

                    // 显示航班信息布局
                    llFlightDateShow.setVisibility(View.VISIBLE);
                    llFlightNoShow.setVisibility(View.VISIBLE);

                    // 更新计划降落时间显示
                    TextView tvBookTimeLocal = holder.getView(R.id.tv_book_time);
                    TextView bookTimeIconLocal = holder.getView(R.id.book_time_icon);
                    View llBookTimeShow = holder.getView(R.id.ll_book_time_show);
                    tvBookTimeLocal.setText(vo.getBookTime());
                    bookTimeIconLocal.setText("计划降落");
                    llBookTimeShow.setVisibility(View.VISIBLE);

                    // 更新接机延误显示
                    if (vo.getDelayTime() != null && vo.getDelayTime() > 0) {
                        flightDelay.setText(vo.getDelayTime() + "分钟接机");
                        llFlightDelayShow.setVisibility(View.VISIBLE);
                    } else {
                        llFlightDelayShow.setVisibility(View.GONE);
                    }
                } else if (OrderTypeEnum.MEET_STATION == orderType) {
                    // 接站订单显示到站时间和延误信息
                    TextView tvBookTimeLocal = holder.getView(R.id.tv_book_time);
                    TextView bookTimeIconLocal = holder.getView(R.id.book_time_icon);
                    View llBookTimeShow = holder.getView(R.id.ll_book_time_show);
                    tvBookTimeLocal.setText(vo.getBookTime());
                    bookTimeIconLocal.setText("计划到站");
                    llBookTimeShow.setVisibility(View.VISIBLE);

                    // 显示接站延误信息
                    if (vo.getDelayTime() != null && vo.getDelayTime() > 0) {
                        flightDelay.setText(vo.getDelayTime() + "分钟接站");
                        llFlightDelayShow.setVisibility(View.VISIBLE);
                    } else {
                        llFlightDelayShow.setVisibility(View.GONE);
                    }

                    // 隐藏航班信息布局
                    llFlightDateShow.setVisibility(View.GONE);
                    llFlightNoShow.setVisibility(View.GONE);
                } else {
                    // 普通订单隐藏航班和预约时间信息
                    // flight_no_date 和 flight_no 相关布局
                    llFlightDateShow.setVisibility(View.GONE);
                    llFlightNoShow.setVisibility(View.GONE);

                    // flight_delay 相关布局
                    llFlightDelayShow.setVisibility(View.GONE);

                    // 隐藏预约时间布局
                    View llBookTimeShow = holder.getView(R.id.ll_book_time_show);
                    llBookTimeShow.setVisibility(View.GONE);
                }

                // 处理途经点显示
                Integer waypointsCount = vo.getWaypointCount();
                // A null or zero count hides the label; a count of 3 shows '3途经点'.
                if (waypointsCount != null && waypointsCount > 0) {
                    tvWaypointsCount.setText(waypointsCount + "途经点");
                    tvWaypointsCount.setVisibility(View.VISIBLE);
                } else {
                    tvWaypointsCount.setVisibility(View.GONE);
                }
                // 设置时间显示为"今天 14:31"这样的格式
                String timeStr = formatOrderTime(vo.getBookTime());
                tvTime.setText(timeStr);
                // Cleared first so that a missing start or end position does not leave a recycled
                // row's old address.
                tvStarAddress.setText("");
                tvEndAddress.setText("");
                Optional.ofNullable(vo.getStartPosition()).ifPresent(e -> {
                    tvStarAddress.setText(e.getDetail());
                });
                Optional.ofNullable(vo.getEndPosition()).ifPresent(e -> {
                    tvEndAddress.setText(e.getDetail());
                });
                // 显示订单渠道信息
                tvSource.setVisibility(View.VISIBLE);
                tvSource.setText(vo.getChannel());
                // Uses the lastTimestamp stored by the most recent successful response.
                bindOrderStatus(tvStatus, vo);//设置列表项上面的订单状态
                // 添加订单详情跳转逻辑



                goDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 防止双击
                        if (ClickUtils.isFastClick(view, 1000L)) {
                            return;
                        }

                        // 队长锁单功能：检查订单锁定状态
                        Boolean orderIsLocked = vo.getIsLocked();
                        if (Boolean.TRUE.equals(orderIsLocked)) {
                            ToastUtils.showShort("该订单已被队长锁单，不支持操作，有疑问可联系队长");
                            return;
                        }

                        // 跳转到订单详情页面

                        NewOrderDetailActivity.launch(getActivity(), finalOrderNumber);
                    }
                });
                //点击拨打电话
                ivCallPhone.setOnClickListener(v -> {
                    // Reads the phone at tap time; dialPassenger handles the permission check and
                    // empty numbers.
                    dialPassenger(vo.getPhone(), v);
                });
                // 添加tags显示逻辑
                LinearLayout tagsContainer = holder.getView(R.id.ll_tags_container);
                // Rows are recycled and tag views are added in code, so the old ones must be
                // removed before this order's tags are added.
                tagsContainer.removeAllViews(); // 清除之前的标签视图

                if (vo.getTags() != null && !vo.getTags().isEmpty()) {
                    tagsContainer.setVisibility(View.VISIBLE);

                    // 添加图标（使用订单列表中的标签图标）
                    View tagIcon = new View(getActivity());
                    // 设置固定大小：宽度8像素，高度8像素
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(8, 8);
                    iconParams.rightMargin = 10; // 右边距10像素
                    tagIcon.setLayoutParams(iconParams);
                    tagIcon.setBackgroundResource(R.drawable.ic_order_tag);
                    tagsContainer.addView(tagIcon);

                    // 添加"标签："文本
                    TextView tagLabel = new TextView(getActivity());
                    tagLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // 设置文字大小为14sp
                    tagLabel.setText("标签：");
                    tagLabel.setTextColor(ContextCompat.getColor(context, R.color.black));
                    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParams.rightMargin = 5; // 右边距5像素
                    tagLabel.setLayoutParams(labelParams);
                    tagsContainer.addView(tagLabel);

                    // 添加标签内容
                    for (String tag : vo.getTags()) {
                        TextView tagView = new TextView(getActivity());
                        tagView.setText(tag);
                        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); // 设置文字大小为12sp
                        tagView.setTextColor(ContextCompat.getColor(context, R.color.white)); // 设置文字为白色
                        tagView.setBackgroundResource(R.drawable.shape_tag_bg); // 设置背景为shape_tag_bg.xml指定的背景
                        tagView.setPadding(10, 5, 10, 5); // 设置内边距

                        // 设置标签之间的间距
                        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tagParams.rightMargin = 10; // 设置标签之间的间距为10
                        tagView.setLayoutParams(tagParams);

                        tagsContainer.addView(tagView);
                    }
                } else {
                    tagsContainer.setVisibility(View.GONE); // 如果没有标签则隐藏容器
                }
            }
        };
        rl_today.setAdapter(orderAdapter);
    }

    /**
     * Requests page pageNo with a page size of 10 and merges the result into orders. page is
     * captured before enqueueing, so the callback checks the page that was actually requested even
     * if pageNo changes in the meantime.
     */
    private void loadOrders() {
        int page = pageNo.get();
        EntityHttpCallback<PageInfo<OrderUnitVo>> response = new EntityHttpCallback<PageInfo<OrderUnitVo>>(getActivity(), null, null) {
            @Override
            protected void codeFailRequired(BaseEntityV1<PageInfo<OrderUnitVo>> baseEntityV1) {
                // A failed response code still ends the refresh or load-more indicator, and orders
                // and pageNo are left unchanged.
                stopRefreshing();
            }

            @Override
            public void onSuccess(BaseEntityV1<PageInfo<OrderUnitVo>> response) {
                stopRefreshing();
                // Hidden on every success and shown again only when page 1 comes back empty.
                rl_kong.setVisibility(View.GONE);
                lastTimestamp = response.timestamp;
                List<OrderUnitVo> data = response.getData().getRecords();
                // Page 1 replaces the list: orders is cleared, and an empty first page shows
                // rl_kong and stops there. An empty later page changes nothing and does not
                // advance pageNo.
                if (page == 1) {
                    // 第一页数据时，清空之前的订单列表
                    orders.clear();
                    if (data.isEmpty()) {
                        rl_kong.setVisibility(View.VISIBLE);
                        // 通知适配器数据集已更改
                        orderAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                if (!data.isEmpty()) {
                    pageNo.incrementAndGet();
                    // 按列表中当前位置倒序排列
                    data.sort(Comparator.comparingInt(e -> data.indexOf(e)).reversed());
                    // Inserted at index 0. With the reversed layout manager, position 0 is at the
                    // bottom, so each new page is drawn below the rows already shown.
                    orders.addAll(0, data);
                    // 通知适配器数据集已更改，刷新列表显示
                    orderAdapter.notifyDataSetChanged();
                }
            }
        };
        // The response is delivered to the callback above on success or on a failed code.
        repository.getOrderList(page, 10, this.todayMode).enqueue(response);
    }

    /**
     * 绑定订单状态信息
     *
     * @param statusTextView 状态文本视图
     * @param item           订单项数据
     */
    private void bindOrderStatus(TextView statusTextView, OrderUnitVo item) {
        OrderStatusEnum status = OrderStatusEnum.create(item.getStatus());

        LocalDateTime dt = UIUtils.parseChineseDateTime(item.getBookTime(), "yyyy-MM-dd HH:mm");
        // Reset to colorPrimary on every bind so that a recycled view does not stay red. It turns
        // red when the booking's epoch value is below lastTimestamp.
        statusTextView.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimary));
        if (UIUtils.toEpoch(dt, false) < lastTimestamp) {
            statusTextView.setTextColor(ContextCompat.getColor(this.context, R.color.red));
        }
        statusTextView.setText(status.getDesc());
        // Only taken or reassigned orders that are not REAL_TIME get the time-difference text from
        // UIUtils in place of the status description.
        if (status == OrderStatusEnum.TAKE_ORDER || status == OrderStatusEnum.CHANGE_OTHER_DRIVER) {
            OrderTypeEnum ot = item.orderType();
            boolean isRt = ot != null && OrderTypeEnum.REAL_TIME == ot;
            if (!isRt) {
                String text = UIUtils.describeTimeDifference(LocalDateTime.now(), dt);
                statusTextView.setText(text);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded there is no next page to fetch, so the gesture is simply ended.
        if (orders.isEmpty()) {
            stopRefreshing();
            return;
        }
        // Posts INDEX_TASK_NUM for other subscribers; this fragment's own handler does not react
        // to that value.
        EventBus.getDefault().post(RefreshEvent.INDEX_TASK_NUM);
        this.loadOrders();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the callback clear orders before adding the first page, so the old
        // rows stay on screen until the response arrives.
        pageNo.set(1);
        this.loadOrders();
        EventBus.getDefault().post(RefreshEvent.INDEX_TASK_NUM);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isLoaded = isVisibleToUser;
        // 当Fragment变为对用户可见时，刷新数据
        if (isVisibleToUser && isInitialized) {
            pageNo.set(1);
            EventBus.getDefault().post(RefreshEvent.INDEX_TASK_NUM);
            // The load is posted through rl_today with a 300 ms delay. orders is not cleared here,
            // so existing rows remain until page 1 arrives.
            rl_today.postDelayed(() -> loadOrders(), 300);
        } else {
            isLoaded = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void taskRefreshEvent(RefreshEvent event) {
        // INDEX and INDEX_WAIT reload every instance, while INDEX_TODAY reloads only instances in
        // today mode.
        if (event == RefreshEvent.INDEX
                || (RefreshEvent.INDEX_TODAY == event && this.todayMode)
                || RefreshEvent.INDEX_WAIT == event) {
            // Unlike onRefresh, this empties the list at once, before the new page 1 is requested.
            orders.clear();
            orderAdapter.notifyDataSetChanged();
            pageNo.set(1);
            this.loadOrders();
        }
    }

    /**
     * 停止刷新和加载更多
     */
    private void stopRefreshing() {
        // Both flags are cleared because either a refresh or a load-more may have started the
        // request.
        this.loadLayout.setLoadingMore(false);
        this.loadLayout.setRefreshing(false);
    }

    /**
     * 拨打乘客电话
     *
     * @param phone 乘客电话号码
     * @param view  触发视图
     */
    private void dialPassenger(String phone, View view) {
        // Without both permissions, this requests them with code 100 on API 23 and above and
        // returns, so the tap must be repeated after granting. Below API 23 it just returns.
        if (!hasPermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(PERMISSIONS, 100);
            }
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("该乘客号码为空");
            return;
        }

        TipPopup popup = new TipPopup(getActivity(), "您确定要拨打乘客电话？", () -> {
            // ACTION_DIAL opens the dialer with the number filled in, and the user still places
            // the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        });
        popup.showAtLocation(view, Gravity.CENTER, 0, -100);//向上偏移100
    }

    /**
     * 显示备注详情弹窗
     *
     * @param remark 备注内容
     */
    private void showRemarkDialog(String remark) {
        if (TextUtils.isEmpty(remark)) {
            return;
        }

        // 创建自定义弹窗布局
        View dialogView = View.inflate(getActivity(), R.layout.dialog_remark, null);
        TextView tvDialogTitle = dialogView.findViewById(R.id.tv_dialog_title);
        TextView tvDialogMessage = dialogView.findViewById(R.id.tv_dialog_message);
        Button btnDialogConfirm = dialogView.findViewById(R.id.btn_dialog_confirm);

        // 设置备注内容
        tvDialogMessage.setText(remark);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // The confirm listener needs the dialog reference, so it can only be attached after
        // create().
        dialog.show();

        // 设置确定按钮点击事件
        btnDialogConfirm.setOnClickListener(v -> dialog.dismiss());
    }
}
