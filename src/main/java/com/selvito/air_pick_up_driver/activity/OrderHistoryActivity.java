/*
 * Lists past orders in a pull-to-refresh list, requested with a page size argument of 10. Each row
 * shows the service time, order number, route, timing, status and income, and tapping a row opens
 * that order's detail. initData binds the views, builds the adapter over the shared orders list
 * and requests the first page. pageIndex is the page being requested and loadedPage is the last
 * page actually added, so refresh sets pageIndex to 1 and load-more asks for loadedPage + 1.
 * Touching the order number copies it to the clipboard.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.enums.OrderStatus;
import com.selvito.air_pick_up_driver.model.enums.ServiceType;
import com.selvito.air_pick_up_driver.model.message.PageInfo2;
import com.selvito.air_pick_up_driver.model.history.HistoryOrderUnit2;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class OrderHistoryActivity extends ZMBase_Activity
        implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.swipe_to_load_layout)
    SwipeToLoadLayout loadLayout = null;
    @BindView(R.id.rl_history)
    RecyclerView rl_history = null;
    @BindView(R.id.rl_kong)
    RelativeLayout rl_kong = null;

    /**
     * Content root inflated in createContentView. initData binds the annotated fields inside it,
     * so it must be set first.
     */
    private View rootView = null;
    private CommonAdapter<HistoryOrderUnit2> adapter = null;
    private ArrayList<HistoryOrderUnit2> orders = new ArrayList<>();
    /**
     * The page sent by the next loadOrders call; it is read again in the callback to decide
     * between replacing and appending.
     */
    private int pageIndex = 1;
    /** The last page whose orders were added to the list. */
    private int loadedPage = 0;

    @Override
    protected View createContentView() {
        rootView = View.inflate(this, R.layout.activity_order_history, null);

        return rootView;
    }

    /**
     * Puts the id on the clipboard as plain text and confirms with a short toast.
     */
    private void copyOrderId(String orderId) {
        ClipboardManager myClipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("订单号", orderId);
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(this, "订单号已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        titleText.setText("历史订单");
        // Binding happens here because initView is empty. setupRecyclerView and the listener calls
        // below need the bound fields.
        ButterKnife.bind(this, rootView);
        setupRecyclerView();
        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);
        loadOrders();
    }

    private void loadOrders() {
        // A loading dialog is shown for every page request, including refreshes and load-more.
        showLoadingDialog();
        fbtApi.getHistoryOrders(pageIndex, 10, true)
                .enqueue(new SessionHttpCallback<PageInfo2<HistoryOrderUnit2>>(mContext, null, loadingDialog) {
                    @Override
                    protected void onBusinessError(ApiResponse2<PageInfo2<HistoryOrderUnit2>> response) {
                        // Stops both the refresh and load-more spinners, since either one may have
                        // started this request.
                        finishRefresh();
                    }

                    @Override
                    public void onSuccess(ApiResponse2<PageInfo2<HistoryOrderUnit2>> response) {
                        finishRefresh();
                        List<HistoryOrderUnit2> list = response.getData().getRecords();
                        // An empty page 1 clears the list and shows the empty view. An empty later
                        // page keeps the list and loadedPage, so the next load-more asks for that
                        // same page again.
                        if (list.isEmpty()) {
                            if (pageIndex == 1) {
                                orders.clear();
                                adapter.notifyDataSetChanged();

                                rl_kong.setVisibility(View.VISIBLE);
                            } else {
                                rl_kong.setVisibility(orders.size() <= 0 ?
                                        View.VISIBLE : View.GONE);
                            }
                            return;
                        }

                        rl_kong.setVisibility(View.GONE);
                        if (pageIndex == 1) {
                            orders.clear();
                        }
                        orders.addAll(list);
                        // Example: with pages 1 and 2 loaded, loadedPage is 2. Load-more requests
                        // page 3, and loadedPage becomes 3 only if page 3 has orders.
                        loadedPage = pageIndex;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void setupRecyclerView() {
        rl_history.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new CommonAdapter<HistoryOrderUnit2>(this, R.layout.keyphotos_layout, orders) {

            @Override
            protected void convert(ViewHolder holder, final HistoryOrderUnit2 order, int position) {
                TextView tv_history_type = holder.getView(R.id.tv_time);
                TextView tv_history_id = holder.getView(R.id.tv_history_id);
                TextView tv_history_time = holder.getView(R.id.tv_history_time);
                TextView tv_history_to = holder.getView(R.id.tv_end);
                LinearLayout ll_onCar = holder.getView(R.id.ll_onCar);
                TextView tv_history_from = holder.getView(R.id.tv_start);
                LinearLayout ll_state = holder.getView(R.id.ll_state);
                TextView tv_result = holder.getView(R.id.tv_result);
                TextView tv_state = holder.getView(R.id.tv_state);

                ServiceType serviceType = ServiceType.valueOf(order.getType());
                tv_history_type.setText(serviceType.getDesc() + "时间：" + order.getBookTime());
                tv_history_id.setText("订单编号：" + order.getOrderId());
                // Copies on ACTION_DOWN and returns false, leaving the touch unconsumed so it can
                // still reach other handlers.
                tv_history_id.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        copyOrderId(order.getOrderId());
                    }
                    return false;
                });
                tv_history_from.setText(order.getFromAddress());
                tv_history_to.setText(order.getToAddress());

                OrderStatus orderStatus = OrderStatus.create(order.getOrderStatus());
                // The boarding row is shown only when an on-car time exists.
                if (order.getOnCarTime() != null) {
                    ll_onCar.setVisibility(View.VISIBLE);
                    TextView tv_arrive_time = holder.getView(R.id.tv_arrive_time);
                    tv_arrive_time.setVisibility(View.VISIBLE);
                    tv_arrive_time.setText(order.getOnCarTime());
                } else {
                    ll_onCar.setVisibility(View.GONE);
                }
                tv_history_time.setText(order.getHandlerTime());

                // A missing income counts as zero. toPlainString avoids exponent notation; for
                // example, 1E+2 is shown as 100.
                BigDecimal income = Optional.ofNullable(order.getIncome()).orElse(BigDecimal.ZERO);
                // Unfinished orders show the status description. Finished orders overwrite it
                // below with a fixed completed label in bold.
                tv_state.setText(orderStatus.getDesc());
                if (orderStatus.finished()) {
                    tv_history_time.setTextColor(ContextCompat.getColor(mContext, R.color.design_default_color_primary_dark));
                    ll_state.setVisibility(View.VISIBLE);
                    tv_state.setText("已完成");
                    tv_state.setTypeface(null, Typeface.BOLD);
                    tv_state.setTextColor(ContextCompat.getColor(mContext, R.color.design_default_color_primary_dark));
                    // 设置收入
                    tv_result.setText(Html.fromHtml("<font><big>" + income.toPlainString() + "</big></font> 元"));
                    tv_result.setTextColor(ContextCompat.getColor(mContext, R.color.mtrl_calendar_selected_range));
                } else {
                    tv_history_time.setTextColor(ContextCompat.getColor(mContext, R.color.mtrl_btn_ripple_color));

                    // Taken orders always show their income, including zero.
                    if (orderStatus.take()) {
                        ll_state.setVisibility(View.VISIBLE);
                        tv_result.setText(Html.fromHtml("<font><big>" + income.toPlainString() + "</big></font> 元"));
                        tv_result.setTextColor(ContextCompat.getColor(mContext, R.color.mtrl_calendar_selected_range));
                    } else {
                        // compareTo is used instead of equals, so 0.00 counts as zero. That row is
                        // hidden with INVISIBLE, which keeps its space, while an income such as
                        // 12.50 shows the amount.
                        if (income.compareTo(BigDecimal.ZERO) == 0) {
                            ll_state.setVisibility(View.INVISIBLE);
                        } else {
                            ll_state.setVisibility(View.VISIBLE);
                            tv_result.setText(Html.fromHtml("<font><big>" + income.toPlainString() + "</big></font> 元"));
                        }
                    }
                }
            }

        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The clicked position indexes orders directly, so the list must match what the
                // adapter shows.
                NewOrderDetailActivity.launch(mContext, orders.get(position).getOrderId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        rl_history.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void finishRefresh() {
        loadLayout.setLoadingMore(false);
        loadLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // Nothing loaded yet means there is no page to continue from, so load-more only stops the
        // spinner.
        if (orders.isEmpty()) {
            finishRefresh();
            return;
        }
        // Continuing from loadedPage instead of pageIndex keeps load-more on the page after the
        // last non-empty one.
        pageIndex = loadedPage + 1;
        loadOrders();
    }

    @Override
    public void onRefresh() {
        // Refresh requests page 1; a successful reply replaces the whole list.
        pageIndex = 1;
        loadOrders();
    }
}
