/*
 * Shows the settlement summary for a single order. launch passes the order id as an intent extra.
 * initData reads the id back and fetches the settlement, and showSettlement copies its fields into
 * the bound text views. The return button posts RefreshEvent.INDEX on the default EventBus and
 * then closes the screen.
 */
package com.pelvofen.netcar.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.OrderSettlement;
import com.pelvofen.netcar.resp.enums.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class OrderSettlementActivity extends ZMBase_Activity {

    @BindView(R.id.tv_start)
    TextView mTvStart = null;
    @BindView(R.id.tv_end)
    TextView mTvEnd = null;
    @BindView(R.id.tv_order_id)
    TextView mTvOrderId = null;
    @BindView(R.id.tv_book_time)
    TextView mTvBookTime = null;
    @BindView(R.id.tv_driven_distance)
    TextView mTvDrivenDistance = null;
    @BindView(R.id.tv_duration)
    TextView mTvDuration = null;
    @BindView(R.id.tv_order_income)
    TextView mTvOrderIncome = null;
    @BindView(R.id.tv_label)
    TextView mTvLabel;


    /**
     * Only the success path is overridden here, so the text views are filled only after a
     * successful response.
     */
    private void loadSettlement(String orderId) {
        showLoadingDialog();
        fbtApi.getOrderSettlement(orderId)
              .enqueue(new EntityHttpCallback<OrderSettlement>(mContext,
                                                       null,
                                                       loadingDialog) {
                  @Override
                  protected void onSuccess(BaseEntityV1<OrderSettlement> value) {
                      showSettlement(value.getData());
                  }
              });

    }

    /**
     * Each field goes straight into its TextView with no formatting.
     */
    private void showSettlement(OrderSettlement settlement) {

        mTvStart.setText(settlement.getFromAddress());
        mTvEnd.setText(settlement.getToAddress());
        mTvOrderId.setText(settlement.getOrderId());
        mTvBookTime.setText(settlement.getBookTime());
        mTvDrivenDistance.setText(settlement.getMileage());
        mTvDuration.setText(settlement.getDuration());
        mTvOrderIncome.setText(settlement.getIncome());

    }

    /**
     * The "orderId" key must match the one initData reads back.
     */
    public  static void launch(Context context, String orderId) {
        Intent intent = new Intent(context, OrderSettlementActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void initData() {
        // This binds against the activity's own window, so the content view from createContentView
        // has to be set first.
        ButterKnife.bind(this);
        titleText.setText("订单结算");
        loadSettlement(getIntent().getStringExtra("orderId"));
    }

    @Override
    protected View createContentView() {
        View rootView = View.inflate(this, R.layout.activity_order_settlement, null);
        return rootView;
    }

    @OnClick(R.id.btn_return)
    public void onViewClicked() {
        // The event is posted before finish, so subscribers are told to refresh while this screen
        // is still closing.
        EventBus.getDefault().post(RefreshEvent.INDEX);
        finish();
    }
}
