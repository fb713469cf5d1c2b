/*
 * Runs the forgotten-password flow. The phone number lets tv_get_code request an SMS code, and the
 * server's expiry drives SmsCountDownTimer, which locks that label and shows the remaining
 * seconds. btn_next checks phone, code, new password and confirmation in that order and shows only
 * the first failure. When all pass, submitNewPassword sends the phone, the code and MD5 hashes of
 * both passwords, then opens LoginActivity and closes this screen. The two eye icons switch each
 * password field between masked and plain text, with state kept in pwdVisible and
 * confirmPwdVisible.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.tts.tools.MD5;
import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.model.ForgetPwdSms2;
import utility.UiHelper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 忘记密码界面
 */
public class GetCodeActivity extends ZMBase_Activity {


    @BindView(R.id.et_phone)
    EditText et_phone;

    @BindView(R.id.et_code)
    EditText et_code;

    @BindView(R.id.btn_next)
    Button btn_next;

    @BindView(R.id.tv_get_code)
    TextView tv_get_code;


    @BindView(R.id.et_password)
    EditText et_password;


    @BindView(R.id.et_again_password)
    EditText et_again_password;
    @BindView(R.id.mIvLookFirst)
    ImageView mIvLookFirst;
    @BindView(R.id.mIvLookSecond)
    ImageView mIvLookSecond;
    /**
     * Null until the first successful SMS request; each later success replaces it with a new
     * timer.
     */
    private SmsCountDownTimer countDownTimer = null;
    /**
     * False means the field is masked, matching an EditText's initial state.
     */
    private boolean pwdVisible = false;
    private boolean confirmPwdVisible = false;

    @Override
    protected void initView() {
        ButterKnife.bind(this, titleBar);
    }

    @Override
    protected void initData() {
        titleText.setText("忘记密码");

        tv_get_code.setOnClickListener(v -> {
            // Only emptiness is checked; the number's format is left to the server.
            if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                ToastUtils.showShort("请输入注册的手机号");
                return;
            }
            UIUtils.hideKeyboard(GetCodeActivity.this);
            requestSmsCode();
        });

        btn_next.setOnClickListener(v -> {
            // 提交
            String errorMsg;
            // Checks run in order and stop at the first failure. Example: phone filled, code empty
            // gives "请输入验证码" even if the passwords are empty too.
            if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                errorMsg = "请输入注册的手机号";
            } else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                errorMsg = "请输入验证码";
            } else {
                String newPassword = et_password.getText().toString().trim();
                if (TextUtils.isEmpty(newPassword)) {
                    errorMsg = "新的密码不能为空";
                } else {
                    // 检查前后输入密码是否一致
                    if (newPassword.equals(et_again_password.getText().toString().trim())) {
                        submitNewPassword();
                        return;
                    } else {
                        errorMsg = "二次输入的密码不一致";
                    }
                }
            }
            // Reached only when a check failed, since the passing path returns right after
            // submitNewPassword.
            ToastUtils.showShort(errorMsg);
        });
    }

    @Override
    protected View createContentView() {
        return titleBar = View.inflate(this, R.layout.activity_get_code, null);
    }

    /**
     * 申请发送验证码
     */
    private void requestSmsCode() {
        fbtApi.sendForgetPwdSms(et_phone.getText().toString().trim()).subscribe(
                new SessionHttpCallback<ForgetPwdSms2>(mContext, null, null) {
                    @Override
                    protected void onSuccess(ApiResponse2<ForgetPwdSms2> result) {
                        ToastUtils.showShort("获取验证码成功");
                        // 开始计时
                        countDownTimer = new SmsCountDownTimer(result.getData().getExpireIn() * 1000L, 1000L);
                        countDownTimer.start();
                    }
                });
    }

    /**
     * 提交新的密码到服务器
     */
    private void submitNewPassword() {
        // Both fields are hashed from their trimmed UTF-8 bytes, the same trimmed text the
        // validation compared, so only hashes leave the device.
        MD5 md5 = MD5.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", et_phone.getText().toString().trim());
        //手机验证码
        map.put("securityCode", et_code.getText().toString().trim());
        //新密码
        map.put("newPwd", md5.getMD5(et_password.getText().toString().trim().getBytes(StandardCharsets.UTF_8)));
        //二次确认新密码
        map.put("confirmPwd", md5.getMD5(et_again_password.getText().toString().trim().getBytes(StandardCharsets.UTF_8)));

        fbtApi.resetPassword(map).subscribe(
                new SessionHttpCallback<Boolean>(mContext, null, null) {
                    @Override
                    protected void onSuccess(ApiResponse2<Boolean> result) {
                        // After the message, LoginActivity is started and this screen is finished,
                        // so going back does not return to the reset form.
                        UiHelper.showMessage(getCurrentActivity(), "修改成功,请重新登录", true);
                        // 重新登录
                        Intent intent = new Intent(GetCodeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * Inner class so its callbacks can change tv_get_code directly. It is created per request with
     * the server-given duration.
     */
    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and makes it clickable again, allowing a new code request.
            tv_get_code.setText("重新获取验证码");
            tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 59999 ms left shows "59s".
            tv_get_code.setClickable(false);
            tv_get_code.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * Toggles masking per field. HideReturnsTransformationMethod shows plain text and
     * PasswordTransformationMethod masks it. setSelection keeps the cursor at the end after each
     * switch, and the icon changes to match.
     */
    @OnClick({R.id.mIvLookFirst, R.id.mIvLookSecond})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mIvLookFirst:
                if (pwdVisible) {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvLookFirst.setImageResource(R.drawable.order_flight_takeoff);
                    et_password.setSelection(et_password.length());
                    pwdVisible = false;
                } else {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvLookFirst.setImageResource(R.drawable.order_flight_returned);
                    et_password.setSelection(et_password.length());
                    pwdVisible = true;
                }
                break;
            case R.id.mIvLookSecond:
                if (confirmPwdVisible) {
                    et_again_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvLookSecond.setImageResource(R.drawable.order_flight_takeoff);
                    et_again_password.setSelection(et_again_password.length());
                    confirmPwdVisible = false;
                } else {
                    et_again_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvLookSecond.setImageResource(R.drawable.order_flight_returned);
                    et_again_password.setSelection(et_again_password.length());
                    confirmPwdVisible = true;
                }
                break;
        }
    }
}
