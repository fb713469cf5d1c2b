/*
 * Lets a driver apply to withdraw money from the wallet type passed to launch. initView reads that
 * wallet type and loads the signed account info, which fills the account views, replaces minAmount
 * and may disable the amount field. initData limits input to a number with at most two decimals
 * and wires the title's right text to a contract-revoke dialog. Tapping the submit view checks the
 * amount against minAmount, the balance and a 20000 cap. It then asks the server whether face
 * verification is needed: if so, it offers to open a verification page; otherwise it submits the
 * application and closes the screen on success.
 */
package com.selvito.air_pick_up_driver.activity;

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
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.event.BalanceRefreshEvent2;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.FaceH5Result2;
import com.selvito.air_pick_up_driver.model.ValueDesc2;
import com.selvito.air_pick_up_driver.popup.ConfirmPopup;
import com.selvito.air_pick_up_driver.wallet.ContractingSignInfo;
import com.selvito.air_pick_up_driver.wallet.SignAccountInfo2;
import com.selvito.air_pick_up_driver.wallet.WithdrawalApplyPo2;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

import utility.UiHelper;

@SuppressLint("NonConstantResourceId")
public class WithdrawActivity extends ZMBase_Activity {

    @BindView(R.id.tv_account_username)
    TextView mEdtAccountUsername = null;
    @BindView(R.id.tv_account)
    TextView mEdtAccount = null;
    @BindView(R.id.spinnerBean)
    TextView spinnerAccountType = null;
    @BindView(R.id.tv_withdraw_cash)
    AppCompatEditText mEdtWithdrawCash = null;
    @BindView(R.id.tv_withdraw_tip)
    TextView tvWithdrawTip = null;
    /**
     * Read from the launch intent in initView; its value is sent with every request on this
     * screen, so the "walletType" extra must be present or initView fails on getDesc.
     */
    ValueDesc2<Integer> walletType = null;
    private SignAccountInfo2 walletInfo = null;
    /**
     * Default of 11 is used only until the account info arrives and replaces it with the server's
     * minimum; both the focus check and onViewClicked compare against whatever value is current.
     */
    BigDecimal minAmount = new BigDecimal(11);
    private ContractingSignInfo accountType = null;


    /**
     * 启动器
     */
    public static void launch(Context context, ValueDesc2<Integer> walletType) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra("walletType", walletType);
        context.startActivity(intent);
    }

    /**
     * Reached only after onViewClicked has accepted the amount; a true answer leads to the
     * face-verification page, while false or null data submits straight away.
     */
    private void checkFaceVerify() {
        showLoadingDialog();
        fbtApi.needFaceVerify(walletType.getValue())
                .a(new SessionHttpCallback<Boolean>(mContext, null, loadingDialog, true) {
                    @Override
                    protected void onSuccess(ApiResponse2<Boolean> model) {
                        Boolean T = model.getData();
                        if (Boolean.TRUE.equals(T)) {
                            fetchFaceVerifyUrl();
                        } else {
                            submitWithdraw();
                        }
                    }
                });
    }

    /**
     * The amount is sent as the trimmed text of the field, as typed, not as the BigDecimal that
     * was validated.
     */
    private void submitWithdraw() {
        showLoadingDialog();
        WithdrawalApplyPo2 params = new WithdrawalApplyPo2();
        params.setAmount(Objects.requireNonNull(mEdtWithdrawCash.getText()).toString().trim());
        params.setWalletType(walletType.getValue());

        fbtApi.applyWithdrawal(params).a(new SessionHttpCallback<Boolean>(mContext, null, loadingDialog, true) {
            @Override
            protected void onSuccess(ApiResponse2<Boolean> model) {
                Boolean T = model.getData();
                // Boolean.TRUE.equals treats null data as failure, so that case also goes to the
                // message popup.
                if (Boolean.TRUE.equals(T)) {
                    ToastUtils.showShort("提现申请提交成功！");
                    EventBus.getDefault().j(new BalanceRefreshEvent2(false, true));
                    finish();
                } else {
                    // The popup's confirm action runs finish, so a rejected application closes
                    // this screen as well.
                    showMessagePopup(model.getMessage());
                }
            }
        });
    }

    //获取人脸验证url
    private void fetchFaceVerifyUrl() {
        showLoadingDialog();
        fbtApi.getFaceVerifyUrl(walletType.getValue())
                .a(new SessionHttpCallback<FaceH5Result2>(mContext, null, loadingDialog, true) {
                    @Override
                    protected void onSuccess(ApiResponse2<FaceH5Result2> model) {
                        FaceH5Result2 result = model.getData();
                        if (result != null && result.getH5Url() != null) {
                            showFaceVerifyDialog(result.getH5Url());
                        } else {
                            UiHelper.showMessage(WithdrawActivity.this, "获取人脸认证链接失败", false);
                        }
                    }
                });
    }

    /**
     * Confirming sends the revoke request for the current wallet type, handled by WithdrawCallback
     * with this activity; cancelling only dismisses the dialog.
     */
    private void showRevokeContractDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("解除提现签约");
        builder.setMessage("解约后，您的账户将无法再进行提现操作"
                + "且之前提现申请纪录也将冻结，请谨慎操作，请您知悉！");
        builder.setPositiveButton("确认", (dialog, which) -> {
            showLoadingDialog();
            fbtApi.revokeWithdrawContract(walletType.getValue())
                    .a(new WithdrawCallback(WithdrawActivity.this, mContext, null, loadingDialog, true));
        });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * The URL is opened with ACTION_VIEW, so whichever app handles the link shows the page,
     * outside this activity.
     */
    private void showFaceVerifyDialog(String h5Url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("人脸认证");
        builder.setMessage("提现前需要进行人脸识别验证，是否前往认证？");
        builder.setPositiveButton("去认证", (dialog, which) -> {
            Intent faceVerify = new Intent(Intent.ACTION_VIEW, Uri.parse(h5Url));
            startActivity(faceVerify);
        });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    //============ popup =============
    private void showMessagePopup(String message) {
        // Anchored on titleBar, which createContentView sets to the inflated content root; it is
        // centred and shifted 100 pixels up.
        new ConfirmPopup(mContext, message, this::finish)
                .showAtLocation(titleBar, Gravity.CENTER, 0, -100);
    }
    //============ view =============


    /**
     * 该方法完成布局的创建,加载，必须实现。
     */
    @Override
    protected View createContentView() {
        // Keeping the root in titleBar gives showMessagePopup a view to anchor on.
        return titleBar = View.inflate(this, R.layout.activity_withdraw, null);
    }

    /**
     * 该方法完成变量数据的创建,初始化
     */
    @Override
    protected void initView() {
        // Must run before any bound view field is touched; it fills the @BindView fields and the
        // submit click through WithdrawActivity_ViewBinding.
        ButterKnife.bind(this);
        walletType = (ValueDesc2<Integer>) getIntent().getSerializableExtra("walletType");
        String desc = walletType.getDesc();
        // For example, a desc of "A" gives the title "A提现申请"; a null or empty desc gives only
        // "提现申请".
        if (!TextUtils.isEmpty(desc)) {
            titleText.setText(desc + "提现申请");
        } else {
            titleText.setText("提现申请");
        }
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("解约");
        showLoadingDialog();
        fbtApi.getSignAccountInfo(walletType.getValue())
                .a(new SessionHttpCallback<SignAccountInfo2>(WithdrawActivity.this, null, loadingDialog, true) {
                    @Override
                    protected void onSuccess(ApiResponse2<SignAccountInfo2> model) {
                        walletInfo = model.getData();
                        // With null data the views stay empty, minAmount keeps 11 and walletInfo
                        // stays null, so onViewClicked later reports the account-info failure.
                        if (walletInfo == null) {
                            return;
                        }
                        //开户人姓名
                        mEdtAccountUsername.setText(walletInfo.getAccountName());
                        //开户人账号
                        Optional.ofNullable(walletInfo.getAccountNo()).ifPresent(mEdtAccount::setText);
                        //钱包余额
                        BigDecimal balance = walletInfo.getUsableBalance();
                        // Example: a usable balance of 8.50 with a minimum of 10.00 gives the hint
                        // "无法提现,当前账户余额不足10元" (stripTrailingZeros drops ".00") and disables the
                        // field.
                        minAmount = walletInfo.getMinWithdrawalAmount();
                        if (balance.compareTo(minAmount) < 0) {
                            mEdtWithdrawCash.setHint(String.format("无法提现,当前账户余额不足%s元", minAmount.stripTrailingZeros().toPlainString()));
                            mEdtWithdrawCash.setEnabled(false);
                        } else {
                            // Otherwise the hint shows the full usable balance in plain notation,
                            // for example "可提现金额120.50元".
                            mEdtWithdrawCash.setHint("可提现金额" + walletInfo.getUsableBalance().toPlainString() + "元");
                        }

                        Optional.ofNullable(walletInfo.getAccountType()).ifPresent(data -> {
                            accountType = new ContractingSignInfo();
                            accountType.setReason(data.getReason());
                            accountType.setResult(data.getResult());
                            spinnerAccountType.setText(data.getReason());
                        });

                        // Hidden first so the tip shows only when the server sends non-empty text.
                        tvWithdrawTip.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(walletInfo.getShowTip())) {
                            tvWithdrawTip.setVisibility(View.VISIBLE);
                            tvWithdrawTip.setText(walletInfo.getShowTip());
                        }
                    }
                });
    }

    /**
     * 该方法完成数据的逻辑操作
     */
    @Override
    protected void initData() {
        rightText.setOnClickListener(v -> {
            showRevokeContractDialog();
        });
        mEdtWithdrawCash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only shows a toast on unparsable text; it never changes the field, which
                // afterTextChanged trims.
                if (s != null && !s.toString().trim().isEmpty()) {
                    String input = Objects.requireNonNull(mEdtWithdrawCash.getText()).toString();
                    try {
                        Double.parseDouble(input);
                    } catch (NumberFormatException e) {
                        Toast.makeText(mContext, "无效的金额", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // The text must be digits, optionally followed by a dot and up to two digits.
                // Deleting the last character makes the watcher run again, so characters keep
                // dropping until the text matches or is empty: "12.345" becomes "12.34", and a
                // lone "." is removed.
                if (!input.isEmpty() && !input.matches("^\\d+(?:\\.\\d{0,2})?$")) {
                    s.delete(s.length() - 1, s.length());
                }
            }
        });
        mEdtWithdrawCash.setOnFocusChangeListener((v, hasFocus) -> {
            // On losing focus, an amount below minAmount only triggers a warning, for example
            // "最低提现金额10元" for input 5 with a minimum of 10; onViewClicked checks again before
            // submitting.
            if (!hasFocus) { // 当EditText失去焦点时
                String text = Objects.requireNonNull(mEdtWithdrawCash.getText()).toString().trim();
                if (!text.isEmpty()) {
                    BigDecimal inputNumber = new BigDecimal(text);
                    if (inputNumber.compareTo(minAmount) < 0) {
                        UiHelper.showMessage(WithdrawActivity.this,
                                String.format("最低提现金额%s元", minAmount.stripTrailingZeros().toPlainString()),
                                false);
                    }
                }
            }
        });
    }

    /**
     * The checks run in this order: below the minimum, account info missing, above the usable
     * balance, above 20000. Example: with a balance of 100 and a minimum of 10, entering 150 gives
     * the insufficient-balance message. Only an amount that passes every check reaches
     * checkFaceVerify.
     */
    @OnClick(R.id.tv_real_name)
    public void onViewClicked() {
        String message;
        // Hiding the keyboard also moves focus away from the field, which can fire the focus
        // warning alongside this check.
        UIUtils.hideKeyboard(this);
        Editable etAmount = mEdtWithdrawCash.getText();
        if (etAmount != null && !TextUtils.isEmpty(Objects.requireNonNull(mEdtWithdrawCash.getText()).toString().trim())) {
            BigDecimal amount = new BigDecimal(etAmount.toString().trim());
            if (amount.compareTo(minAmount) < 0) {
                message = String.format("提现金额最低%s元", minAmount.stripTrailingZeros().toPlainString());
            } else if (walletInfo == null) {
                message = "获取账户信息失败";
            } else if (amount.compareTo(BigDecimal.ZERO) < 0 || walletInfo.getUsableBalance().compareTo(amount) < 0) {
                message = String.format("可用余额不足，请输入小于%s的提现金额", walletInfo.getUsableBalance().toPlainString());
            } else if (amount.compareTo(new BigDecimal("20000")) > 0) {
                message = "单次提现金额不能超过2万";
            } else {
                checkFaceVerify();
                // Returns so no message is shown; from here the flow continues in the server
                // callbacks.
                return;
            }
        } else {
            message = "请输入提现金额";
        }
        UiHelper.showMessage(WithdrawActivity.this, message, false);
    }
}
