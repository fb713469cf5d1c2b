/*
 * Binds one account-flow record into a list row that holds three cards: order, payout and other.
 * bind hides every card, then FlowBinderRouter picks a binder by flow type: 10 goes to the order
 * card, 20 to the payout card and any other code to the other card. That binder makes its card
 * visible and fills it. The binders share the outer helpers for signed amounts, the type badge and
 * optional rows, and every color is resolved through the Context given to the constructor. Rows
 * are recycled, so toggled rows have their visibility set on both branches instead of relying on
 * layout defaults.
 */
package com.pelvofen.netcar.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.pelvofen.netcar.R;
import com.pelvofen.netcar.resp.account.AccountFlowUnit;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * 针对资金流水的列表项绑定
 */
public class AccountFlowBinder {

    /**
     * Used only to resolve color resources, for the amount text and the status texts.
     */
    private final Context context;

    /**
     * Picks the order, payout or other binder by flow type. Each binder reveals only its own card
     * inside the item view; bind hides all three first.
     */
    private final FlowBinderRouter binder = new FlowBinderRouter();

    public AccountFlowBinder(Context context) {
        this.context = context;
    }

    /**
     * Writes a signed amount and colors it by sign. 12.50 shows as "+12.50" in red, -3.00 shows as
     * "-3.00" in ring_green, and any zero, whatever its scale, shows as "0.00" in gray.
     * toPlainString keeps the scale and never uses an exponent. A missing view or a null value
     * leaves the view unchanged.
     */
    private void setAmountText(View layout, int textViewId, BigDecimal value) {
        TextView tv = layout.findViewById(textViewId);
        if (tv != null && value != null) {
            String valueStr;
            int colorId;
            if (value.compareTo(BigDecimal.ZERO) > 0) {
                valueStr = "+" + value.toPlainString();
                colorId = R.color.red;
            } else if (value.compareTo(BigDecimal.ZERO) < 0) {
                valueStr = value.toPlainString();
                colorId = R.color.ring_green;
            } else {
                valueStr = "0.00";
                colorId = R.color.gray_text_color;
            }
            tv.setText(valueStr);
            tv.setTextColor(ContextCompat.getColor(context, colorId));
        }
    }

    /**
     * Sets the type badge's text and background from flowType. The background starts as the payout
     * drawable, so type 17, and type 12 when its amount is not positive, keep it without assigning
     * it again. Type 12 is split by the sign of changeAmount: a positive amount gets the "转入"
     * label with the order drawable, while zero or negative gets "转出". Unlisted codes fall to "其他"
     * with the other drawable.
     */
    private void setFlowTypeLabel(View layout, int textViewId, AccountFlowUnit item) {
        TextView typeTV = layout.findViewById(textViewId);
        if (null == typeTV) return;

        String typeLabel;
        int viewBgId = R.drawable.bg_flow_type_payout;
        switch (item.getFlowType()) {
            case 10:
                typeLabel = "订单";
                viewBgId = R.drawable.bg_flow_type_order;
                break;
            case 12:
                int compareTo = item.getChangeAmount().compareTo(BigDecimal.ZERO);
                if (compareTo > 0) {
                    typeLabel = "转入";
                    viewBgId = R.drawable.bg_flow_type_order;
                } else {
                    typeLabel = "转出";
                }
                break;
            case 15:
                typeLabel = "奖励";
                viewBgId = R.drawable.bg_flow_type_order;
                break;
            case 17:
                typeLabel = "罚款";
                break;
            case 19:
                typeLabel = "结算";
                viewBgId = R.drawable.bg_flow_type_order;
                break;
            case 20:
                typeLabel = "提现";
                viewBgId = R.drawable.bg_flow_type_payout;
                break;
            default:
                typeLabel = "其他";
                viewBgId = R.drawable.bg_flow_type_other;
        }

        typeTV.setText(typeLabel);
        typeTV.setBackgroundResource(viewBgId);
    }

    /**
     * A null value writes an empty text; a missing view is skipped.
     */
    private void setTextIfPresent(View layout, int textViewId, String value) {
        TextView tv = layout.findViewById(textViewId);
        if (tv != null) {
            tv.setText(value);
        }
    }

    /**
     * Hides the whole row given by parentLayoutId when value is null or empty; otherwise it shows
     * the row and writes the value. Both branches set visibility, so a recycled row never keeps
     * the previous record's state.
     */
    private void setOptionalText(View layout, int parentLayoutId, int textViewId, String value) {
        LinearLayout parent = layout.findViewById(parentLayoutId);
        if (value == null || value.isEmpty()) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
            setTextIfPresent(layout, textViewId, value);
        }
    }

    /**
     * Fills one card of the row; each implementation finds its own card through the holder and
     * makes it visible.
     */
    private interface FlowBinder {
        void bind(ViewHolder holder, AccountFlowUnit item);
    }


    // 订单
    private class OrderFlowBinder implements FlowBinder {

        /**
         * Fills the progress section. The on-car row follows onCarTime. When finishedTime is set,
         * the line reads as a settlement status chosen by item status: -1 gives red failure text,
         * 5 gives gray waiting text plus the expected-arrival row, 10 gives black settled text
         * plus the settlement-time row, and anything else gives red error text. Without
         * finishedTime, the label shows the remark and the status text is hidden.
         */
        private void bindProcess(CardView layout, AccountFlowUnit item) {
            TextView tv = layout.findViewById(R.id.tv_order_process);
            TextView tvLabel = layout.findViewById(R.id.tv_order_process_label);
            LinearLayout layoutSettlementTime = layout.findViewById(R.id.tv_order_settlementTime_layout);
            // The settlement and expected-arrival rows are hidden first; status 10 and 5 show them.
            layoutSettlementTime.setVisibility(View.GONE);
            layout.findViewById(R.id.tv_order_expected_in_layout).setVisibility(View.GONE);

            if (!TextUtils.isEmpty(item.getOnCarTime())) {
                ((LinearLayout) layout.findViewById(R.id.tv_order_onCarTime_layout)).setVisibility(View.VISIBLE);
                setTextIfPresent(layout, R.id.tv_order_onCarTime, item.getOnCarTime());
            } else {
                layout.findViewById(R.id.tv_order_onCarTime_layout).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getFinishedTime())) {
                ((LinearLayout) layout.findViewById(R.id.tv_order_finishedTime_layout)).setVisibility(View.VISIBLE);
                setTextIfPresent(layout, R.id.tv_order_finishedTime, item.getFinishedTime());

                String label;
                // Red is the default, kept for -1 and for unknown statuses.
                int colorId = R.color.red;
                tvLabel.setText("结算状态：");
                tv.setVisibility(View.VISIBLE);
                switch (item.getStatus()) {
                    case -1:
                        label = "入账失败,请联系客服！";
                        break;
                    case 5:
                        label = "等待结算中……";
                        colorId = R.color.gray_text_color;
                        bindExpectedIn(layout, item);
                        break;
                    case 10:
                        label = "已结算";
                        colorId = R.color.black;
                        setTextIfPresent(layout, R.id.tv_order_settlementTime, item.getSettlementTime());
                        layoutSettlementTime.setVisibility(View.VISIBLE);
                        break;
                    default:
                        label = "状态异常，请联系客服协助处理！";
                        break;
                }
                tv.setText(label);
                tv.setTextColor(ContextCompat.getColor(context, colorId));
            } else {
                layout.findViewById(R.id.tv_order_finishedTime_layout).setVisibility(View.GONE);
                // The remark takes the label's place while the order has no finish time.
                tvLabel.setText(item.getRemark());
                tv.setVisibility(View.GONE);
            }
        }
        
        /**
         * The expected arrival row is shown only when expectedInTime is not empty; otherwise it
         * stays hidden.
         */
        private void bindExpectedIn(CardView layout, AccountFlowUnit item) {
            // Only ever shows the row; a hidden row for an empty time depends on bindProcess
            // having set it to GONE before this call.
            if (!TextUtils.isEmpty(item.getExpectedInTime())) {
                LinearLayout expectedInLayout = layout.findViewById(R.id.tv_order_expected_in_layout);
                expectedInLayout.setVisibility(View.VISIBLE);
                setTextIfPresent(expectedInLayout, R.id.tv_order_expected_in, item.getExpectedInTime());
            }
        }

        @Override
        public void bind(ViewHolder holder, AccountFlowUnit item) {

            // Every later lookup in this binder searches inside this card.
            CardView layout = holder.getView(R.id.layout_order);
            layout.setVisibility(View.VISIBLE);

            setFlowTypeLabel(layout, R.id.tv_order_type_label, item);

            setTextIfPresent(layout, R.id.tv_order_title, item.getTitle());
            setTextIfPresent(layout, R.id.tv_order_orderNo, item.getOrderNo());
            setTextIfPresent(layout, R.id.tv_order_applyTime, item.getApplyTime());

            setTextIfPresent(layout, R.id.tv_order_from, item.getFromAddress());
            setTextIfPresent(layout, R.id.tv_order_to, item.getToAddress());

            setAmountText(layout, R.id.tv_order_applyAmount, item.getChangeAmount());
            setTextIfPresent(layout, R.id.tv_order_bookTime, item.getBookTime()); // 预约时间

            bindProcess(layout, item);
        }

    }

    // 提现
    private class PayoutFlowBinder implements FlowBinder {

        /**
         * The settlement-time row is made visible first, then hidden for every status except 10,
         * so only status 10 shows it. Its text is written only when settlementTime is non-null.
         * The process text is always the remark, colored gray for 5, black for 10 and red
         * otherwise.
         */
        private void bindProcess(CardView layout, AccountFlowUnit item) {
            TextView tv = layout.findViewById(R.id.tv_payout_process);
            LinearLayout settlementTime = layout.findViewById(R.id.tv_payout_settlementTime_layout);
            settlementTime.setVisibility(View.VISIBLE);
            // Optional guards only against null; an empty string still counts as present and is
            // written.
            Optional.ofNullable(item.getSettlementTime())
                    .ifPresent(settlementTimeStr -> {
                        settlementTime.setVisibility(View.VISIBLE);
                        setTextIfPresent(layout, R.id.tv_payout_settlementTime, item.getSettlementTime());
                    });
            tv.setText(item.getRemark());

            switch (item.getStatus()) {
                case 5:
                    settlementTime.setVisibility(View.GONE);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.gray_text_color));
                    break;
                case 10:
                    tv.setTextColor(ContextCompat.getColor(context, R.color.black));
                    break;
                default:
                    settlementTime.setVisibility(View.GONE);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.red));
                    break;
            }
        }

        @Override
        public void bind(ViewHolder holder, AccountFlowUnit item) {
            CardView layout = holder.getView(R.id.layout_payout);
            layout.setVisibility(View.VISIBLE);

            // 类型
            setFlowTypeLabel(layout, R.id.tv_payout_type_label, item);

            // 标题
            setTextIfPresent(layout, R.id.tv_payout_title, item.getTitle());
            // 申请单号
            setTextIfPresent(layout, R.id.tv_payout_orderNo, item.getOrderNo());
            // 申请时间
            setTextIfPresent(layout, R.id.tv_payout_applyTime, item.getApplyTime());
            // 收款账户
            setTextIfPresent(layout, R.id.tv_payout_account, item.getPayoutAccount());
            // 账户类型
            setTextIfPresent(layout, R.id.tv_payout_account_type, item.getPayoutAccountType());
            // 申请金额
            setAmountText(layout, R.id.tv_payout_applyAmount, item.getChangeAmount());
            // 税费
            setTextIfPresent(layout, R.id.tv_payout_taxFee, item.getTaxFee());
            // 到账金额
            setOptionalText(layout, R.id.tv_payout_realAmount_layout, R.id.tv_payout_realAmount, item.getArrivedAmount());

            // 处理时间
            setOptionalText(layout, R.id.tv_payout_handlerTime_layout, R.id.tv_payout_handlerTime, item.getHandlerTime());

            // 处理结果
            bindProcess(layout, item);
        }
    }

    // 其他
    private class OtherFlowBinder implements FlowBinder {

        /**
         * incomeExpense picks the credit wording over the debit wording for statuses 5 and 10.
         * Status -1 and unknown statuses show the same red text either way.
         */
        private void bindProcess(CardView layout, AccountFlowUnit item, boolean incomeExpense) {
            TextView tv = layout.findViewById(R.id.tv_other_process);
            String label;
            int colorId;
            switch (item.getStatus()) {
                case 5:
                    label = incomeExpense ? "等待入账中……" : "等待扣款中……";
                    colorId = R.color.gray_text_color;
                    break;
                case 10:
                    label = incomeExpense ? "入账成功" : "扣款成功";
                    colorId = R.color.black;
                    break;
                case -1:
                    label = "处理失败,请联系客服！";
                    colorId = R.color.red;
                    break;
                default:
                    label = "状态异常，请联系客服协助处理！";
                    colorId = R.color.red;
                    break;
            }

            tv.setText(label);
            tv.setTextColor(ContextCompat.getColor(context, colorId));
        }

        @Override
        public void bind(ViewHolder holder, AccountFlowUnit item) {
            CardView layout = holder.getView(R.id.layout_other);
            layout.setVisibility(View.VISIBLE);

            BigDecimal amountVal = item.getChangeAmount();
            // Zero counts as a debit here, the same split that setFlowTypeLabel uses for type 12.
            boolean incomeExpense = amountVal.compareTo(BigDecimal.ZERO) > 0;

            // 类型
            setFlowTypeLabel(layout, R.id.tv_other_type_label, item);

            setTextIfPresent(layout, R.id.tv_other_title, item.getTitle());
            setTextIfPresent(layout, R.id.tv_other_applyTime, item.getApplyTime());
            ((TextView) layout.findViewById(R.id.tv_other_handlerTime_label)).setText(incomeExpense ? "到账时间：" : "扣款时间：");
            // The time shown under this label is settlementTime, whichever wording the label uses.
            setTextIfPresent(layout, R.id.tv_other_handlerTime, item.getSettlementTime());
            setAmountText(layout, R.id.tv_other_applyAmount, item.getChangeAmount());
            ((TextView) layout.findViewById(R.id.tv_other_reason_label)).setText(String.format("%s原因：", incomeExpense ? "入账" : "扣款"));

            setTextIfPresent(layout, R.id.tv_other_reason, item.getRemark());
            bindProcess(layout, item, incomeExpense);
        }
    }

    /**
     * Holds one instance of each binder for each AccountFlowBinder. The binders have no fields, so
     * the same instances serve every row.
     */
    private class FlowBinderRouter {

        private final FlowBinder orderBinder = new OrderFlowBinder();
        private final FlowBinder payoutBinder = new PayoutFlowBinder();
        private final FlowBinder otherBinder = new OtherFlowBinder();

        /**
         * Types 12, 15, 17 and 19, and any unknown code, all go to the other card, which still
         * shows its own badge through setFlowTypeLabel.
         */
        private FlowBinder select(int flowType) {
            switch (flowType) {
                case 10: return orderBinder;   // 订单
                case 20: return payoutBinder;  // 提现
                default:    return otherBinder;    // 其他
            }
        }

        public void dispatch(int flowType, ViewHolder holder, AccountFlowUnit item){
            select(flowType).bind(holder, item);
        }
    }

    /**
     * Entry point for list items. It routes by the item's own flow type, after hiding the cards a
     * reused row showed for another record.
     */
    public void bind(ViewHolder holder, AccountFlowUnit item) {
        for (int card : new int[]{R.id.layout_order, R.id.layout_payout, R.id.layout_other}) {
            holder.getView(card).setVisibility(View.GONE);
        }
        int flowType = item.getFlowType();
        binder.dispatch(flowType, holder, item);
    }
}
