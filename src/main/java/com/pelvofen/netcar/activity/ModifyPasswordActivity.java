/*
 * Collects a new password twice and checks it when the button is tapped, then sends it to
 * fbtApi.resetPassword together with the randomSec extra from the launching intent, closing the
 * screen on success. createContentView inflates the layout into titleBar, and initViews binds the
 * annotated views against it. initData then attaches the button listener, so these steps must run
 * in that order or btn_next is still null. Two eye icons switch each field between masked and
 * plain text, and a boolean per field records which mode is active.
 */
package com.pelvofen.netcar.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;

import java.util.HashMap;

public class ModifyPasswordActivity extends ZMBase_Activity{
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_again_password)
    EditText et_again_password;
    @BindView(R.id.btn_next)
    Button btn_next;

    @BindView(R.id.iv_look_first)
    ImageView mIvLookFirst;

    @BindView(R.id.iv_look_second)
    ImageView mIvLookSecond;

    /**
     * Records whether et_password shows plain text; onViewClicked reads it to choose the other
     * mode and then flips it, so it must stay in step with the transformation method set on the
     * field.
     */
    private boolean firstPasswordVisible = false;
    private boolean secondPasswordVisible = false;

    @Override
    protected void initViews() {
        ButterKnife.bind(this, titleBar);
    }
    @Override
    protected void initData() {
        titleText.setText("设置密码");
        // The checks run in order and stop at the first failure with a toast: empty first field,
        // length below 6 or above 20, character rules, empty second field, then equality. Every
        // check uses trimmed text, so "  Abc123 " is judged as "Abc123".
        btn_next.setOnClickListener(v -> {
            String msg = "";
            if ("".equals(et_password.getText().toString().trim())) {
                msg = "请输入新密码";
                ToastUtils.showShort(msg);
                return;
            } else {
                String pwd = et_password.getText().toString().trim();
                if (pwd.length() < 6) {
                    msg = "密码长度需要大于6位";
                    ToastUtils.showShort(msg);
                    return;
                } else if (pwd.length() > 20) {
                    msg = "密码长度需要小于20位";
                    ToastUtils.showShort(msg);
                    return;
                }
                // The lookaheads require at least one digit, one lowercase and one uppercase
                // letter, and the character class allows only ASCII letters and digits. "Abc123"
                // passes, "abc123" fails for lack of an uppercase letter, and "Abc12!" fails on
                // the "!".
                if (!pwd.matches("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])[a-zA-Z0-9]{6,20}$")) {
                    msg = "密码必须包含数字、大写字母和小写字母";
                    ToastUtils.showShort(msg);
                    return;
                }
                if ("".equals(et_again_password.getText().toString().trim())) {
                    msg = "请再次输入新密码";
                    ToastUtils.showShort(msg);
                    return;
                }
                // Only trimmed texts are compared, so two entries that differ only by surrounding
                // spaces count as equal.
                if (pwd.equals(et_again_password.getText().toString().trim())) {
                    resetPassword();
                } else {
                    msg = "您两次输入的新密码不一致";
                    ToastUtils.showShort(msg);
                }
            }
        });
    }

    @Override
    protected View createContentView() {
        return titleBar = View.inflate(this, R.layout.activity_modify_password, null);
    }

    @OnClick({R.id.iv_look_first, R.id.iv_look_second})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_look_first://小眼睛
                // If the field is in plain text, it is masked again and the visible icon is shown;
                // otherwise it switches to plain text and shows the invisible icon.
                if (firstPasswordVisible){
                    //设置密码格式
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvLookFirst.setImageResource(R.drawable.ic_content_visible);
                    //保持光标在最后
                    et_password.setSelection(et_password.length());
                    firstPasswordVisible = false;
                }else {
                    //设置明文格式
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvLookFirst.setImageResource(R.drawable.ic_content_invisible);
                    //保持光标在最后
                    et_password.setSelection(et_password.length());
                    firstPasswordVisible = true;
                }
                break;
            case R.id.iv_look_second://小眼睛
                if (secondPasswordVisible){
                    //设置密码格式
                    et_again_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvLookSecond.setImageResource(R.drawable.ic_content_visible);
                    //保持光标在最后
                    et_again_password.setSelection(et_again_password.length());
                    secondPasswordVisible = false;
                }else {
                    //设置明文格式
                    et_again_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvLookSecond.setImageResource(R.drawable.ic_content_invisible);
                    //保持光标在最后
                    et_again_password.setSelection(et_again_password.length());
                    secondPasswordVisible = true;
                }
                break;
        }
    }

    /**
     * Reads and trims both fields again instead of reusing the checked value; they still match
     * because the listener calls this synchronously, right after the checks pass. If the intent
     * has no randomSec extra, getStringExtra yields null and that null is put into the map.
     */
    private void resetPassword(){
        HashMap<String, String> map = new HashMap<>();
        map.put("confirmPwd", et_again_password.getText().toString().trim());
        map.put("pwd", et_password.getText().toString().trim());
        map.put("randomSec", getIntent().getStringExtra("randomSec"));

        // Only the success path is handled here: a toast, then the activity finishes. The callback
        // is built with the activity's context and two null arguments.
        fbtApi.resetPassword(map).enqueue(new EntityHttpCallback<Boolean>(mContext, null, null) {
            @Override
            protected void onSuccess(BaseEntityV1<Boolean> resp) {
                ToastUtils.showShort("密码重置成功");
                ModifyPasswordActivity.this.finish();
            }
        });
    }
}
