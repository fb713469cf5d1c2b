/*
 * Binds one account-flow record to a RecyclerView item by picking one of three card layouts from
 * the record's flow type and filling that card's views. bindOrder passes the flow type to a
 * BinderDispatcher. The dispatcher returns the settlement binder for type 10, the receipt binder
 * for type 20 and the income binder for every other type. The binders are inner classes that share
 * the outer Context and the private helpers for amounts, type labels and optional rows. Each
 * binder makes its own card visible and then sets status text and colors from the record's status
 * code.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.account.AccountFlowUnit2;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * 交易卡片绑定器 (TradeCardBinder)
 *
 * 将 `AccountFlowUnit2` 资金流水绑定到列表项卡片上，
 * 并根据流水类型选择不同的卡片绑定器：
 * - SettlementCardBinder: 订单（类型 10）。
 * - ReceiptCardBinder: 提现（类型 20）。
 * - IncomeCardBinder: 其余类型的收支明细。
 */
public class TradeCardBinder {
    /**
     * Created once per TradeCardBinder, so the three card binders are built once and reused for
     * every row.
     */
    private final BinderDispatcher dispatcher = new BinderDispatcher();

    /**
     * Used to resolve the color resources for amount and status text.
     */
    private final Context context;

    /**
     * Common shape of the three per-type binders. Each takes the holder and the record and writes
     * into one card of the item layout.
     */
    private interface CardBinder {
        void bind(ViewHolder holder, AccountFlowUnit2 order);
    }

    public TradeCardBinder(Context context){
        this.context=context;
    }

    /**
     * Called once per row. It reads the flow type and lets the dispatcher choose the card, so a
     * record of type 12, 15, 17 or 19 is drawn on the income card.
     */
    public void bindOrder(ViewHolder holder, AccountFlowUnit2 order) {
        int orderType = order.getFlowType();
        dispatcher.bind(orderType, holder, order);
    }

    private class BinderDispatcher {

        private final CardBinder settlementBinder = new SettlementCardBinder();
        private final CardBinder receiptBinder = new ReceiptCardBinder();
        private final CardBinder incomeBinder = new IncomeCardBinder();

        /**
         * Type 10 gives the settlement card and 20 the receipt card. Any other value, including an
         * unknown one, gives the income card.
         */
        private CardBinder binderFor(int orderType) {
            switch (orderType) {
                case 10 -> {// 订单
                    return settlementBinder;
                }

                case 20 -> {// 提现
                    return receiptBinder;
                }
                default -> {//收支明细
                    return incomeBinder;
                }
            }
        }

        public void bind(int orderType, ViewHolder holder, AccountFlowUnit2 order) {
            binderFor(orderType).bind(holder, order);
        }
    }


    /**
     * Writes a signed amount and colors it by its sign. A missing view or a null amount returns
     * early and leaves the view's current text and color unchanged.
     */
    private void setAmountText(View view, int id, BigDecimal amount) {
        TextView tv = view.findViewById(id);
        if (tv == null || amount == null) return;

        String text;
        int colorRes;
        // compareTo ignores scale, so 0, 0.0 and 0.000 all reach the zero branch and show the
        // fixed text 0.00. 12.5 shows +12.5, and -3.00 shows -3.00 because toPlainString keeps the
        // scale.
        int compareResult = amount.compareTo(BigDecimal.ZERO);
        if (compareResult > 0) {
            text = "+" + amount.toPlainString();
            colorRes = 2131100597;
        } else if (compareResult < 0) {
            text = amount.toPlainString();
            colorRes = 2131100606;
        } else {
            text = "0.00";
            colorRes = R.color.mtrl_btn_ripple_color;
        }
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Sets the category text and background drawable from the flow type. Types 10, 12, 15, 17, 19
     * and 20 have fixed labels, and any other type shows the fallback label with its own drawable.
     */
    private void setTypeLabel(View view, int id, AccountFlowUnit2 flow) {
        TextView tv = view.findViewById(id);
        if (tv == null) return;
        String label;
        int resId;
        switch (flow.getFlowType()) {
            case 10 -> {
                label = "订单";
                resId = R.drawable.amap_navi_icon_straight;
            }
            // Type 12 splits on the amount's sign. A positive amount is labelled inward, and zero
            // or a negative amount outward. changeAmount must be non-null here.
            case 12 -> {
                if (flow.getChangeAmount().compareTo(BigDecimal.ZERO) > 0) {
                    label = "转入";
                    resId = R.drawable.amap_navi_icon_straight;
                } else {
                    label = "转出";
                    resId = R.drawable.amap_navi_icon_turn_left;
                }
            }
            case 20 -> {
                label = "提现";
                resId = R.drawable.amap_navi_icon_turn_left;
            }
            case 19 -> {
                label = "结算";
                resId = R.drawable.amap_navi_icon_straight;
            }
            case 17 -> {
                label = "罚款";
                resId = R.drawable.amap_navi_icon_turn_left;
            }
            case 15 -> {
                label = "奖励";
                resId = R.drawable.amap_navi_icon_straight;
            }
            default -> {
                label = "其他";
                resId = R.drawable.amap_navi_icon_turn_around;
            }
        }
        tv.setText(label);
        tv.setBackgroundResource(resId);
    }

    /**
     * Sets text only when the view exists and the value is non-null. A null value keeps whatever
     * text the view already shows.
     */
    private void setText2(View view, int id, String text) {
        TextView tv = view.findViewById(id);
        if (tv != null) {
            if (text != null) {
                tv.setText(text);
            }
        }
    }

    /**
     * Hides the whole row for a null or empty value. Otherwise it shows the row and fills its text
     * view. The row id must exist in the given view.
     */
    private void setOptionalText(View view, int rowId, int textId, String value) {
        LinearLayout row = view.findViewById(rowId);
        if (value == null || value.isEmpty()) {
            row.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            setText2(view, textId, value);
        }
    }

    /**
     * Card for flow type 10. It fills the addresses, order times and amount, then the settlement
     * status block.
     */
    private class SettlementCardBinder implements CardBinder {
        @Override
        public void bind(ViewHolder holder, AccountFlowUnit2 order) {
            CardView cardView = (CardView) holder.getView(R.id.view_settele_vv);
            cardView.setVisibility(View.VISIBLE);
            setTypeLabel(cardView, R.id.tv_noti_category_list2, order);
            setText2(cardView, R.id.tv_noti_title3, order.getTitle());
            setText2(cardView, R.id.orderNo_tv2, order.getOrderNo());
            setText2(cardView, R.id.tv_time_ll2, order.getApplyTime());
            setText2(cardView, R.id.departLoc_tv, order.getFromAddress());
            setText2(cardView, R.id.arrivedLoc_v, order.getToAddress());
            setAmountText(cardView, R.id.tv_price_s7, order.getChangeAmount());
            setText2(cardView, 2131364970, order.getBookTime());
            bindContent(cardView, order);
        }

        /**
         * Shows the remark row with the expected-in time only when that time is non-empty.
         * bindContent hides the row beforehand, so otherwise it stays hidden.
         */
        private void bindRemark(CardView cardView, AccountFlowUnit2 order) {
            if (!TextUtils.isEmpty(order.getExpectedInTime())) {
                LinearLayout linearLayout = cardView.findViewById(R.id.llv_remark);
                linearLayout.setVisibility(View.VISIBLE);
                setText2(linearLayout, R.id.tv_remark, order.getExpectedInTime());
            }
        }

        /**
         * The finished time decides the layout. Without it, the status line and finish row are
         * hidden and the plain remark is shown. With it, the status code picks the text and color
         * and decides whether the settlement row appears.
         */
        private void bindContent(CardView cardView, AccountFlowUnit2 order) {
            TextView tvStatus = cardView.findViewById(R.id.tv_status3);
            LinearLayout llvStatus = cardView.findViewById(R.id.llv_clearResult);
            // Reset first, so only the pending status below can reveal the remark row.
            cardView.findViewById(R.id.llv_remark).setVisibility(View.GONE);

            if (!TextUtils.isEmpty(order.getOnCarTime())) {
//          乘客上车时间
                LinearLayout onTime = cardView.findViewById(R.id.getOnTime_ll2);
                onTime.setVisibility(View.VISIBLE);
                setText2(cardView, R.id.getOnTime_tv2, order.getOnCarTime());
            } else {
                cardView.findViewById(R.id.getOnTime_ll2).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(order.getFinishedTime())) {
//          乘客完成时间
                LinearLayout finishTime = cardView.findViewById(R.id.finishTime_ll2);
                finishTime.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
                setText2(cardView, R.id.tv_finishtime, order.getFinishedTime());

                // Status -1 reports a failed posting. 5 shows that settlement is pending and may
                // reveal the expected time. 10 fills and shows the settlement time row. Any other
                // code reports an abnormal state. Only status 10 leaves the settlement row
                // visible.
                switch (order.getStatus()) {
                    case -1 -> {
                        llvStatus.setVisibility(View.GONE);
                        tvStatus.setText("入账失败,请联系客服！");
                        tvStatus.setTextColor(ContextCompat.getColor(context, 2131100597));
                    }
                    case 5 -> {
                        llvStatus.setVisibility(View.GONE);
                        tvStatus.setText("等待结算中……");
                        tvStatus.setTextColor(ContextCompat.getColor(context, R.color.mtrl_btn_ripple_color));
                        bindRemark(cardView, order);
                    }
                    case 10 -> {
                        tvStatus.setText("已结算");
                        tvStatus.setTextColor(ContextCompat.getColor(context, R.color.blue_bg));
                        setText2(cardView, R.id.tv_settleTime, order.getSettlementTime());
                        llvStatus.setVisibility(View.VISIBLE);

                    }
                    default -> {
                        llvStatus.setVisibility(View.GONE);
                        tvStatus.setText("状态异常，请联系客服协助处理！");
                        tvStatus.setTextColor(ContextCompat.getColor(context, 2131100597));
                    }
                }
            } else {
                TextView tvRemark = cardView.findViewById(R.id.tv_remark1);
                cardView.findViewById(R.id.finishTime_ll2).setVisibility(View.GONE);
                tvRemark.setText(order.getRemark());
                tvStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Card for flow type 20. It fills the payout account, account type and fee, plus the optional
     * arrived-amount and handling-time rows.
     */
    private class ReceiptCardBinder implements CardBinder {
        @Override
        public void bind(ViewHolder holder, AccountFlowUnit2 order) {
            CardView cardView = (CardView) holder.getView(R.id.view_receipt_vv);
            cardView.setVisibility(View.VISIBLE);
            setTypeLabel(cardView, R.id.tv_receipt_category_list2, order);
            setText2(cardView, R.id.tv_receipt_title3, order.getTitle());
            setText2(cardView, R.id.orderNo_tv3, order.getOrderNo());
            setText2(cardView, R.id.tv_time_ll4, order.getApplyTime());
            setText2(cardView, R.id.dy_tv, order.getPayoutAccount());
            setText2(cardView, R.id.zhtype_tv, order.getPayoutAccountType());
            setAmountText(cardView, R.id.tv_price_s9, order.getChangeAmount());
            setText2(cardView, R.id.tv_service_s7, order.getTaxFee());
            // Each of these two rows disappears when its value is null or empty.
            setOptionalText(cardView, R.id.ll_arivdMoney_s1, R.id.tv_arivdMoney_s, order.getArrivedAmount());
            setOptionalText(cardView, R.id.ll_veryfyTime_s1, R.id.tv_verifyTime_s, order.getHandlerTime());
            bindContent(cardView, order);
        }

        /**
         * Shows the settlement-time row and fills it when a time exists, then lets the status
         * decide. Status 10 keeps the row and colors the remark blue. Status 5 and every other
         * code hide the row again, each with its own remark color.
         */
        private void bindContent(CardView cardView, AccountFlowUnit2 order) {
            TextView tvReason = cardView.findViewById(R.id.tv_reason_s1);
            LinearLayout llvSettleTime = cardView.findViewById(R.id.ll_settleTime_s1);
            llvSettleTime.setVisibility(View.VISIBLE);
            // A null settlement time leaves the row's text as it was, and the row stays visible
            // until the status check below.
            Optional.ofNullable(order.getSettlementTime())
                    .ifPresent(v -> {
                        llvSettleTime.setVisibility(View.VISIBLE);
                        setText2(cardView, R.id.tv_settleTime_s, order.getSettlementTime());
                    });
            tvReason.setText(order.getRemark());

            switch (order.getStatus()) {
                case 10 -> {
                    tvReason.setTextColor(ContextCompat.getColor(context, R.color.blue_bg));
                }

                case 5 -> {
                    llvSettleTime.setVisibility(View.GONE);
                    tvReason.setTextColor(ContextCompat.getColor(context, R.color.mtrl_btn_ripple_color));
                }
                default -> {
                    llvSettleTime.setVisibility(View.GONE);
                    tvReason.setTextColor(ContextCompat.getColor(context, 2131100597));
                }
            }
        }
    }

    /**
     * Card for every flow type other than 10 and 20. Its wording switches between income and
     * deduction by the sign of the amount.
     */
    private class IncomeCardBinder implements CardBinder {
        @Override
        public void bind(ViewHolder holder, AccountFlowUnit2 order) {
            CardView cardView = (CardView) holder.getView(R.id.view_income_vv);
            cardView.setVisibility(View.VISIBLE);

            // Zero counts as a deduction. Both -5.00 and 0 give isIncome false, so the card reads
            // deduction time and deduction reason, and for status 10 deduction success.
            // changeAmount must be non-null.
            boolean isIncome = order.getChangeAmount().compareTo(BigDecimal.ZERO) > 0;
            setTypeLabel(cardView, R.id.tv_income_category_list2, order);
            setText2(cardView, R.id.tv_income_title3, order.getTitle());
            setText2(cardView, R.id.tv_time_ll5, order.getApplyTime());
            TextView tvSettleTime = cardView.findViewById(R.id.tv_settle_time_ll5);
            tvSettleTime.setText(isIncome ? "到账时间：" : "扣款时间：");
            // Without a settlement time, the value view keeps its previous text, although the
            // caption above is still set.
            Optional.ofNullable(order.getSettlementTime())
                    .ifPresent(v -> setText2(cardView, R.id.tv_settle_s2, order.getSettlementTime()));
            setAmountText(cardView, R.id.tv_price_s8, order.getChangeAmount());
            TextView tvReason = cardView.findViewById(R.id.tv_changeReason_s);
            tvReason.setText(String.format("%s原因：", isIncome ? "入账" : "扣款"));
            setText2(cardView, R.id.tv_remark4, order.getRemark());
            bindContent(cardView, order, isIncome);
        }

        /**
         * Status -1 shows failure, 5 waiting and 10 success, each worded by isIncome. Any other
         * code shows an abnormal-state message.
         */
        private void bindContent(CardView cardView, AccountFlowUnit2 order, boolean isIncome) {
            TextView tvStatus = cardView.findViewById(R.id.tv_status5);
            switch (order.getStatus()) {
                case -1 -> {
                    tvStatus.setText("处理失败,请联系客服！");
                    tvStatus.setTextColor(ContextCompat.getColor(context, 2131100597));
                }
                case 5 -> {
                    tvStatus.setText(isIncome ? "等待入账中……" : "等待扣款中……");
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.mtrl_btn_ripple_color));
                }
                case 10 -> {
                    tvStatus.setText(isIncome ? "入账成功" : "扣款成功");
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.blue_bg));
                }
                default -> {
                    tvStatus.setText("状态异常，请联系客服协助处理！");
                    tvStatus.setTextColor(ContextCompat.getColor(context, 2131100597));
                }
            }
        }
    }

}
