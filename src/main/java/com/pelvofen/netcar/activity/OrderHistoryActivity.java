/*
 * Shows the driver's order history as a paged list that supports pull-to-refresh and load-more.
 * createContentView inflates the layout, and initData binds views against it, builds the adapter
 * and requests the first page. loadOrders fetches the page in pageNum and, on success, replaces
 * the shared orders list on page 1 or appends to it on later pages. Each row is drawn by the
 * adapter's convert. Tapping a row opens the order detail, and touching the order number copies it
 * to the clipboard.
 */
package com.pelvofen.netcar.activity;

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
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.enums.OrderStatusEnum;
import com.pelvofen.netcar.resp.enums.OrderTypeEnum;
import com.pelvofen.netcar.resp.history.HistoryOrderUnit;
import com.pelvofen.netcar.resp.index.PageInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class OrderHistoryActivity extends ZMBase_Activity implements View.OnClickListener, OnLoadMoreListener,
                                                                     OnRefreshListener {
    /**
     * Kept from createContentView so that initData can bind the annotated views against this
     * inflated tree.
     */
    private View rootView = null;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout loadLayout = null;
    @BindView(R.id.rl_history)
    RecyclerView rl_history = null;
    @BindView(R.id.rl_kong)
    RelativeLayout rl_kong = null;
    
    /**
     * Built in initRecycler over the orders list, so it must exist before loadOrders returns and
     * calls notifyDataSetChanged.
     */
    private CommonAdapter<HistoryOrderUnit> orderAdapter = null;
    /**
     * Only loadOrders changes this list: it is cleared and refilled for page 1 and appended to for
     * later pages. Item clicks index into it by adapter position.
     */
    private ArrayList<HistoryOrderUnit> orders = new ArrayList<>();
    /**
     * The 1-based page that loadOrders requests. onLoadMore raises it and onRefresh resets it to
     * 1. It is lowered again when a later page fails or comes back empty, so the next load-more
     * asks for the same page.
     */
    private int pageNum = 1;


    /**
     * Puts the id on the primary clip as plain text, replacing whatever was there, then confirms
     * with a short toast.
     */
    private void copyOrderId(String orderId) {

        //获取剪贴板管理服务
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("订单号", orderId));
        Toast.makeText(this, "订单号已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests one page of 10 records for pageNum. Every outcome ends with stopRefreshing, so a
     * single method serves the first load, refresh and load-more.
     */
    private void loadOrders() {
        showLoadingDialog();
        fbtApi.getHistoryOrders(pageNum, 10, true)
              .enqueue(new EntityHttpCallback<PageInfo<HistoryOrderUnit>>(mContext, null,
                                                                    loadingDialog) {
                  @Override
                  protected void codeFailRequired(
                          BaseEntityV1<PageInfo<HistoryOrderUnit>> value) {
                      // Both indicators must stop on failure too, or the swipe layout stays stuck
                      // in its refreshing or loading state. A failed later page is asked for
                      // again on the next load-more.
                      stopRefreshing();
                      if (pageNum > 1)
                          pageNum--;
                  }

                  @Override
                  public void onSuccess(BaseEntityV1<PageInfo<HistoryOrderUnit>> value) {
                      stopRefreshing();
                      List<HistoryOrderUnit> orderList =
                              value.getData().getRecords();
                      // An empty page means two different things. On page 1 the history is empty,
                      // so the list is cleared and the empty view is shown. On a later page there
                      // is nothing more to load.
                      if (orderList.isEmpty()) {
                          if (pageNum == 1) {
                              orders.clear();
                              orderAdapter.notifyDataSetChanged();
                              rl_kong.setVisibility(View.VISIBLE);
                          } else {
                              // Undoes the increment from onLoadMore. For example, if page 3 comes
                              // back empty, pageNum returns to 2 and the rows already loaded stay
                              // as they are.
                              pageNum--;
                              rl_kong.setVisibility(
                                      orders.size() <= 0 ? View.VISIBLE : View.GONE);
                          }
                          return;
                      }

                      rl_kong.setVisibility(View.GONE);
                      // A refresh resets pageNum to 1, so the old rows are dropped here before the
                      // new page is added, not shown twice.
                      if (pageNum == 1)
                          orders.clear();

                      orders.addAll(orderList);

                      orderAdapter.notifyDataSetChanged();
                  }
              });
    }

    private void initRecycler() {
        rl_history.setLayoutManager(new LinearLayoutManager(mContext,
                                                            LinearLayoutManager.VERTICAL,
                                                            false));

        // Binds each HistoryOrderUnit to item_order_history. Rows are recycled, so every view
        // whose state differs between orders is set on each call.
        orderAdapter = new CommonAdapter<HistoryOrderUnit>(this,
                                                           R.layout.item_order_history,
                                                           orders) {


            @Override
            protected void convert(ViewHolder holder, HistoryOrderUnit entity, int i) {
                TextView tv_time = holder.getView(R.id.tv_time);
                tv_time.setText(OrderTypeEnum
                                        .valueOf(entity.getType()).getDesc() + "时间：" +  entity.getBookTime());

                TextView tv_order_num = holder.getView(R.id.tv_order_num);

                tv_order_num.setText("订单编号：" + entity.getOrderId());

                // The copy fires on ACTION_DOWN, so it happens as soon as the finger lands, before
                // any click is recognised.
                tv_order_num.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        copyOrderId(entity.getOrderId());
                    }
                    // Returning false leaves the touch unconsumed, so the view's normal touch
                    // handling still runs afterwards.
                    return false;
                });

                TextView tv_star_address = holder.getView(R.id.tv_star_address);
                tv_star_address.setText(entity.getFromAddress());

                TextView tv_end_address = holder.getView(R.id.tv_end_address);
                TextView tv_trigger_time = holder.getView(R.id.tv_trigger_time);
                LinearLayout ll_onCar_time = holder.getView(R.id.ll_onCar_time);
                OrderStatusEnum statusEnum =
                        OrderStatusEnum.create(entity.getOrderStatus());
                // Both branches set visibility because a recycled row may still show the boarding
                // time of a previous order.
                if (entity.getOnCarTime() != null) {
                    ll_onCar_time.setVisibility(View.VISIBLE);
                    TextView tv_onCar_time = holder.getView(R.id.tv_onCar_time);
                    tv_onCar_time.setVisibility(View.VISIBLE);
                    tv_onCar_time.setText(entity.getOnCarTime());
                } else {
                    ll_onCar_time.setVisibility(View.GONE);
                }

                tv_trigger_time.setText(entity.getHandlerTime());
                tv_end_address.setText(entity.getToAddress());
                LinearLayout ll_income = holder.getView(R.id.ll_income);
                TextView tv_status = holder.getView(R.id.tv_status);
                // A null income is treated as zero, so the row shows "0" and is not left blank.
                BigDecimal income = Optional.ofNullable(entity.getIncome())
                                     .orElse(BigDecimal.ZERO);

                TextView text_income = holder.getView(R.id.tv_income);
                tv_status.setText(statusEnum.getDesc());
                // Every status writes its own income. toPlainString keeps the amount out of
                // exponent form. For example, 1E+2 is shown as "100", not "1E+2".
                text_income.setText(Html.fromHtml("<font><big>" + income.toPlainString() + "</big></font> 元"));

                // Finished orders override the status text with a fixed bold label and always show
                // the income. Taken orders show the income in normal style. Other statuses show
                // their own income and hide the income area when it is exactly zero.
                if (statusEnum.finished()) {
                    // The trigger-time colour is set in both branches so that a recycled row does
                    // not keep the colour of its previous status.
                    tv_trigger_time.setTextColor(ContextCompat.getColor(mContext,
                                                                        R.color.colorPrimary));
                    ll_income.setVisibility(View.VISIBLE);
                    tv_status.setText("已完成");
                    tv_status.setTypeface(null, Typeface.BOLD);
                    tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    text_income.setTextColor(ContextCompat.getColor(mContext,
                                                                    R.color.homeOrderStateOrangeColor));
                } else {
                    tv_trigger_time.setTextColor(ContextCompat.getColor(mContext,
                                                                        R.color.gray_text_color));
                    if (statusEnum.take()) {
                        ll_income.setVisibility(View.VISIBLE);
                        text_income.setTextColor(ContextCompat.getColor(mContext,
                                                                        R.color.homeOrderStateOrangeColor));
                    } else {
                        // compareTo ignores scale where equals does not. An income of 0.00
                        // therefore counts as zero and is hidden. INVISIBLE still keeps the row
                        // height steady.
                        ll_income.setVisibility(income.compareTo(BigDecimal.ZERO) == 0 ? View.INVISIBLE : View.VISIBLE);
                    }
                }


            }
        };
        orderAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is looked up in orders, the same list the adapter was built from,
                // to get the id passed to the detail screen.
                NewOrderDetailActivity.launch(mContext,
                                           orders.get(position).getOrderId());

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rl_history.setAdapter(orderAdapter);
    }

    /**
     * Clears both indicators because the caller cannot tell whether a refresh or a load-more
     * started the request.
     */
    private void stopRefreshing() {
        loadLayout.setLoadingMore(false);
        loadLayout.setRefreshing(false);
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void initData() {
        titleText.setText("历史订单");
        // Relies on rootView having been set by createContentView. Binding has to come before
        // initRecycler and the listeners, which use the bound fields.
        ButterKnife.bind(this, rootView);
        initRecycler();

        loadLayout.setOnRefreshListener(this);
        loadLayout.setOnLoadMoreListener(this);

        // The first load runs with pageNum still at its initial value of 1.
        loadOrders();
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(this, R.layout.activity_order_history, null);
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {

        // With nothing loaded there is no next page to ask for, so the indicator is just stopped
        // and pageNum is left as it is.
        if (orders.isEmpty()) {
            stopRefreshing();
            return;
        }
        pageNum++;
        loadOrders();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        loadOrders();
    }
}
