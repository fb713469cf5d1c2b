/*
 * Settings screen that shows the app version and a stored voice toggle, and opens flows for update
 * checks, app restart, password change and account deletion. initData fills the views from stored
 * preferences and wires the click listeners through initListeners. The password and deletion flows
 * each build a dialog, check the input locally, then call the server API, and on success they end
 * in logout. logout is the shared exit: it stops listening and location work, clears the stored
 * session keys and goes back to the login screen in a new task.
 */
package com.pelvofen.netcar.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvofen.netcar.LocationService;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.ClickUtils;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.helper.ListenStatusManager;
import com.pelvofen.netcar.update.UpdateHelper;
import com.pelvofen.netcar.utility.AppVersionUtils;
import com.pelvofen.netcar.utility.ToastUtils2;
import com.pelvofen.netcar.utility.UiHelper;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends ZMBase_Activity {
    @BindView(R.id.iv_open_voice)
    ImageView iv_open_voice = null;
    @BindView(R.id.rl_version)
    RelativeLayout rl_version = null;
    @BindView(R.id.rl_logoff)
    RelativeLayout rl_logoff = null;
    @BindView(R.id.tv_version)
    TextView tv_version = null;
    @BindView(R.id.rl_reboot)
    RelativeLayout rl_reboot = null;
    @BindView(R.id.rl_change_password)
    RelativeLayout rl_change_password = null;
    /**
     * Static, so every instance of this screen shares the value. initData reloads it from the
     * stored "is_voice" flag and uses true when nothing has been saved.
     */
    private static boolean isVoiceOn = true;
    // 环境切换人口
    @BindView(R.id.rl_evn_change)
    RelativeLayout rl_evn_change;
    @BindView(R.id.iv_evn_change)
    ImageView iv_evn_change;

    @Override
    protected void initViews() {
        // Binds the annotated fields against the root view that createContentView inflated into
        // titleBar, so that method has to have run first.
        ButterKnife.bind(this, titleBar);
    }

    @Override
    protected void initData() {
        titleText.setText("设置");

        /**
         * 当前版本
         */
        tv_version.setText(AppVersionUtils.getVersionName() + "");

        isVoiceOn = SpUtils.getBoolean2("is_voice", true);
        // The icon follows the loaded flag: on shows setting_on and off shows setting_off. The
        // click handler in initListeners uses the same mapping.
        iv_open_voice.setImageResource(isVoiceOn ? R.mipmap.setting_on : R.mipmap.setting_off);
        initListeners();

        rl_logoff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLogoffDialog();
            }
        });


    }

    /**
     * 注销账号
     */
    private void logoffAccount() {
        // Sends the account deletion request. Only the success path is handled here; other
        // outcomes are left to EntityHttpCallback.
        fbtApi.logoff().enqueue(new EntityHttpCallback<Boolean>(this) {
            @Override
            protected void onSuccess(BaseEntityV1<Boolean> entity) {
                UiHelper.showToast(SettingActivity.this, "注销成功，即将退出APP", true);
                try {
                    // Holds the thread running onSuccess for two seconds so the toast can be seen
                    // before logout closes every screen.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                logout();
            }
        });
    }

    /**
     * 显示注销账号提示弹框
     */
    private void showLogoffDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("⚠️ 注销账号");
        
        // 创建自定义视图
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(60, 40, 60, 20);
        
        // 添加警告文本
        TextView warningTv = new TextView(this);
        warningTv.setText("您正在申请注销账号，此操作不可逆！");
        warningTv.setTextSize(16);
        warningTv.setTypeface(null, android.graphics.Typeface.BOLD);
        warningTv.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        warningTv.setPadding(0, 0, 0, 20);
        layout.addView(warningTv);
        
        // 添加详细说明
        TextView descTv = new TextView(this);
        descTv.setText("注销前请确认以下条件：\n\n" +
                "✓ 账号内无待执行的订单\n" +
                "✓ 账户余额必须为0\n" +
                "✓ 提现签约会自动解除\n" +
                "✓ 所有数据将被永久删除\n\n" +
                "⚠️ 请谨慎操作，注销后无法恢复！");
        descTv.setTextSize(14);
        descTv.setTextColor(getResources().getColor(android.R.color.black));
        descTv.setLineSpacing(8, 1);
        layout.addView(descTv);
        
        // 添加确认提示
        TextView confirmTipTv = new TextView(this);
        confirmTipTv.setText("\n请输入以下文字以确认注销：");
        confirmTipTv.setTextSize(14);
        confirmTipTv.setTypeface(null, android.graphics.Typeface.BOLD);
        confirmTipTv.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        layout.addView(confirmTipTv);
        
        // 添加需要输入的文本
        final String requiredText = "我确认注销账号且账号内无待执行订单和余额";
        TextView requiredTextTv = new TextView(this);
        requiredTextTv.setText(requiredText);
        requiredTextTv.setTextSize(14);
        requiredTextTv.setTextColor(getResources().getColor(android.R.color.darker_gray));
        requiredTextTv.setPadding(0, 10, 0, 10);
        requiredTextTv.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        requiredTextTv.setPadding(20, 15, 20, 15);
        layout.addView(requiredTextTv);
        
        // 添加输入框
        final android.widget.EditText inputEt = new android.widget.EditText(this);
        inputEt.setHint("请输入上方文字");
        inputEt.setPadding(20, 15, 20, 15);
        inputEt.setTextSize(14);
        layout.addView(inputEt);
        
        builder.setView(layout);
        
        // The typed text must equal requiredText exactly after surrounding spaces are trimmed. Any
        // difference, such as one missing character, shows a toast instead of calling
        // logoffAccount. An AlertDialog positive button closes the dialog after this handler runs,
        // so after a mismatch the user has to open the dialog again.
        builder.setPositiveButton("确认注销", (dialog, which) -> {
            String inputText = inputEt.getText().toString().trim();
            if (requiredText.equals(inputText)) {
                logoffAccount();
            } else {
                ToastUtils2.showInfo(mContext, "输入内容不匹配，请重新输入");
            }
        });
        
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        
        AlertDialog dialog = builder.create();
        dialog.show();
        
        // 设置按钮颜色
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(android.R.color.darker_gray));
    }

    /**
     * 显示修改密码弹框
     */
    private void showChangePasswordDialog() {
        // The layout has its own Cancel and Confirm buttons instead of dialog buttons, so a failed
        // check leaves the dialog open. It closes only through Cancel or a successful submit.
        View dialogView = View.inflate(this, R.layout.dialog_change_password, null);

        EditText edtOldPassword = dialogView.findViewById(R.id.edt_old_password);
        EditText edtNewPassword = dialogView.findViewById(R.id.edt_new_password);
        EditText edtConfirmPassword = dialogView.findViewById(R.id.edt_confirm_password);
        EditText edtSmsCode = dialogView.findViewById(R.id.edt_sms_code);
        Button btnGetSmsCode = dialogView.findViewById(R.id.btn_get_sms_code);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);

        AlertDialog builder = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();
        btnGetSmsCode.setOnClickListener(v -> {
            // 获取验证码逻辑
            String phone = SpUtils.getString2("username");
            if (TextUtils.isEmpty(phone)) {
                UiHelper.showToast(this, "获取手机号失败，请重新登录", false);
                return;
            }
            fbtApi.sendForgetPwdSms(phone).enqueue(new ForgetPwdSmsCallback(this, this, null, null, btnGetSmsCode));
        });
        btnCancel.setOnClickListener(v -> builder.dismiss());
        btnConfirm.setOnClickListener(v -> {
            // 确认修改密码逻辑
            String oldPassword = edtOldPassword.getText().toString().trim();
            String newPassword = edtNewPassword.getText().toString().trim();
            String confirmPassword = edtConfirmPassword.getText().toString().trim();
            String smsCode = edtSmsCode.getText().toString().trim();
            String msg = null;

            // The checks run in order and only the first failure is shown. For example, a new
            // password of "12345" stops at the length rule even if the SMS code is also empty. The
            // new password needs at least 6 characters and the code exactly 6.
            if (TextUtils.isEmpty(oldPassword)) {
                msg = "请输入原密码";
            } else if (TextUtils.isEmpty(newPassword)) {
                msg = "请输入新密码";
            } else if (newPassword.length() < 6) {
                msg = "新密码长度不能少于6位";
            } else if (TextUtils.isEmpty(confirmPassword)) {
                msg = "请再次输入新密码";
            } else if (!newPassword.equals(confirmPassword)) {
                msg = "两次输入的新密码不一致";
            } else if (TextUtils.isEmpty(smsCode)) {
                msg = "请输入验证码";
            } else if (smsCode.length() != 6) {
                msg = "请输入6位验证码";
            }
            if (!TextUtils.isEmpty(msg)) {
                UiHelper.showToast(this, msg, false);
                return;
            }
            submitPasswordChange(oldPassword, newPassword, smsCode, builder);

        });
        builder.show();
    }

    // 开启倒计时
    final void startCountDown(Button btnGetSmsCode, long second) {
        // 设置倒计时状态
        btnGetSmsCode.setEnabled(false);
        // 使用倒计时逻辑
        new CountDownTimer(second * 1000L, 1000) {
            // The timer runs second * 1000 ms and ticks every second. Integer division shows whole
            // seconds left, so with second = 60 a tick with 59,800 ms remaining shows "59s". The
            // button stays disabled until onFinish.
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetSmsCode.setText(String.format("%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // 倒计时结束后恢复按钮状态
                btnGetSmsCode.setEnabled(true);
                // Once the countdown ends, the button is enabled and shows its original label, so
                // a new code can be requested.
                btnGetSmsCode.setText("获取验证码");
            }
        }.start();

    }

    /**
     * 提交密码修改
     */
    private void submitPasswordChange(String oldPassword, String newPassword, String smsCode,
                                      AlertDialog builder) {
        // The shared loadingDialog is shown before the request and handed to the callback below.
        showLoadingDialog();
        // Capacity 3 matches the three keys sent. confirmPwd is filled from newPassword, which the
        // dialog has already checked against the confirmation field.
        Map<String, String> params = new HashMap<>(3);
        params.put("newPwd", newPassword);
        params.put("confirmPwd", newPassword);
        params.put("securityCode", smsCode);

        fbtApi.modifyPassword(params).enqueue(new EntityHttpCallback<Boolean>(this, null, loadingDialog) {
            @Override
            protected void codeFailRequired(BaseEntityV1<Boolean> entity) {
                super.codeFailRequired(entity);

            }

            @Override
            protected void onSuccess(BaseEntityV1<Boolean> entity) {
                // On success the toast is shown and the dialog closed. logout then runs 1.5
                // seconds later through a Handler on the thread that ran onSuccess.
                UiHelper.showToast(SettingActivity.this, "密码修改成功，请重新登录", true);
                builder.dismiss();
                // 延迟执行退出操作
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logout();
                    }
                }, 1500);

            }
        });

    }

    private void initListeners() {
        iv_open_voice.setOnClickListener(v -> {
            // The image is set from the old value before the flag flips. Tapping while on shows
            // setting_off and stores false, then isVoiceOn becomes false.
            iv_open_voice.setImageResource(isVoiceOn ? R.mipmap.setting_off : R.mipmap.setting_on);
            SpUtils.putBoolean("is_voice", !isVoiceOn);
            isVoiceOn = !isVoiceOn;
        });

        //升级
        rl_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click within 1000 ms of the previous one is ignored, so the update check is
                // not started twice.
                if (ClickUtils.isFastDoubleClick(v, 1000)) {
                    return;
                }
                UpdateHelper.checkUpdate(SettingActivity.this);
            }
        });

        // 重启app
        rl_reboot.setOnClickListener(v -> {
            // Every open screen is closed first, then the package's launch intent starts the app
            // again from its entry screen.
            SettingActivity.finishAll();
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    getApplication().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
        // 修改密码功能
        rl_change_password.setOnClickListener(v -> {
            showChangePasswordDialog();
        });
    }

    @Override
    protected View createContentView() {
        titleBar = View.inflate(this, R.layout.activity_setting, null);
        return titleBar;
    }

    public void logout() {
        // Order: stop and release the listening manager, then clear the session keys in
        // preferences (token, login flag, online status, city id and member id). After that the
        // login intent is built. CLEAR_TASK with NEW_TASK starts login in a fresh task, so back
        // cannot return here.
        ListenStatusManager.getInstance().stopListening(mContext);
        ListenStatusManager.getInstance().release();
        SpUtils.putString("X-Access-Token", null);
        SpUtils.putBoolean("is_login", false);
        SpUtils.putString("online_status", null);
        SpUtils.putString("cityId", null);
        SpUtils.putString("memberId", null);
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Location work is stopped both through the service and through the static LocationService
        // helpers before the login screen starts.
        stopService(new Intent(getApplication(), LocationService.class));
        LocationService.stopLocationHelper();
        LocationService.stopServiceTasks();
        startActivity(intent);
        SettingActivity.finishAll();
    }
}
