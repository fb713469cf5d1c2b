/*
 * Shows the settlement details of one order on a single screen. launch starts it with the order id
 * in the "orderId" extra; initData binds the views, sets the title, reads that extra and requests
 * the settlement, whose data fills the text views on success. The finish button posts
 * PageKey.INDEX on the default EventBus and then closes the screen.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.OrderSettlement2;
import com.selvito.air_pick_up_driver.model.enums.PageKey;

import org.greenrobot.eventbus.EventBus;

public class OrderSettlementActivity extends ZMBase_Activity {
    @BindView(R.ViewIds.tv_start)
    TextView mTvStart = null;
    @BindView(R.ViewIds.tv_end)
    TextView mTvEnd = null;
    @BindView(R.ViewIds.tv_order_id)
    TextView mTvOrderId = null;
    @BindView(R.ViewIds.tv_book_time)
    TextView mTvBookTime = null;
    @BindView(R.ViewIds.tv_driven_distance)
    TextView mTvDrivenDistance = null;
    @BindView(R.ViewIds.tv_duration)
    TextView mTvDuration = null;
    @BindView(R.ViewIds.tv_order_income)
    TextView mTvOrderIncome = null;
    @BindView(R.ViewIds.tv_label)
    TextView mTvLabel;

    public static void launch(Context context, String orderId) {
        Intent intent = new Intent(context, OrderSettlementActivity.class);
        // The key "orderId" must match the one initData reads back, or the request is sent with a
        // null id.
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    private void loadSettlement(String orderId) {
        showLoadingDialog();
        // The dialog opened by showLoadingDialog is the same loadingDialog handed to the callback,
        // so both refer to one dialog.
        fbtApi.getOrderSettlement(orderId).subscribe(new SessionHttpCallback<OrderSettlement2>(mContext, null, loadingDialog) {
            @Override
            protected void onSuccess(ApiResponse2<OrderSettlement2> response) {
                // showSettlement calls getters on the returned data directly, so it expects
                // getData to be non-null here.
                showSettlement(response.getData());
            }
        });
    }

    /**
     * Each getter feeds exactly one text view; mTvLabel is bound but never set here.
     */
    private void showSettlement(OrderSettlement2 data) {
        mTvStart.setText(data.getFromAddress());
        mTvEnd.setText(data.getToAddress());
        mTvOrderId.setText(data.getOrderId());
        mTvBookTime.setText(data.getBookTime());
        mTvDrivenDistance.setText(data.getMileage());
        mTvDuration.setText(data.getDuration());
        mTvOrderIncome.setText(data.getIncome());
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Binding must come before loadSettlement, because showSettlement writes into these bound
        // fields.
        ButterKnife.bind(this);
        titleText.setText("订单结算");
        loadSettlement(getIntent().getStringExtra("orderId"));
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_order_settlement, null);
    }

    @OnClick(R.ViewIds.btn_finish)
    public void onViewClicked() {
        // The page key is posted before finish so any subscriber gets it while this screen is
        // still closing.
        EventBus.getDefault().post(PageKey.INDEX);
        finish();
    }
}
