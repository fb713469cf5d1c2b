/*
 * Lets the user pick one of their past orders to link to a report and returns the choice through
 * the activity result. Orders load 10 per page from getHistoryOrders into the orders list, which
 * also backs the adapter. A refresh resets pageNum to 1 and load-more increments it. Tapping an
 * order first calls isReported, and only a result other than FALSE sends the order back under
 * "order_entity". Checking the no-order box returns RESULT_OK with no order. launch uses request
 * code 222, so the caller matches that code in onActivityResult.
 */
package com.pelvofen.netcar.activity;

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
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.MyRecyclerView;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.popup.SingleButtonPopup;
import com.pelvofen.netcar.resp.enums.OrderStatusEnum;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.pelvofen.netcar.resp.history.HistoryOrderUnit;
import com.pelvofen.netcar.resp.index.PageInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择报备关联的订单
 */
public class ChooseOrderActivity extends ZMBase_Activity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout mSwipeToLoadLayout;
    @BindView(R.id.rl_order)
    MyRecyclerView mRecyclerView;
    @BindView(R.id.rl_kong)
    RelativeLayout rl_kong;
    @BindView(R.id.iv_empty_notice)
    ImageView mIvEmptyNotice;
    @BindView(R.id.tv_empty_notice)
    TextView mTvEmptyNotice;
    @BindView(R.id.chk_no_order)
    CheckBox chkNoOrder;
    /**
     * Created in setupRecyclerView. loadOrders calls notifyDataSetChanged on it, which is why
     * initData sets up the RecyclerView before it loads.
     */
    private CommonAdapter<HistoryOrderUnit> adapter = null;
    /**
     * The adapter holds this same list object, so it is only changed in place with clear and
     * addAll. Replacing it with a new list would leave the adapter showing the old one.
     */
    private ArrayList<HistoryOrderUnit> orders = new ArrayList<>();
    /**
     * A 1-based page index. Page 1 replaces the list and later pages append to it.
     */
    private int pageNum = 1;
    private HistoryOrderUnit selectedOrder = null;

    public static void launch(Activity context) {
        // startActivityForResult needs an Activity, which is why this takes Activity rather than
        // Context. 222 is the request code the result comes back with.
        context.startActivityForResult(new Intent(context, ChooseOrderActivity.class), 222);
    }

    @Override
    protected void initViews() {
        // Unlike CarOwnerAuthenticationActivity, this binds against the activity itself rather
        // than against titleBar.
        ButterKnife.bind(this);

        titleText.setText("选择关联订单");
        // The empty-state text and image are set once here; loadOrders only toggles whether
        // rl_kong is visible.
        mTvEmptyNotice.setText("当前账号无有效订单");
        mTvEmptyNotice.setVisibility(View.VISIBLE);
        mIvEmptyNotice.setImageResource(R.drawable.ic_empty_report_order);
    }

    @Override
    protected void initData() {
        setupRecyclerView();
        setupListeners();
        loadOrders();
    }

    private void reportOrder(HistoryOrderUnit order) {

        // A null order means "no linked order". It returns RESULT_OK with an empty intent and
        // skips the server check.
        if (order == null) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            return;
        }

        showLoadingDialog();
        fbtApi.isReported(order.getOrderId()).enqueue(new EntityHttpCallback<Boolean>(mContext,
                null, loadingDialog, true) {
            @Override
            protected void onSuccess(BaseEntityV1<Boolean> resp) {
                ChooseOrderActivity.this.dissmissLoadingDialog();

                // FALSE is treated as already reported, and the screen stays open. TRUE or null
                // data both go on to return the order.
                if (Boolean.FALSE.equals(resp.getData())) {
                    showMessage("该订单已报备，请勿重复报备");
                    return;
                }

                Intent intent = new Intent();
                // The caller reads the chosen order back from the extra "order_entity".
                intent.putExtra("order_entity", order);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadOrders() {
        showLoadingDialog();

        // Requests page pageNum with a page size of 10.
        fbtApi.getHistoryOrders(pageNum, 10,
                false).enqueue(new EntityHttpCallback<PageInfo<HistoryOrderUnit>>(mContext, null,
                loadingDialog) {

            @Override
            protected void codeFailRequired(BaseEntityV1<PageInfo<HistoryOrderUnit>> resp) {
                // A failed response only stops the refresh and load-more spinners; the list stays
                // as it was.
                finishRefresh();
            }

            @Override
            public void onSuccess(BaseEntityV1<PageInfo<HistoryOrderUnit>> resp) {
                finishRefresh();

                List<HistoryOrderUnit> data = resp.getData().getRecords();
                // If page 1 comes back empty, the list is cleared, the empty view shows and the
                // checkbox is hidden. If a later page is empty, the checkbox shows only when
                // earlier pages loaded orders. For example, an empty page 3 after 20 orders hides
                // rl_kong and shows chkNoOrder.
                if (data.isEmpty()) {
                    if (pageNum == 1) {
                        orders.clear();
                        adapter.notifyDataSetChanged();
                        rl_kong.setVisibility(View.VISIBLE);
                        chkNoOrder.setVisibility(View.GONE);
                    } else {
                        rl_kong.setVisibility(orders.size() > 0 ? View.GONE : View.VISIBLE);
                        if (orders.size() > 0) {
                            rl_kong.setVisibility(View.GONE);
                            chkNoOrder.setVisibility(View.VISIBLE);
                        } else {
                            chkNoOrder.setVisibility(View.GONE);
                            rl_kong.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    rl_kong.setVisibility(View.GONE);

                    // Page 1 (a refresh or the first load) replaces the existing rows; any other
                    // page appends to them.
                    if (pageNum == 1) {
                        orders.clear();
                    }
                    orders.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
                false));
        adapter = new CommonAdapter<HistoryOrderUnit>(this, R.layout.item_order_history,
                orders) {
            @Override
            protected void convert(ViewHolder helper,
                              HistoryOrderUnit userOrder, int position) {
                TextView status = helper.getView(R.id.tv_status);
                TextView order_id = helper.getView(R.id.tv_order_num);
                TextView from_address = helper.getView(R.id.tv_star_address);
                TextView to_address = helper.getView(R.id.tv_end_address);
                TextView time = helper.getView(R.id.tv_time);
                TextView income = helper.getView(R.id.tv_income);
                LinearLayout llIncome = helper.getView(R.id.ll_income);
                LinearLayout llOnCarTime = helper.getView(R.id.ll_onCar_time);
                // The on-car time row appears only when that value is non-null and non-empty.
                if (userOrder.getOnCarTime() != null && userOrder.getOnCarTime().length() > 0) {
                    llOnCarTime.setVisibility(View.VISIBLE);
                    TextView reserveTime = helper.getView(R.id.tv_onCar_time);
                    reserveTime.setVisibility(View.VISIBLE);
                    reserveTime.setText(userOrder.getOnCarTime());
                } else {
                    llOnCarTime.setVisibility(View.GONE);
                }
                TextView reserveTime = helper.getView(R.id.tv_trigger_time);
                reserveTime.setText(userOrder.getHandlerTime());


                // The label begins with the order type's description followed by "时间：", then the
                // book time.
                time.setText(OrderTypeEnum.valueOf(userOrder.getType()).getDesc() + "时间：" + userOrder.getBookTime());
                // The income row is always hidden on this screen.
                llIncome.setVisibility(View.GONE);
                status.setText(OrderStatusEnum.create(userOrder.getOrderStatus()).getDesc());
                // The status text is filled in but made INVISIBLE, so it keeps its space in the
                // row layout without showing.
                status.setVisibility(View.INVISIBLE);
                order_id.setText("订单编号：" + userOrder.getOrderId());
                from_address.setText(userOrder.getFromAddress());
                to_address.setText(userOrder.getToAddress());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder,
                                    int position) {
                // The position indexes straight into orders, because the adapter was built on that
                // same list.
                selectedOrder = orders.get(position);
                reportOrder(selectedOrder);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder,
                                           int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);

        // Only checking the box reports "no order"; unchecking it does nothing.
        chkNoOrder.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                //无订单
                reportOrder(null);
            }
        });
    }

    private void showMessage(String message) {
        // The popup is centered on rlParent and shifted 100 px upward.
        new SingleButtonPopup(this, message)
                .showAtLocation(rlParent, Gravity.CENTER, 0, -100);
    }

    @Override
    protected View createContentView() {
        // The inflated layout is stored in titleBar as well as returned, as in the other
        // activities here.
        return titleBar = View.inflate(this, R.layout.activity_goods_report, null);
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded yet, load-more only stops the spinner and does not request page 2.
        if (orders.isEmpty()) {
            finishRefresh();
        } else {
            // pageNum goes up before the request is made, so loadOrders fetches the next page.
            pageNum++;
            loadOrders();
        }
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        loadOrders();
    }

    private void finishRefresh() {
        // Both indicators are cleared whichever gesture started the load.
        mSwipeToLoadLayout.setLoadingMore(false);
        mSwipeToLoadLayout.setRefreshing(false);
    }
}
