/*
 * Lets the driver pick one of their orders to attach to a report and hands the choice back to the
 * calling activity. Orders are fetched ten per page into orderList, which the adapter displays
 * directly; pull-to-refresh reloads page 1 and load-more asks for the next page. Tapping a row
 * first asks the server whether that order can still be reported, and only then returns it with
 * RESULT_OK under "order_entity". Ticking the no-order box returns RESULT_OK with an empty intent.
 * setupRecyclerView has to run before the first loadOrders, because every successful reply
 * notifies orderAdapter.
 */
package com.selvito.air_pick_up_driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.MyRecyclerView;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.history.HistoryOrderUnit2;
import com.selvito.air_pick_up_driver.model.enums.OrderStatus;
import com.selvito.air_pick_up_driver.model.enums.ServiceType;
import com.selvito.air_pick_up_driver.model.message.PageInfo2;
import com.selvito.air_pick_up_driver.popup.MessagePopup;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChooseOrderActivity extends ZMBase_Activity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.chk_no_order)
    CheckBox chkNoOrder;
    @BindView(R.id.mRecyclerView)
    MyRecyclerView mRecyclerView;
    @BindView(R.id.mSwipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @BindView(R.id.rl_kong)
    RelativeLayout rl_kong;
    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;
    @BindView(R.id.mIvEmptyNotice)
    ImageView mIvEmptyNotice;
    @BindView(R.id.mTvEmptyNotice)
    TextView mTvEmptyNotice;

    /**
     * Created in setupRecyclerView over orderList itself, so changes to orderList appear after
     * notifyDataSetChanged.
     */
    private CommonAdapter<HistoryOrderUnit2> orderAdapter = null;
    private ArrayList<HistoryOrderUnit2> orderList = new ArrayList<>();
    /**
     * One-based number of the last requested page. Refresh sets it back to 1, which makes the next
     * reply replace the list instead of appending to it.
     */
    private int pageIndex = 1;
    /**
     * Last tapped order, kept only as the argument passed to confirmOrder.
     */
    private HistoryOrderUnit2            selectedOrder = null;

    public static void launch(Activity activity) {
        // Request code 222 is what the caller's onActivityResult has to check to pick up the
        // chosen order.
        activity.startActivityForResult(new Intent(activity, ChooseOrderActivity.class), 222);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        titleText.setText("选择关联订单");
        // The empty-state text and image are set once here; loadOrders only toggles rl_kong around
        // them.
        mTvEmptyNotice.setText("当前账号无有效订单");
        mTvEmptyNotice.setVisibility(View.VISIBLE);
        mIvEmptyNotice.setImageResource(R.drawable.pop_bg);
    }

    @Override
    protected void initData() {
        setupRecyclerView();
        setupListeners();
        loadOrders();
    }

    @Override
    protected View createContentView() {
        return titleBar = View.inflate(this, R.layout.activity_goods_report, null);
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded there is no next page to ask for, so the spinner is simply stopped.
        if (orderList.isEmpty()) {
            finishLoading();
            return;
        }
        // Example: after page 1, the first load-more requests page 2 and appends its records.
        pageIndex++;
        loadOrders();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadOrders();
    }

    private void confirmOrder(HistoryOrderUnit2 order) {
        // A null order stands for the no-order choice and skips the server check.
        if (order == null) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            return;
        }
        showLoadingDialog();
        fbtApi.checkOrderReportable(order.getOrderId())
                .a(new SessionHttpCallback<Boolean>(mContext, null, loadingDialog, true) {
                    @Override
                    protected void onSuccess(ApiResponse2<Boolean> response) {
                        dissmissLoadingDialog();
                        // Only an explicit false blocks the order; a true or null result lets it
                        // through.
                        if (Boolean.FALSE.equals(response.getData())) {
                            showPopupTip("该订单已报备，请勿重复报备");
                            return;
                        }
                        Intent intent = new Intent();
                        // Callers read the picked order from the "order_entity" extra.
                        intent.putExtra("order_entity", order);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
    }

    private void loadOrders() {
        showLoadingDialog();
        // Asks for page pageIndex with ten records per page.
        fbtApi.getOrderPage(pageIndex, 10, false)
                .a(new SessionHttpCallback<PageInfo2<HistoryOrderUnit2>>(mContext, null, loadingDialog) {
                    @Override
                    protected void onBusinessError(ApiResponse2<PageInfo2<HistoryOrderUnit2>> response) {
                        finishLoading();
                    }

                    @Override
                    public void onSuccess(ApiResponse2<PageInfo2<HistoryOrderUnit2>> response) {
                        finishLoading();
                        List<HistoryOrderUnit2> list = response.getData().getRecords();
                        if (list.isEmpty()) {
                            // An empty first page means there are no orders at all: the list is
                            // cleared, the empty view is shown and the no-order box is hidden.
                            if (pageIndex == 1) {
                                orderList.clear();
                                orderAdapter.notifyDataSetChanged();
                                rl_kong.setVisibility(View.VISIBLE);
                                chkNoOrder.setVisibility(View.GONE);
                            } else {
                                rl_kong.setVisibility(orderList.size() > 0 ? View.GONE : View.VISIBLE);
                                if (orderList.size() > 0) {
                                    rl_kong.setVisibility(View.GONE);
                                    chkNoOrder.setVisibility(View.VISIBLE);
                                } else {
                                    chkNoOrder.setVisibility(View.GONE);
                                    rl_kong.setVisibility(View.VISIBLE);
                                }
                            }
                            return;
                        }
                        rl_kong.setVisibility(View.GONE);
                        // Page 1 replaces the rows and later pages append; for example, two full
                        // pages give twenty rows.
                        if (pageIndex == 1) orderList.clear();
                        orderList.addAll(list);
                        orderAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        orderAdapter = new CommonAdapter<HistoryOrderUnit2>(this, R.layout.keyphotos_layout, orderList) {
            @Override
            protected void convert(ViewHolder holder, HistoryOrderUnit2 bean, int position) {
                TextView tvState = (TextView) holder.getView(R.id_2.header);
                TextView tvOrderId = (TextView) holder.getView(R.id.chairman_tv);
                TextView tvStartAdress = (TextView) holder.getView(R.id_2.equipment);
                TextView tvEndAddress = (TextView) holder.getView(R.id.piccontent_tv);
                TextView mTvStartTime = (TextView) holder.getView(R.id.devicename_tv);
                TextView mTvTaskName = (TextView) holder.getView(R.id_2.phone);
                LinearLayout ll_flight_number_parent = holder.getView(R.id_2.linear_2);
                LinearLayout ll_time_up_car_parent = holder.getView(R.id.ll_time_up_car_parent);
                // The boarding-time row is shown only when the order has a non-empty on-car time.
                if (bean.getOnCarTime() != null && bean.getOnCarTime().length() > 0) {
                    ll_time_up_car_parent.setVisibility(View.VISIBLE);
                    TextView tv_on_time = (TextView) holder.getView(R.id.tv_time_up_car);
                    tv_on_time.setVisibility(View.VISIBLE);
                    tv_on_time.setText(bean.getOnCarTime());
                }
                TextView mTvTaskTimeUpCar = (TextView) holder.getView(R.id.mTvTaskTimeUpCar);
                mTvTaskTimeUpCar.setText(bean.getHandlerTime());
                String typeDesc = ServiceType.valueOf(bean.getType()).getDesc();
                // The booking time is labelled with the service type's description, looked up from
                // the order's type.
                mTvStartTime.setText(typeDesc+"时间：" + bean.getBookTime());

                ll_flight_number_parent.setVisibility(View.GONE);
                OrderStatus orderStatus = OrderStatus.create(bean.getOrderStatus());
                tvState.setText(orderStatus.getDesc());
                // The status text is filled in but hidden with INVISIBLE, so it still takes up its
                // space in the row.
                tvState.setVisibility(View.INVISIBLE);
                tvOrderId.setText("订单编号：" + bean.getOrderId() );

                tvStartAdress.setText(bean.getFromAddress());
                tvEndAddress.setText(bean.getToAddress());
            }
        };
        orderAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter works directly over orderList, so the clicked position indexes it
                // directly.
                selectedOrder = orderList.get(position);
                confirmOrder(selectedOrder);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(orderAdapter);
    }

    private void setupListeners() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        chkNoOrder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only ticking the box acts; unticking it does nothing.
            if (isChecked) confirmOrder(null);
        });
    }

    private void showPopupTip(String msg) {
        // The tip is centred on the root layout and shifted 100 pixels up.
        new MessagePopup(this, msg).showAtLocation(rlParent, Gravity.CENTER, 0, -100);
    }

    private void finishLoading() {
        // Both spinners are stopped whichever one started the load, so every reply path can call
        // this.
        mSwipeToLoadLayout.setLoadingMore(false);
        mSwipeToLoadLayout.setRefreshing(false);
    }
}
