/*
 * Lets a driver withdraw from one wallet. initViews loads the signed account info for the wallet
 * type passed in by launch, fills the form and replaces the default minimum. The withdraw button
 * validates the amount, asks the server whether face verification is needed, then either offers a
 * face-verification link or submits the application. signInfo and minAmount are written by the
 * async response and read by the click and focus handlers, so before the response arrives clicks
 * see a null signInfo and the default minimum. The title bar's right text opens a dialog to cancel
 * the withdrawal signing.
 */
package com.pelvofen.netcar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.event.BalanceRefreshEvent;
import com.pelvofen.netcar.popup.TipPopup;
import com.pelvofen.netcar.resp.FaceH5Result;
import com.pelvofen.netcar.resp.ValueDesc;
import com.pelvofen.netcar.resp.withdraw.AccountType;
import com.pelvofen.netcar.resp.withdraw.SignAccountInfo;
import com.pelvofen.netcar.resp.withdraw.WithdrawalApplyPo;
import com.pelvofen.netcar.utility.UiHelper;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NonConstantResourceId")
public class WithdrawActivity extends ZMBase_Activity {
    @BindView(R.id.edt_account_username)
    TextView mEdtAccountUsername = null;
    @BindView(R.id.edt_account)
    TextView mEdtAccount = null;
    @BindView(R.id.spinner_account_type)
    TextView spinnerAccountType = null;
    @BindView(R.id.edt_withdraw_cash)
    AppCompatEditText mEdtWithdrawCash = null;
    @BindView(R.id.tv_withdraw_tip)
    TextView tvWithdrawTip = null;
    /**
     * Read from the "walletType" intent extra in initViews; its value selects the wallet in every
     * server call here.
     */
    ValueDesc<Integer> walletType = null;

    private SignAccountInfo signInfo = null;
    /**
     * Default minimum of 11, used until the sign-info response replaces it with the server's
     * minimum.
     */
    BigDecimal minAmount =new BigDecimal(11);


    /**
     * Stores walletType under the key that initViews reads back with getSerializableExtra.
     * Starting this activity without that extra leaves walletType null, and initViews then fails
     * on getDesc().
     */
    public static void launch(Context context, ValueDesc<Integer> walletType) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra("walletType", walletType);
        context.startActivity(intent);

    }

    @OnClick(R.id.btn_withdraw_cash)
    public void onViewClicked() {
        UIUtils.hideKeyboard(this);
        String message;
        Editable editable = mEdtWithdrawCash.getText();
        // Blank input, including input of only spaces, is rejected before parsing.
        if (editable == null || TextUtils.isEmpty(Objects.requireNonNull(mEdtWithdrawCash.getText()).toString().trim())) {
            message = "请输入提现金额";
            UiHelper.showToast(this, message, false);
            return;
        }

        String withdrawCashStr = editable.toString().trim();
        // The afterTextChanged filter limits typed text to digits with at most two decimals, such
        // as "150.5" or "12.", which BigDecimal parses.
        BigDecimal withdrawCash = new BigDecimal(withdrawCashStr);

        // Checks run in this order and the first failure wins: below the minimum, no account info,
        // more than the usable balance, above 20000. E.g. with minimum 11 and balance 500, "10"
        // gets the minimum message, "600" gets the balance message, and "500" goes on.
        if (withdrawCash.compareTo(minAmount) < 0) {
            message = String.format("提现金额最低%s元", minAmount.stripTrailingZeros().toPlainString());
        } else if (signInfo == null) {
            message = "账户信息获取失败，请稍后重试";
        } else if (withdrawCash.compareTo(BigDecimal.ZERO) < 0
                || signInfo.getUsableBalance().compareTo(withdrawCash) < 0) {
            message = String.format("可用余额不足，请输入小于%s的提现金额",
                    signInfo.getUsableBalance().toPlainString());
        } else if (withdrawCash.compareTo(new BigDecimal("20000")) > 0) {
            message = "单次提现金额不能超过2万";

        } else {
            //查询是否需要人脸认证
            checkAuthThenWithdraw();
            return;
        }
        UiHelper.showToast(this, message, false);
    }

    /**
     * Holds a copy of the account type from the sign-info response, made in initViews.
     */
    private AccountType accountType = null;

    // 检查是否需要人脸认证
    private void checkAuthThenWithdraw() {
        showLoadingDialog();
        fbtApi.checkFaceVerify(walletType.getValue())
                .enqueue(new EntityHttpCallback<Boolean>(mContext, null, loadingDialog, true) {
                    @Override
                    protected void onSuccess(BaseEntityV1<Boolean> resp) {
                        Boolean needAuth = resp.getData();
                        // Only a TRUE result leads to face verification; false or null data goes
                        // straight to submitWithdraw.
                        if (Boolean.TRUE.equals(needAuth)) {
                            // 需要认证，启动人脸认证流程
                            startFaceAuth();
                        } else {
                            // 不需要认证，直接提交提现申请
                            submitWithdraw();
                        }
                    }

                });
    }

    private void submitWithdraw() {
        showLoadingDialog();
        final WithdrawalApplyPo req = new WithdrawalApplyPo();
        // The amount is read from the field again at submit time, not carried over from the
        // validated value.
        req.setAmount(Objects.requireNonNull(mEdtWithdrawCash.getText()).toString().trim());
        req.setWalletType(walletType.getValue());
        fbtApi.applyWithdrawal(req)
                .enqueue(new EntityHttpCallback<Boolean>(mContext, null, loadingDialog, true) {
                    @Override
                    protected void onSuccess(BaseEntityV1<Boolean> resp) {
                        Boolean data = resp.getData();
                        if (Boolean.TRUE.equals(data)) {
                            ToastUtils.showShort("提现申请提交成功！");
                            // Subscribers are sent a BalanceRefreshEvent before this activity
                            // finishes.
                            EventBus.getDefault().post(new BalanceRefreshEvent(false, true));
                            finish();
                        } else {
                            // A non-TRUE result shows the server message in a popup that is given
                            // finish as its callback.
                            showErrorPopup(resp.getMessage());
                        }
                    }

                });
    }

    private void startFaceAuth() {
        showLoadingDialog();
        fbtApi.getFaceVerifyLink(walletType.getValue())
                .enqueue(new EntityHttpCallback<FaceH5Result>(mContext, null, loadingDialog, true) {
                    @Override
                    protected void onSuccess(BaseEntityV1<FaceH5Result> resp) {
                        FaceH5Result result = resp.getData();
                        // A null result and a null URL both end in the failure toast, so
                        // showFaceAuthDialog is only called with a non-null link.
                        if (result != null && result.getH5Url() != null) {
                            // 显示人脸认证对话框
                            showFaceAuthDialog(result.getH5Url());
                        } else {
                            UiHelper.showToast(WithdrawActivity.this, "获取人脸认证链接失败", false);
                        }
                    }

                });
    }

    /**
     * Confirming sends releaseContractingSign for the current wallet and leaves the outcome to
     * UnsignContractCallback; cancelling only closes the dialog.
     */
    private void showUnsignDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("解除提现签约");

        // 设置消息文本
        builder.setMessage("解约后，您的账户将无法再进行提现操作且之前提现申请纪录也将冻结，请谨慎操作，请您知悉！");

        // 添加确认按钮
        builder.setPositiveButton("确认", (dialog, which) -> {
            // 显示加载对话框
            showLoadingDialog();
            // 执行解约操作
            fbtApi.releaseContractingSign(walletType.getValue())
                    .enqueue(new UnsignContractCallback(this, mContext, null, loadingDialog, true));

        });

        // 添加取消按钮
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });

        // 创建并显示对话框
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The confirm button hands the H5 link to whichever app handles ACTION_VIEW. The dialog itself
     * never calls submitWithdraw.
     */
    private void showFaceAuthDialog(String h5Url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("人脸认证");
        builder.setMessage("提现前需要进行人脸识别验证，是否前往认证？");
        builder.setPositiveButton("去认证", (dialog, which) -> {
            // 跳转到H5认证页面
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(h5Url));
            startActivity(intent);
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    private void showErrorPopup(String message) {
        // The popup is anchored at titleBar, which createContentView sets to the content root, and
        // is centered with a y offset of -100.
        new TipPopup(mContext, message, this::finish).showAtLocation(titleBar, Gravity.CENTER, 0, -100);
    }




    @Override
    protected View createContentView() {
        // The inflated root is also kept in titleBar, which showErrorPopup uses as its anchor.
        return titleBar = View.inflate(this, R.layout.activity_withdraw, null);
    }

    @Override
    protected void initViews() {
        // Binding must come first, because the code below and the response handler use the bound
        // fields.
        ButterKnife.bind(this);

        walletType = (ValueDesc<Integer>) getIntent().getSerializableExtra("walletType");
        String desc = walletType.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            titleText.setText(desc + "提现申请");
        } else {
            titleText.setText("提现申请");
        }

        rightOperationText.setVisibility(View.VISIBLE);
        rightOperationText.setText("解约");
        showLoadingDialog();
        fbtApi.getSignAccountInfo(walletType.getValue())
                .enqueue(new EntityHttpCallback<SignAccountInfo>(WithdrawActivity.this,
                        null, loadingDialog, true) {

                    @Override
                    protected void onSuccess(BaseEntityV1<SignAccountInfo> response) {
                        // signInfo is stored before the null check, so a null result leaves it
                        // null and later clicks get the account-info message.
                        signInfo = response.getData();
                        if (signInfo == null) {
                            return;
                        }
                        mEdtAccountUsername.setText(signInfo.getAccountName());

                        Optional.ofNullable(signInfo.getAccountNo()).ifPresent(mEdtAccount::setText);
                        BigDecimal usableBalance = signInfo.getUsableBalance();
                        // The server minimum replaces the default of 11 and is used by later
                        // clicks and by the focus check.
                        minAmount =signInfo.getMinWithdrawalAmount();
                        // A usable balance below the minimum disables the field and puts the
                        // minimum in the hint. E.g. balance 8.00 and minimum 10.00 give a hint
                        // ending in 不足10元, because stripTrailingZeros turns 10.00 into 10.
                        if (usableBalance.compareTo(minAmount) < 0) {
                            mEdtWithdrawCash.setHint(String.format("无法提现,当前账户余额不足%s元",
                                    minAmount.stripTrailingZeros().toPlainString()));
                            mEdtWithdrawCash.setEnabled(false);
                        } else {
                            mEdtWithdrawCash.setHint("可提现金额" +signInfo.getUsableBalance().toPlainString() + "元");
                        }

                        Optional.ofNullable(signInfo.getAccountType())
                                .ifPresent(it -> {
                                    // A new AccountType is built from the response's desc and
                                    // value instead of keeping the response object.
                                    WithdrawActivity.this.accountType = new AccountType();
                                    WithdrawActivity.this.accountType.setDesc(it.getDesc());
                                    WithdrawActivity.this.accountType.setValue(it.getValue());
                                    spinnerAccountType.setText(it.getDesc());
                                });

                        // The tip is hidden first, so it shows only when the response carries
                        // non-empty tip text.
                        tvWithdrawTip.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(signInfo.getShowTip())) {
                            tvWithdrawTip.setVisibility(View.VISIBLE);
                            tvWithdrawTip.setText(signInfo.getShowTip());
                        }
                    }

                });

    }

    @Override
    protected void initData() {
        rightOperationText.setOnClickListener(v-> showUnsignDialog());
        mEdtWithdrawCash.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // 不需要处理
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // This check only warns. Text that Double cannot parse gets a toast, and
                        // trimming is left to afterTextChanged. E.g. typing a second dot after
                        // "1.2" shows the toast, and then the dot is removed.
                        if (s != null && !s.toString().trim().isEmpty()) {
                            // 获取当前输入的金额
                            String inputAmount = Objects.requireNonNull(mEdtWithdrawCash.getText()).toString();
                            try {
                                Double.parseDouble(inputAmount);
                            } catch (NumberFormatException e) {
                                Toast.makeText(mContext, "无效的金额", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Accepted forms are empty text, or digits with an optional point and up
                        // to two decimals. "12.34" stays, while "12.345" loses its last digit.
                        if (s.toString().matches("^\\d+(?:\\.\\d{0,2})?$") || s.toString().isEmpty()) {
                            // 输入有效，不进行处理
                        } else {
                            // 输入无效，删除最后一个字符
                            s.delete(s.length() - 1, s.length());
                        }
                    }
                });

        mEdtWithdrawCash.setOnFocusChangeListener((v, hasFocus) -> {
            // Runs only when the field loses focus and only warns about amounts below minAmount;
            // the click handler still enforces the minimum.
            if (!hasFocus) {
                String text = Objects.requireNonNull(mEdtWithdrawCash.getText()).toString().trim();
                if (text.isEmpty()) return;

                BigDecimal amount = new BigDecimal(text);
                if (amount.compareTo(minAmount) < 0) {
                    UiHelper.showToast(this,
                            String.format("最低提现金额%s元", minAmount.stripTrailingZeros().toPlainString()), false);
                }
            }
        });

    }


}
