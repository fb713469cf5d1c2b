/*
 * Runs a password-reset screen. The user enters a phone number, asks for an SMS code, types the
 * code and a new password twice, and submits. A code request starts a countdown, sized by the
 * expiry the server returns, which keeps the resend label unclickable until it ends. Submission
 * checks the fields in order, MD5-hashes both passwords into hex and posts them with the phone and
 * code; on success the screen opens the login screen and closes itself. Two eye icons switch each
 * password field between masked and plain text.
 */
package com.pelvofen.netcar.activity;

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

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.resp.ForgetPwdSms;
import com.pelvofen.netcar.utility.UiHelper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class GetCodeActivity extends ZMBase_Activity
{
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
    @BindView(R.id.iv_look_first)
    ImageView mIvLookFirst;
    @BindView(R.id.iv_look_second)
    ImageView mIvLookSecond;
    /**
     * Null until the first successful code request; each later success replaces it with a new
     * timer.
     */
    private SmsCodeTimer countDownTimer = null;
    //是否是明文
    private boolean firstPwdVisible = false;
    private boolean secondPwdVisible = false;

    @Override
    protected View createContentView()
    {
        // The inflated layout is also stored in titleBar, which initViews passes to the binding,
        // so the bound fields come from this layout.
        return titleBar = View.inflate(this, R.layout.activity_get_code, null);
    }

    @Override
    protected void initViews()
    {
        // Fills the annotated fields and wires the eye icons' clicks from the view that
        // createContentView returned.
        ButterKnife.bind(this, titleBar);
    }

    @Override
    protected void initData()
    {
        titleText.setText("忘记密码");

        tv_get_code.setOnClickListener(view ->
        {
            String etPhoneStr = et_phone.getText().toString().trim();
            // Only an empty phone is rejected here; the number's format is not checked on this
            // screen.
            if (TextUtils.isEmpty(etPhoneStr.trim()))
            {
                ToastUtils.showShort("请输入注册的手机号");
                return;
            }
            UIUtils.hideKeyboard(this);
            requestSmsCode();
        });

        btn_next.setOnClickListener(view ->
        {
            String strPhone = et_phone.getText().toString().trim();
            String strCode = et_code.getText().toString().trim();
            String password = et_password.getText().toString().trim();
            String againPassword = et_again_password.getText().toString().trim();

            // Checks run in field order and the first failure wins. For example, with the phone
            // filled and the code empty, the code prompt is shown even if the passwords differ.
            String message = "";
            if (TextUtils.isEmpty(strPhone))
            {
                message = "请输入注册的手机号";
            }
            else  if(TextUtils.isEmpty(strCode))
            {
                message = "请输入验证码";
            }else  if(TextUtils.isEmpty(password))
            {
                message = "新的密码不能为空";
            }else if(password.equals(againPassword))
            {
                // Matching passwords go straight to the request and return early, so no toast is
                // shown from this handler.
                resetPassword();
                return;
            }
            else if(!password.equals(againPassword))
            {
                message = "二次输入的密码不一致";
            }

            ToastUtils.showShort(message);
        });
    }

    @OnClick({R.id.iv_look_first, R.id.iv_look_second})
    public void onViewClicked(View view)
    {
        // Each icon flips its own flag, so the two fields toggle independently of each other.
        switch (view.getId())
        {
            case R.id.iv_look_first:
                if (firstPwdVisible)
                {
                    // 显示为隐藏状态
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvLookFirst.setImageResource(R.drawable.ic_content_visible);
                    // Puts the cursor after the last character so that typing continues at the end
                    // of the text.
                    et_password.setSelection(et_password.length());
                    firstPwdVisible = false;
                }
                else
                {
                    // 显示为明文状态
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvLookFirst.setImageResource(R.drawable.ic_content_invisible);
                    et_password.setSelection(et_password.length());
                    firstPwdVisible = true;
                }
                break;
            case R.id.iv_look_second:
                if (secondPwdVisible)
                {
                    // 显示为隐藏状态
                    et_again_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvLookSecond.setImageResource(R.drawable.ic_content_visible);
                    et_again_password.setSelection(et_again_password.length());
                    secondPwdVisible = false;
                }
                else
                {
                    // 显示为明文状态
                    et_again_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvLookSecond.setImageResource(R.drawable.ic_content_invisible);
                    et_again_password.setSelection(et_again_password.length());
                    secondPwdVisible = true;
                }
                break;
        }
    }

    private void requestSmsCode()
    {
        String phone = et_phone.getText().toString().trim();
        // Only the success path is handled here; the callback is built with the activity context.
        fbtApi.sendForgetPwdSms(phone).enqueue(new EntityHttpCallback<ForgetPwdSms>(mContext, null, null)
        {
            @Override
            protected void onSuccess(BaseEntityV1<ForgetPwdSms> response)
            {
                ToastUtils.showShort("获取验证码成功");
                // expireIn is treated as seconds and turned into milliseconds. For example, 60
                // gives a 60000 ms countdown that ticks once per second.
                countDownTimer = new SmsCodeTimer(response.getData().getExpireIn() * 1000L, 1000L);
                countDownTimer.start();
            }
        });
    }

    private void resetPassword()
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", et_phone.getText().toString().trim());
        map.put("securityCode", et_code.getText().toString().trim());
        // Both entries are hashed the same way, so the server receives two equal hashes when the
        // inputs matched.
        map.put("newPwd", md5(et_password.getText().toString().trim()));
        map.put("confirmPwd", md5(et_again_password.getText().toString().trim()));
        fbtApi.forgetPwd(map).enqueue(new EntityHttpCallback<Boolean>(mContext, null, null)
        {
            @Override
            protected void onSuccess(BaseEntityV1<Boolean> response)
            {
                UiHelper.showToast(ZMBase_Activity.getCurrentActivity(), "修改成功,请重新登录", true);
                // After a reset the user goes to the login screen, and finish removes this screen
                // from the back stack.
                Intent intent = new Intent(GetCodeActivity.this, LoginActivity.class);
                GetCodeActivity.this.startActivity(intent);
                GetCodeActivity.this.finish();
            }
        });
    }

    /**
     * Hashes the UTF-8 bytes of the input with MD5 and returns the 16-byte digest as 32 lowercase
     * hex characters.
     */
    private String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes(StandardCharsets.UTF_8));

            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF turns a signed byte into 0..255. For example, -1 becomes 255,
                // which prints as ff.
                int value = b & 0xFF;
                String hex = Integer.toHexString(value);
                // Values below 16 give a single hex digit, so a leading zero keeps every byte at
                // two characters. For example, 10 gives 0a.
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this branch is not expected to run.
            throw new RuntimeException("MD5 algorithm not found", e);
        }
    }

    /**
     * Drives the resend label. Each tick keeps the label unclickable and shows the remaining whole
     * seconds, and the finish restores a resend prompt and makes the label clickable again.
     */
    private class SmsCodeTimer extends CountDownTimer
    {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         */
        public SmsCodeTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish()
        {
            tv_get_code.setText("重新获取验证码");
            // Clicking is allowed again only once the full countdown has run out.
            tv_get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            tv_get_code.setClickable(false);
            // Integer division truncates. For example, 59500 ms remaining shows 59s.
            tv_get_code.setText(millisUntilFinished / 1000L + "s");
        }
    }
}
