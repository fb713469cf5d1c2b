/*
 * Screen for moving money from one wallet to a receiver identified by phone number and name.
 * launch starts it with the wallet type, which initViews reads to set the title and to load the
 * available balance and the last receiver used. initData wires the amount filter and two buttons.
 * The code button checks the amount, then requests an SMS code. The commit button checks every
 * field, asks for a six-character payment password in a dialog and sends a TransferReq.
 * availableBalance, set by the balance call, is the upper limit both buttons check.
 */
package com.pelvofen.netcar.activity;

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
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.TransferReq;
import com.pelvofen.netcar.resp.ValueDesc;
import com.pelvofen.netcar.utility.UiHelper;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Optional;

@SuppressLint("NonConstantResourceId")
public class TransferDriverActivity extends ZMBase_Activity {

    @BindView(R.id.et_amount)
    EditText transferAmount = null;

    @BindView(R.id.btn_get_code)
    Button btnGetCode = null;

    @BindView(R.id.btn_commit)
    Button btnCommit = null;

    @BindView(R.id.et_phone)
    EditText receiverPhoneEditText = null;

    @BindView(R.id.et_receiver_name)
    EditText receiverEditText = null;

    @BindView(R.id.edt_validator_sms_code)
    AppCompatEditText inputSmsCode = null;

    /**
     * Wallet type from the launch intent. Its value selects the wallet for the balance query and
     * the transfer request, and its description forms the title.
     */
    private ValueDesc<Integer> walletDesc = null;

    /**
     * Starts at zero, so until the balance response arrives, any positive amount fails the check
     * against the available balance.
     */
    private BigDecimal availableBalance = BigDecimal.ZERO;

    /**
     * The ValueDesc goes in as a Serializable extra under "walletType", the same key initViews
     * reads back with getSerializableExtra.
     */
    public static void launch(Context ctx, ValueDesc<Integer> walletType) {
        Intent intent = new Intent(ctx, TransferDriverActivity.class);
        intent.putExtra("walletType", walletType);
        ctx.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        titleBar = View.inflate(this, R.layout.transfer, null);
        return titleBar;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        walletDesc = (ValueDesc) getIntent().getSerializableExtra("walletType");
        // Without a wallet type the screen closes at once, before any request is sent.
        if (walletDesc == null) {
            finish();
            return;
        }
        titleText.setText(walletDesc.getDesc() + "转账");
        fbtApi.getBalance(walletDesc.getValue()).enqueue(new EntityHttpCallback<BigDecimal>(mContext, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<BigDecimal> entity) {
                availableBalance = entity.getData();
                transferAmount.setHintTextColor(getResources().getColor(R.color.gray_text_color));
                // stripTrailingZeros drops redundant zeros for the hint. For example, a balance of
                // 120.50 shows as "120.5" and 100.00 as "100".
                transferAmount.setHint("可用余额：" + availableBalance.stripTrailingZeros().toPlainString());
                // The commit button is made clickable only for a positive balance. A zero balance
                // leaves its clickability as the layout set it.
                if (availableBalance.compareTo(BigDecimal.ZERO) > 0) {
                    btnCommit.setClickable(true);
                }
            }
        });
        fbtApi.getLastTransferInfo().enqueue(new EntityHttpCallback<Map<String, String>>(mContext, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<Map<String, String>> entity) {
                // Fills in the receiver phone and name from the last transfer when the server
                // returns data. Null data leaves both inputs as they are.
                Optional.ofNullable(entity.getData()).ifPresent(data -> {
                    receiverPhoneEditText.setText(data.get("phone"));
                    receiverEditText.setText(data.get("name"));
                });
            }
        });
    }

    /**
     * The typed amount, or null after a toast when it is no number, such as a lone "." that the
     * input filter lets through.
     */
    private BigDecimal typedAmount() {
        try {
            return new BigDecimal(transferAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            UiHelper.showToast(this, "请输入转账金额", false);
            return null;
        }
    }

    @Override
    protected void initData() {
        btnGetCode.setOnClickListener(v -> {
            // The empty check comes first, so a blank field gets the message without parsing.
            // typedAmount then catches any other text that is not a number, such as ".".
            if (transferAmount.getText() == null || transferAmount.getText().toString().trim().isEmpty()) {
                UiHelper.showToast(this, "请输入转账金额", false);
                return;
            }
            BigDecimal transferAmountNum = typedAmount();
            if (transferAmountNum == null) {
                return;
            }
            if (transferAmountNum.compareTo(BigDecimal.ZERO) <= 0) {
                UiHelper.showToast(this, "转账金额必须大于0", false);
                return;
            }
            if (transferAmountNum.compareTo(availableBalance) > 0) {
                UiHelper.showToast(this, "转账金额不能大于可用余额", false);
                return;
            }
            // Asks the server to send the SMS code. The amount checks above only gate this
            // request; commit checks the amount again.
            fbtApi.sendWithdrawalSms(4).enqueue(new TransferSmsCallback(this, mContext, null, null));
        });
        transferAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pattern allows digits with at most one dot and two decimals, so "12.34"
                // passes and "12.345" fails. On failure the last character is deleted. That edit
                // fires this watcher again, so characters keep being removed from the end until
                // the text matches.
                if (!s.toString().matches("\\d*\\.?\\d{0,2}")) {
                    ToastUtils.showShort("金额只能包含最多两位小数");
                    s.delete(s.length() - 1, s.length());
                }
            }
        });

        btnCommit.setOnClickListener(view -> {
            // The checks run in order and only the first problem is reported: amount, receiver
            // phone, receiver name, SMS code, then the parsed amount against zero and against the
            // balance.
            if (transferAmount.getText() == null || transferAmount.getText().toString().trim().isEmpty()) {
                UiHelper.showToast(this, "请输入转账金额", false);
                return;
            }
            if (receiverPhoneEditText.getText() == null || receiverPhoneEditText.getText().toString().trim().isEmpty()) {
                UiHelper.showToast(this, "请输入收款人手机号，仔细核对", false);
                return;
            }
            if (receiverEditText.getText() == null || receiverEditText.getText().toString().trim().isEmpty()) {
                UiHelper.showToast(this, "请输入收款人姓名，仔细核对", false);
                return;
            }
            if (inputSmsCode.getText() == null || inputSmsCode.getText().toString().trim().isEmpty()) {
                UiHelper.showToast(this, "请输入验证码", false);
                return;
            }
            BigDecimal transferAmountNum = typedAmount();
            if (transferAmountNum == null) {
                return;
            }
            if (transferAmountNum.compareTo(BigDecimal.ZERO) <= 0) {
                UiHelper.showToast(this, "转账金额必须大于0", false);
                return;
            }
            if (transferAmountNum.compareTo(availableBalance) > 0) {
                UiHelper.showToast(this, "转账金额不能大于可用余额", false);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = View.inflate(this, R.layout.dialog_input_payment_password, null);
            EditText edtPassword = dialogView.findViewById(R.id.et_pay_password);
            Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
            Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
            // The dialog uses a custom layout with its own buttons, so an invalid password keeps
            // it open.
            AlertDialog builderProxy = builder.setView(dialogView).create();
            btnCancel.setOnClickListener(v -> builderProxy.dismiss());
            btnConfirm.setOnClickListener(v -> {
                String pwd = edtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showShort("请输入支付密码");
                    return;
                }
                // The password must be exactly six characters after trimming. Empty and
                // wrong-length input get the same message.
                if (pwd.length() != 6) {
                    ToastUtils.showShort("请输入支付密码");
                    return;
                }
                builderProxy.dismiss();

                TransferReq req = new TransferReq();
                // Sends the amount captured when commit was tapped, in plain notation, so 12.50
                // stays "12.50". Receiver, phone and SMS code are read again here, so edits made
                // while the dialog was open are included.
                req.setAmount(transferAmountNum.toPlainString());
                req.setPayPwd(pwd);
                req.setReceiver(receiverEditText.getText().toString().trim());
                req.setReceiverPhone(receiverPhoneEditText.getText().toString().trim());
                req.setSmsCode(inputSmsCode.getText().toString().trim());
                req.setWalletType(walletDesc.getValue());

                showLoadingDialog();
                // The loading dialog shown just before is passed to the result callback along with
                // the request.
                fbtApi.confirmTransfer(req).enqueue(new TransferResultCallback(this, mContext, null, loadingDialog));
            });
            builderProxy.show();
        });
    }
}
