/*
 * Lets the user set a new password. The form checks the new password and its confirmation on the
 * client, then sends both, with a "randomSec" value taken from the launching intent, to the
 * reset-password call, and closes the screen on success. Two eye icons toggle plain-text display
 * of each field on its own, and each keeps its state in its own boolean. createContentView
 * inflates the layout and stores it in titleBar, which initView then binds, so the bound fields
 * exist only after that call.
 */
package com.selvito.air_pick_up_driver.activity;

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
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;

import java.util.HashMap;

/*修改密码*/

public class ModifyPasswordActivity extends ZMBase_Activity {


    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_again_password)
    EditText et_again_password;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.mIvLookFirst)
    ImageView mIvLookFirst;
    @BindView(R.id.mIvLookSecond)
    ImageView mIvLookSecond;

    /**
     * True while the first field shows its text in plain form; each tap on mIvLookFirst flips it.
     */
    private boolean passwordVisible = false;
    private boolean againPasswordVisible = false;

    /**
     * 修改密码
     */
    private void requestChangePassword() {
        // Both fields are trimmed, so leading and trailing spaces never reach the server;
        // randomSec is null if the launching intent carried no such extra.
        HashMap<String, String> map = new HashMap<>();
        map.put("confirmPwd", et_again_password.getText().toString().trim());
        map.put("pwd", et_password.getText().toString().trim());
        map.put("randomSec", getIntent().getStringExtra("randomSec"));
        // Only the success path is handled here; any failure is left to SessionHttpCallback.
        fbtApi.resetPassword(map).subscribe(new SessionHttpCallback<Boolean>(mContext, null, null) {
            @Override
            protected void onSuccess(ApiResponse2<Boolean> apiResponse2) {
                ToastUtils.showShort("密码重置成功");
                finish();
            }
        });

    }

    @Override
    protected void initView() {
        // Binds against titleBar, which createContentView set to the inflated layout; binding
        // before that would bind against null.
        ButterKnife.bind(this, titleBar);
    }

    @Override
    protected void initData() {
        titleText.setText("设置密码");
        // 点击'下一步'时校验输入
        btn_next.setOnClickListener(v -> {

            // Each failing check sets msg and falls through to a single toast below; the passing
            // branch returns early, so that toast is skipped.
            String msg = null;
            // 密码为空
            if ("".equals(et_password.getText().toString().trim())) {
                msg = "请输入新密码";
            }
            // 长度小于6位
            else if (et_password.getText().toString().trim().length() < 6) {
                msg = "密码长度需要大于6位";
            }
            // 长度大于20位
            else if (et_password.getText().toString().trim().length() > 20) {
                msg = "密码长度需要小于20位";
            }
            // 正则校验：必须包含数字、大写字母和小写字母
            else if (!et_password.getText().toString().trim().matches("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])[a-zA-Z0-9]{6,20}$")) {
                msg = "密码必须包含数字、大写字母和小写字母";
            } else if ("".equals(et_again_password.getText().toString().trim())) {
                msg = "请再次输入新密码";
            } else {
                // Both sides are trimmed before comparing, so "Abc123 " and "Abc123" count as
                // equal.
                if (et_password.getText().toString().trim()
                        .equals(et_again_password.getText().toString().trim())) {
                    requestChangePassword();
                } else {
                    ToastUtils.showShort("您两次输入的新密码不一致");
                }
                return;
            }
            ToastUtils.showShort(msg);
        });


    }

    @Override
    protected View createContentView() {
        return titleBar = View.inflate(this, R.layout.activity_modify_password, null);
    }

    @OnClick({R.id.mIvLookFirst, R.id.mIvLookSecond})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mIvLookFirst: {
                // When the field is visible, this masks it again with
                // PasswordTransformationMethod; otherwise HideReturnsTransformationMethod shows
                // the text plainly. In both cases the cursor moves back to the end of the text.
                if (passwordVisible) {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvLookFirst.setImageResource(R.drawable.order_flight_takeoff);
                    et_password.setSelection(et_password.length());
                    passwordVisible = false;
                } else {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvLookFirst.setImageResource(R.drawable.order_flight_returned);
                    et_password.setSelection(et_password.length());
                    passwordVisible = true;
                }
                break;
            }
            case R.id.mIvLookSecond: {
                // Same toggle for the confirmation field, driven by its own flag, so the two
                // fields can be shown or hidden independently.
                if (againPasswordVisible) {
                    et_again_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvLookSecond.setImageResource(R.drawable.order_flight_takeoff);
                    et_again_password.setSelection(et_again_password.length());
                    againPasswordVisible = false;
                } else {
                    et_again_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvLookSecond.setImageResource(R.drawable.order_flight_returned);
                    et_again_password.setSelection(et_again_password.length());
                    againPasswordVisible = true;
                }
                break;
            }
            default:
                break;
        }
    }
}
