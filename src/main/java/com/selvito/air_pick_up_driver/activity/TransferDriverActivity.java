/*
 * Screen for transferring an amount from one wallet to a receiver. launch passes the wallet type,
 * initView loads the available balance and prefilled receiver details, and initData wires the
 * amount filter, the SMS-code button and the commit button. Both buttons check the amount against
 * availableBalance, which stays zero until the balance request succeeds, so every positive amount
 * is refused until then. Commit opens a pay-password dialog, and only its OK button builds the
 * TransferReq2 and sends it while the loading dialog is shown.
 */
package com.selvito.air_pick_up_driver.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.TransferReq2;
import com.selvito.air_pick_up_driver.model.ValueDesc2;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Optional;

import utility.UiHelper;

@SuppressLint("NonConstantResourceId")
public class TransferDriverActivity extends ZMBase_Activity {

    @BindView(R.id.transfer_amount)
    EditText transferAmount = null;
    @BindView(R.id.tv_order_process)
    Button btnGetCode = null;

    @BindView(R.id.tv_order_expected_in_layout)
    Button btnCommit = null;

    @BindView(R.id.receiver_phone_editText)
    EditText receiverPhoneEditText = null;

    @BindView(R.id.receiver_editText)
    EditText receiverEditText = null;

    @BindView(R.id.input_sms_code)
    AppCompatEditText inputSmsCode = null;


    /**
     * Read from the intent in initView; the activity finishes at once when it is missing, so code
     * past that point treats it as non-null.
     */
    private ValueDesc2<Integer> walletType = null;

    /**
     * Every amount check compares against this value. For example, with a balance of 100, a typed
     * 100.01 is refused while 100 passes.
     */
    private BigDecimal availableBalance = BigDecimal.ZERO;//可用余额


    /**
     * The wallet type travels as a Serializable extra under "walletType", the key initView reads
     * back.
     */
    public static void launch(Context context,ValueDesc2<Integer> walletType){
        Intent starter = new Intent(context, TransferDriverActivity.class);
        starter.putExtra("walletType",walletType);
        context.startActivity(starter);
    }


    @Override
    protected void initView() {
        ButterKnife.bind(this);
        walletType = (ValueDesc2<Integer>) getIntent().getSerializableExtra("walletType");
        if (walletType == null) {
            finish();
            return;
        }

        titleText.setText(walletType.getDesc() + "转账");

        fbtApi.getAvailableBalance(walletType.getValue())
                .subscribe(new SessionHttpCallback<BigDecimal>(mContext, null, null) {
                    @Override
                    protected void onSuccess(ApiResponse2<BigDecimal> response) {
                        availableBalance = response.getData();
                        transferAmount.setHintTextColor(getResources().getColor(R.color.mtrl_btn_ripple_color));
                        // The hint shows the balance without trailing zeros: 120.50 becomes
                        // "120.5", and 100.00 becomes "100" through toPlainString. The commit
                        // button is made clickable only when the balance is above zero.
                        transferAmount.setHint("可用余额：" + availableBalance.stripTrailingZeros().toPlainString());
                        if (availableBalance.compareTo(BigDecimal.ZERO) > 0) {
                            btnCommit.setClickable(true);
                        }

                    }
                });

        // 加载收款人信息
        fbtApi.getReceiverInfo()
                .subscribe(new SessionHttpCallback<Map<String, String>>(mContext, null, null) {
                    @Override
                    protected void onSuccess(ApiResponse2<Map<String, String>> response) {
                        // When the response carries no data, both fields are left for manual
                        // entry, which the commit checks then require.
                        Optional.ofNullable(response.getData())
                                .ifPresent(map -> {
                                    receiverPhoneEditText.setText(map.get("phone"));
                                    receiverEditText.setText(map.get("name"));
                                });
                    }
                });
    }

    /**
     * The typed amount, or null after a message when it is no number, such as a lone "." that the
     * input filter lets through.
     */
    private BigDecimal typedAmount() {
        try {
            return new BigDecimal(transferAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            UiHelper.showMessage(this, "请输入转账金额", false);
            return null;
        }
    }

    @Override
    protected void initData() {

        // Runs the same amount checks as commit, so a code is requested only for an amount that is
        // positive and within the balance.
        btnGetCode.setOnClickListener(v -> {
            if (transferAmount.getText() == null || transferAmount.getText().toString().trim().isEmpty()) {
                UiHelper.showMessage(this, "请输入转账金额", false);
                return;
            }
            BigDecimal amount = typedAmount();
            if (amount == null) {
                return;
            }
            if (amount.compareTo(BigDecimal.ZERO) <= 0) {
                UiHelper.showMessage(this, "转账金额必须大于0", false);
                return;
            }

            if (amount.compareTo(availableBalance) > 0) {
                UiHelper.showMessage(this, "转账金额不能大于可用余额", false);
                return;
            }
            fbtApi.sendSmsCode(4)
                    .subscribe(new TransferCodeCallback(this, mContext, null, null));
        });

        transferAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Allows digits with at most one point and two decimals. A change that breaks the
                // pattern loses its last character, and that edit fires this watcher again until
                // the text matches. For example, typing 5 after "12.34" gives "12.345", which
                // fails and is cut back to "12.34". Empty text and a lone "." both match, which is
                // why typedAmount catches NumberFormatException.
                if (!editable.toString().matches("\\d*\\.?\\d{0,2}")){
                    ToastUtils.showShort("金额只能包含最多两位小数");
                    editable.delete(editable.length()-1,editable.length());
                }
            }
        });


        btnCommit.setOnClickListener(v -> {
            // Field checks run first, in screen order, then the amount checks; each failure shows
            // its own message and stops the click.
            if (transferAmount.getText() == null || transferAmount.getText().toString().trim().isEmpty()) {
                UiHelper.showMessage(this, "请输入转账金额", false);
                return;
            }

            if (receiverPhoneEditText.getText() == null || receiverPhoneEditText.getText().toString().trim().isEmpty()) {
                UiHelper.showMessage(this, "请输入收款人手机号，仔细核对", false);
                return;
            }

            if (receiverEditText.getText() == null || receiverEditText.getText().toString().trim().isEmpty()) {
                UiHelper.showMessage(this, "请输入收款人姓名，仔细核对", false);
                return;
            }

            if (inputSmsCode.getText() == null || inputSmsCode.getText().toString().trim().isEmpty()) {
                UiHelper.showMessage(this, "请输入验证码", false);
                return;
            }


            BigDecimal amount = typedAmount();
            if (amount == null) {
                return;
            }

            if (amount.compareTo(BigDecimal.ZERO) <= 0) {
                UiHelper.showMessage(this, "转账金额必须大于0", false);
                return;
            }

            if (amount.compareTo(availableBalance) > 0) {
                UiHelper.showMessage(this, "转账金额不能大于可用余额", false);
                return;
            }
            // The amount validated here is the one captured by the OK handler and sent. Receiver,
            // phone and SMS code are read again when OK is pressed.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            // The password dialog reuses the driver_list_item layout with plain buttons, so a
            // rejected password leaves the dialog open for another try.
            View inflate = View.inflate(this, R.layout.driver_list_item, null);
            EditText etPayPwd = inflate.findViewById(R.id.etInput);
            Button btn_cancel = inflate.findViewById(R.id.tv_order_estimate_mileage);
            Button btn_ok = inflate.findViewById(R.id.tv_order_finishedTime);
            AlertDialog alertDialog = dialog.setView(inflate).create();

            btn_cancel.setOnClickListener(view -> {
                alertDialog.dismiss();
            });

            btn_ok.setOnClickListener(view -> {
                String payPwd = etPayPwd.getText().toString().trim();
                if (TextUtils.isEmpty(payPwd)) {
                    ToastUtils.showShort("请输入支付密码");
                    return;
                }
                // Empty and wrong-length passwords show the same toast; only exactly six
                // characters pass.
                if (payPwd.length() != 6) {
                    ToastUtils.showShort("请输入支付密码");
                    return;
                }
                // The password dialog closes before the request, and the loading dialog shown just
                // after is handed to TransferResultCallback.
                alertDialog.dismiss();

                TransferReq2 transferReq = new TransferReq2();
                transferReq.setAmount(amount.toPlainString());
                transferReq.setPayPwd(payPwd);
                transferReq.setReceiver(receiverEditText.getText().toString().trim());
                transferReq.setReceiverPhone(receiverPhoneEditText.getText().toString().trim());
                transferReq.setSmsCode(inputSmsCode.getText().toString().trim());
                transferReq.setWalletType(walletType.getValue());
                showLoadingDialog();
                fbtApi.transfer(transferReq)
                        .subscribe(new TransferResultCallback(this, mContext, null, loadingDialog));
            });


            alertDialog.show();
        });


    }


    @Override
    protected View createContentView() {
        // Returns the inflated activity_driver_get_code view, also kept in titleBar. The @BindView
        // ids bound in initView must exist in this layout.
        titleBar = View.inflate(this, R.layout.activity_driver_get_code, null);
        return titleBar;
    }

}
