/*
 * Runs a withdrawal-account signing flow in which each network reply starts the next step. show2
 * fetches the user's ID card info, success shows a form dialog, and building the form starts
 * loading the account types for the spinner. The SMS button sends a code and locks itself for the
 * expire time in the reply. Confirm validates the form and posts a multipart request that also
 * carries the ID number and phone from the first reply. Result codes 1 and 3 close the form and
 * call the optional success listener. All requests go through the activity's fbtApi.
 */
package com.pelvofen.netcar.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.withdraw.AccountType;
import com.pelvofen.netcar.resp.withdraw.ContractingSignResult;
import com.pelvofen.netcar.resp.withdraw.IdCardInfo;
import com.pelvofen.netcar.resp.withdraw.SendSmsResult;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class WithdrawSignDialog {

    /**
     * The same object as activity, typed as Context for the dialog builder, adapters and
     * callbacks.
     */
    private final Context context;
    private final ZMBase_Activity activity;
    private AlertDialog dialog;
    private OnSignSuccessListener signSuccessListener;
    private Spinner accountTypeSpinner;
    private EditText accountEdit;
    private EditText realNameEdit;
    private EditText smsCodeEdit;
    private Button getSmsButton;
    private Button cancelButton;
    private Button confirmButton;
    private CountDownTimer smsTimer;
    /**
     * False while the countdown runs, so SMS taps are ignored. onFinish sets it back to true.
     */
    private boolean canRequestSms = true;
    /**
     * Filled by loadAccountTypes. The spinner entries are built from it in the same order, so a
     * spinner position indexes it directly.
     */
    private List<AccountType> accountTypes;
    /**
     * Set by loadIdCardInfo before the form exists. submitSign reads its ID number and phone from
     * it.
     */
    private IdCardInfo idCardInfo;
    /**
     * Sent as the wallet query and again as a text part on submission.
     */
    private Integer pageSize = 20;
    private Integer defaultType = 1;

    /**
     * Only the activity is kept. It serves as the context and as the holder of fbtApi and the
     * loading dialog.
     */
    public WithdrawSignDialog(ZMBase_Activity activity, FragmentManager fm) {
        this.dialog = null;
        this.signSuccessListener = null;
        this.accountTypeSpinner = null;
        this.accountEdit = null;
        this.realNameEdit = null;
        this.smsCodeEdit = null;
        this.getSmsButton = null;
        this.cancelButton = null;
        this.confirmButton = null;
        this.smsTimer = null;
        this.canRequestSms = true;
        this.accountTypes = null;
        this.idCardInfo = null;
        this.pageSize = 20;
        this.defaultType = 1;
        this.context = activity;
        this.activity = activity;
    }

    // --------------------------------------------------------------------------------
    // 倒计时逻辑
    // --------------------------------------------------------------------------------

    /**
     * 启动短信倒计时
     *
     * @param seconds 倒计时秒数（由服务端返回的 expireTime 决定）
     */
    private void startCountdown(long seconds) {
        // The requests are locked before the timer starts, so taps during the countdown meet both
        // the cleared flag and the disabled button.
        canRequestSms = false;
        getSmsButton.setEnabled(false);
        // Ticks once a second. An expire time of 60 gives 60000 ms, and the label counts down from
        // about 59s because onTick floors the remaining milliseconds to whole seconds.
        smsTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                long secondsLeft = millisUntilFinished / 1000L;
                getSmsButton.setText(String.format("%ds", secondsLeft));
            }

            @Override
            public void onFinish() {
                canRequestSms = true;
                getSmsButton.setEnabled(true);
                getSmsButton.setText("获取验证码");
            }
        }.start();
    }

    // --------------------------------------------------------------------------------
    // 表单校验
    // --------------------------------------------------------------------------------

    /**
     * 校验表单输入，并弹 Toast 提示具体错误
     *
     * @return 校验通过返回 true
     */
    private boolean validateInput() {
        // Only the first failing check is reported, in this order: types loaded, account present,
        // real name of two or more characters, no digit in the name, code of exactly six
        // characters. For example, the name "A1" passes the length check but fails the digit
        // check.
        String account = accountEdit.getText().toString().trim();
        String realName = realNameEdit.getText().toString().trim();
        String smsCode = smsCodeEdit.getText().toString().trim();

        String error = null;

        // An empty type list means an empty spinner, which the indexing in submitSign would not
        // survive.
        if (accountTypes == null || accountTypes.isEmpty()) {
            error = "请先选择账户类型";
        } else if (TextUtils.isEmpty(account)) {
            error = "请输入提现账户";
        } else if (TextUtils.isEmpty(realName) || realName.length() < 2) {
            error = "请输入正确的账户实名";
        } else if (realName.matches(".*\\d.*")) {
            error = "账户实名只能为汉字";
        } else if (TextUtils.isEmpty(smsCode) || smsCode.length() != 6) {
            error = "请输入6位短信验证码";
        }

        if (error != null) {
            ToastUtils.showShort(error);
            return false;
        }
        return true;
    }

    // --------------------------------------------------------------------------------
    // 签约提交
    // --------------------------------------------------------------------------------

    /**
     * 将字符串转为 RequestBody，content-type 为 text/plain
     */
    private RequestBody toTextBody(String value) {
        // OkHttp encodes the string as UTF-8, since text/plain names no charset.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * 提交签约申请：多 part form-data（7 个字段 + 2 个 file part）
     */
    private void submitSign() {
        String account = accountEdit.getText().toString().trim();
        String realName = realNameEdit.getText().toString().trim();
        String smsCode = smsCodeEdit.getText().toString().trim();
        // The spinner position is used as an index into accountTypes. validateInput has ensured
        // the list is non-empty, and the spinner was filled from it in the same order.
        AccountType selectedType = accountTypes.get(accountTypeSpinner.getSelectedItemPosition());

        // 7 个 text part
        RequestBody idCardNo = toTextBody(idCardInfo.getIdCard());
        RequestBody accountRealName = toTextBody(realName);
        RequestBody accountNo = toTextBody(account);
        RequestBody phoneNo = toTextBody(idCardInfo.getPhone());
        RequestBody typeValue = toTextBody(selectedType.getValue().toString());
        RequestBody pageSizeBody = toTextBody(pageSize.toString());
        RequestBody smsCodeBody = toTextBody(smsCode);

        // 2 个 file part（空字节数组占位）
        RequestBody filePlaceholder = RequestBody.create(MediaType.parse("image/*"), new byte[0]);
        MultipartBody.Part idCardFront = MultipartBody.Part.createFormData("idCardFront", "", filePlaceholder);
        MultipartBody.Part idCardBack = MultipartBody.Part.createFormData("idCardBack", "", filePlaceholder);

        // The loading dialog is shown before the request and handed to the callback with the
        // context.
        activity.showLoadingDialog();
        // Arguments follow the API method's parameter order, which puts the phone before the
        // account number.
        activity.fbtApi.applyContractingSign(
                        idCardNo, accountRealName, phoneNo, accountNo, typeValue,
                        pageSizeBody, smsCodeBody, idCardFront, idCardBack)
                .enqueue(new EntityHttpCallback<ContractingSignResult>(context, null,
                        activity.getLoadingDialog()) {
                    @Override
                    protected void codeFailRequired(BaseEntityV1<ContractingSignResult> body) {
                        // Runs the base failure handling first, then adds a generic failure toast.
                        super.codeFailRequired(body);
                        showSignError("签约失败，请重试");
                    }

                    @Override
                    protected void onSuccess(BaseEntityV1<ContractingSignResult> body) {
                        ContractingSignResult signResult = body.getData();
                        int result = signResult.getResult();
                        // Only result codes 1 and 3 count as submitted. Any other code shows the
                        // server's reason, or the generic message when the reason is null.
                        if (Integer.valueOf(1).equals(result) || Integer.valueOf(3).equals(result)) {
                            onSignSubmitted();
                        } else {
                            showSignError(signResult.getReason());
                        }
                    }
                });
    }

    // --------------------------------------------------------------------------------
    // 错误提示 + 签约完成
    // --------------------------------------------------------------------------------

    /**
     * 显示签约失败提示
     */
    private void showSignError(String reason) {
        // A null reason falls back to the generic retry message.
        String msg = (reason != null) ? reason : "签约失败，请重试";
        ToastUtils.showShort(msg);
    }

    /**
     * 签约提交成功：关闭弹窗 + toast + 通知回调
     */
    private void onSignSubmitted() {
        // The form closes before the listener runs. The SMS timer is left as it is.
        dialog.dismiss();
        ToastUtils.showShort("签约申请已提交，请等待审核");
        if (signSuccessListener != null) {
            signSuccessListener.onSignSuccess();
        }
    }

    // --------------------------------------------------------------------------------
    // 发送短信验证码
    // --------------------------------------------------------------------------------

    /**
     * 发送短信验证码（type=1 固定）
     */
    private void requestSmsCode() {
        // Each successful send starts a new countdown from the reply's expire time.
        activity.fbtApi.sendWithdrawalSms(1)
                .enqueue(new EntityHttpCallback<SendSmsResult>(context) {
                    @Override
                    protected void codeFailRequired(BaseEntityV1<SendSmsResult> body) {
                        super.codeFailRequired(body);
                        ToastUtils.showShort("发送验证码失败，请重试");
                    }

                    @Override
                    protected void onSuccess(BaseEntityV1<SendSmsResult> body) {
                        ToastUtils.showShort("验证码已发送");
                        SendSmsResult smsResult = body.getData();
                        // getExpireTime is treated as seconds, since startCountdown multiplies it
                        // by 1000.
                        startCountdown(smsResult.getExpireTime());
                    }
                });
    }

    // --------------------------------------------------------------------------------
    // 填充账户类型 Spinner
    // --------------------------------------------------------------------------------

    /**
     * 将账户类型列表映射为 desc 数组填入 Spinner
     */
    private void fillAccountSpinner() {
        // With no types the spinner stays empty, and validateInput then blocks submission.
        if (accountTypes == null || accountTypes.isEmpty()) {
            return;
        }
        String[] descs = accountTypes.stream()
                .map(AccountType::getDesc)
                .toArray(String[]::new);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, descs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountTypeSpinner.setAdapter(adapter);
        accountTypeSpinner.setSelection(0);
    }

    // --------------------------------------------------------------------------------
    // 拉取 IdCardInfo：展示签约弹窗
    // --------------------------------------------------------------------------------

    /**
     * 拉取登录用户 IdCardInfo，成功后展示签约弹窗
     */
    private void loadIdCardInfo() {
        // The form opens only after this reply succeeds. On failure only a toast appears and no
        // form is built.
        activity.fbtApi.getIdCardPreview()
                .enqueue(new EntityHttpCallback<IdCardInfo>(context, null, null) {
                    @Override
                    protected void codeFailRequired(BaseEntityV1<IdCardInfo> body) {
                        super.codeFailRequired(body);
                        ToastUtils.showShort("获取身份证信息失败");
                    }

                    @Override
                    protected void onSuccess(BaseEntityV1<IdCardInfo> body) {
                        // Stored before the form is built, so it is present whenever confirm can
                        // be tapped.
                        idCardInfo = body.getData();
                        showSignDialog();
                    }
                });
    }

    // --------------------------------------------------------------------------------
    // 拉取账户类型列表
    // --------------------------------------------------------------------------------

    /**
     * 拉取账户类型列表，成功后填入 Spinner
     */
    private void loadAccountTypes() {
        // Runs while the form is already showing, so the spinner stays empty until this reply
        // arrives, and a confirm before then fails validation.
        activity.fbtApi.getSupportedWallets(pageSize)
                .enqueue(new EntityHttpCallback<List<AccountType>>(context, null, null) {
                    @Override
                    protected void codeFailRequired(BaseEntityV1<List<AccountType>> body) {
                        super.codeFailRequired(body);
                        ToastUtils.showShort("获取账户类型失败");
                    }

                    @Override
                    protected void onSuccess(BaseEntityV1<List<AccountType>> body) {
                        accountTypes = body.getData();
                        fillAccountSpinner();
                    }
                });
    }

    // --------------------------------------------------------------------------------
    // 绑定控件
    // --------------------------------------------------------------------------------

    /**
     * 绑定 dialog_alipay_sign.xml 控件
     */
    private void bindViews(View v) {
        accountTypeSpinner = v.findViewById(R.id.spinner_account_type);
        accountEdit = v.findViewById(R.id.edt_withdraw_account);
        realNameEdit = v.findViewById(R.id.edt_account_real_name);
        smsCodeEdit = v.findViewById(R.id.edt_sms_code);
        getSmsButton = v.findViewById(R.id.btn_get_sms_code);
        cancelButton = v.findViewById(R.id.btn_cancel);
        confirmButton = v.findViewById(R.id.btn_confirm);
    }

    // --------------------------------------------------------------------------------
    // 按钮监听器
    // --------------------------------------------------------------------------------

    /**
     * 绑定按钮点击 + Spinner 选中回调
     */
    private void bindListeners() {
        // 取消按钮：取消 timer + 关闭 dialog
        cancelButton.setOnClickListener(v -> {
            // Stops the countdown so its ticks no longer update the button after the form closes.
            if (smsTimer != null) {
                smsTimer.cancel();
            }
            dialog.dismiss();
        });

        // 确认签约按钮：校验通过后提交
        confirmButton.setOnClickListener(v -> {
            // Nothing is sent unless every check in validateInput passes.
            if (validateInput()) {
                submitSign();
            }
        });

        // 获取验证码按钮：canRequestSms 时发送验证码
        getSmsButton.setOnClickListener(v -> {
            // The flag is checked in addition to the disabled state set by startCountdown.
            if (canRequestSms) {
                requestSmsCode();
            }
        });

        // Spinner 选中项变化：更新提现账户输入框 hint
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the list size before it is used as an index.
                if (accountTypes != null && position < accountTypes.size()) {
                    String desc = accountTypes.get(position).getDesc();
                    accountEdit.setHint("请输入" + desc);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // no-op
            }
        });
    }

    // --------------------------------------------------------------------------------
    // 展示签约弹窗
    // --------------------------------------------------------------------------------

    /**
     * 加载 dialog_alipay_sign.xml，绑定控件 + 监听器 + 拉账户类型列表后展示弹窗
     */
    private void showSignDialog() {
        // Views and listeners are bound, and the type request is started, before the dialog is
        // created. The type reply only touches the spinner, which already exists by then.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_alipay_sign, null);

        bindViews(contentView);
        bindListeners();
        loadAccountTypes();

        // Assigned here and used by cancel and onSignSubmitted, both of which can only run after
        // this dialog is shown.
        dialog = builder.setView(contentView).create();
        dialog.show();
    }

    // --------------------------------------------------------------------------------
    // 对外 API
    // --------------------------------------------------------------------------------

    /**
     * 设置签约成功回调
     */
    public void setOnSignSuccessListener(OnSignSuccessListener l) {
        this.signSuccessListener = l;
    }

    /**
     * 启动签约流程：拉取身份证信息 → 展示签约弹窗
     */
    public void show2() {
        loadIdCardInfo();
    }

    // --------------------------------------------------------------------------------
    // 回调接口
    // --------------------------------------------------------------------------------

    /**
     * 签约成功回调
     */
    public interface OnSignSuccessListener {
        /**
         * 签约申请提交成功时调用
         */
        void onSignSuccess();
    }

}
