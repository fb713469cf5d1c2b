/*
 * Builds the settings screen. initData reads the saved voice flag, shows the version and wires the
 * row clicks: voice toggle, update check, app restart, a change-password dialog and an
 * account-cancellation dialog. Both dialogs check their input locally before calling fbtApi. On
 * success each of them ends in logout, which clears the saved session keys, stops LocationService
 * and its reporting, and restarts at LoginActivity. The view fields are filled by ButterKnife
 * against titleBar, so createContentView must inflate the layout before initView binds it, and
 * binding must happen before initData touches any field.
 */
package com.selvito.air_pick_up_driver.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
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

import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.LocationService;
import com.selvito.air_pick_up_driver.api.SessionHttpCallback;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.base_tools.ViewClickUtils;
import com.selvito.air_pick_up_driver.base_tools.ZMBase_Activity;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.update.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import utility.AppInfo;
import utility.ToastUtils2;
import utility.UiHelper;

public class SettingActivity extends ZMBase_Activity {

    /**
     * Static, so every instance of this screen shares one value. initData reloads it from the
     * "is_voice" preference, defaulting to true, and the toggle keeps this field, the icon and the
     * preference in step.
     */
    private static boolean VOICEOn = true;

    @BindView(R.id.iv_open_voice)
    ImageView iv_open_voice  = null;
    @BindView(R.id.rl_version)
    RelativeLayout  rl_version  = null;

    @BindView(R.id.rl_logoff)
    RelativeLayout   rl_logoff  = null;


    @BindView(R.id.tv_version)
    TextView   tv_version  = null;
    @BindView(R.id.rl_reboot)
    RelativeLayout  rl_reboot  = null;

    @BindView(R.id.rl_change_password)
    RelativeLayout  rl_change_password  = null;

    @BindView(R.id.rl_evn_change)
    RelativeLayout   rl_evn_change;

    @BindView(R.id.iv_evn_change)
    ImageView   iv_evn_change;

    @BindView(R.id.rl_location_upload)
    RelativeLayout rl_location_upload;
    @BindView(R.id.iv_location_upload)
    ImageView iv_location_upload = null;
    @BindView(R.id.view_location_upload_divider)
    View view_location_upload_divider;

    //注销账号
    private void cancelAccount() {
        // logout runs only from onSuccess, so on any other outcome of the request the saved login
        // keys are not cleared here.
        fbtApi.cancelAccount()
                .subscribe(new SessionHttpCallback<Boolean>(this) {
                    @Override
                    protected void onSuccess(ApiResponse2<Boolean> response) {
                        UiHelper.showMessage(SettingActivity.this,"注销成功，即将退出APP",true);
                        try {
                            // 等待2秒
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                           e.printStackTrace();
                        }
                        // 注销成功后退出登录
                        logout();
                    }
                });
    }


    @Override
    protected void initView() {
        // Binds the @BindView fields against titleBar, which createContentView sets to the
        // inflated activity_setting layout, so that inflation must already have happened.
        ButterKnife.bind(this, titleBar);
    }

    private void bindClickListeners() {
        // Example: with VOICEOn true, a tap shows setting_off, stores false and leaves VOICEOn
        // false, so the next tap flips everything back to on.
        iv_open_voice.setOnClickListener(v -> {
            // 先根据原状态设置图标，然后更新变量和存储
            boolean newState = !VOICEOn;

            iv_open_voice.setImageResource(newState ? R.mipmap.setting_on : R.mipmap.setting_off);

            PrefsUtils.putBoolean("is_voice", newState);

            VOICEOn = newState;
        });

        // 位置上报开关（不可切换）
        iv_location_upload.setOnClickListener(v -> {
            // 禁止关闭位置上报
        });

        rl_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeated tap on the version row within the 1000 interval given to isFastClick
                // is dropped, so one burst of taps leads to a single checkUpdate call.
                if (ViewClickUtils.isFastClick(v,1000)) {
                    return;
                }
                UpdateManager.checkUpdate(SettingActivity.this);

            }
        });

        // Closes every activity through finishAll, then starts the package's launcher intent with
        // CLEAR_TOP, so the app comes back at its entry screen.
        rl_reboot.setOnClickListener(v -> {
            SettingActivity.this.finishAll();
            Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchIntentForPackage);
        });

        rl_change_password.setOnClickListener(v -> {
            showChangePasswordDialog();
        });
    }

    /**
     * 显示注销账号确认弹窗
     */
    private void showCancelAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("⚠️ 注销账号");

        // 创建自定义布局
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(60, 40, 60, 20);

        // 提示文本
        TextView titleText = new TextView(this);
        titleText.setText("您正在申请注销账号，此操作不可逆！");
        titleText.setTextSize(16);
        titleText.setTypeface(null, android.graphics.Typeface.BOLD);
        titleText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        titleText.setPadding(0, 0, 0, 20);
        layout.addView(titleText);

        TextView messageText = new TextView(this);
        messageText.setText("注销前请确认以下条件：\n\n✓ 账号内无待执行的订单\n✓ 账户余额必须为0\n✓ 提现签约会自动解除\n✓ 所有数据将被永久删除\n\n⚠️ 请谨慎操作，注销后无法恢复！");
        messageText.setTextSize(14);
        messageText.setTextColor(getResources().getColor(android.R.color.black));
        messageText.setLineSpacing(8, 1);
        layout.addView(messageText);

        TextView tipText = new TextView(this);
        tipText.setText("\n请输入以下文字以确认注销：");
        tipText.setTextSize(14);
        tipText.setTypeface(null, android.graphics.Typeface.BOLD);
        tipText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        layout.addView(tipText);

        TextView confirmText = new TextView(this);
        confirmText.setText("我确认注销账号且账号内无待执行订单和余额");
        confirmText.setTextSize(14);
        confirmText.setTextColor(getResources().getColor(android.R.color.darker_gray));
        confirmText.setPadding(0, 10, 0, 10);
        confirmText.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        confirmText.setPadding(20, 15, 20, 15);
        layout.addView(confirmText);

        final android.widget.EditText inputEditText = new android.widget.EditText(this);
        inputEditText.setHint("请输入上方文字");
        inputEditText.setPadding(20, 15, 20, 15);
        inputEditText.setTextSize(14);
        layout.addView(inputEditText);

        builder.setView(layout);

        builder.setPositiveButton("确认注销", (dialog, which) -> {
            String inputText = inputEditText.getText().toString().trim();
            String requiredText = "我确认注销账号且账号内无待执行订单和余额";

            // The typed text is trimmed and must then equal the phrase shown in confirmText
            // exactly, so surrounding spaces are forgiven but any other difference only shows a
            // toast. Because this is a built-in AlertDialog button, the dialog closes in both
            // branches, and a mismatch means reopening it from the logoff row.
            if (requiredText.equals(inputText)) {
                // 执行注销操作
                cancelAccount();
            } else {
                ToastUtils2.showInfo(mContext,"输入内容不匹配，请重新输入");
            }
        });

        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();

        // 设置按钮颜色
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                getResources().getColor(android.R.color.holo_red_dark));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                getResources().getColor(android.R.color.darker_gray));
    }

    /**
     * 显示修改密码弹窗
     */
    private void showChangePasswordDialog() {
        // The dialog uses its own buttons from dialog_set_password instead of AlertDialog buttons.
        // A validation failure therefore leaves it open with the typed fields intact; only cancel
        // and a successful submit dismiss it.
        View dialogView = View.inflate(this, R.layout.dialog_set_password, null);
        EditText etOldPwd = dialogView.findViewById(R.id.old_pwd_et);
        EditText etNewPwd = dialogView.findViewById(R.id.new_pwd_et);
        EditText etConfirmPwd = dialogView.findViewById(R.id.confirm_pwd_et);
        EditText etCode = dialogView.findViewById(R.id.code_et);
        Button btnGetCode = dialogView.findViewById(R.id.tv_order_process_label);
        Button btnCancel = dialogView.findViewById(R.id.tv_order_estimate_mileage);
        Button btnConfirm = dialogView.findViewById(R.id.tv_order_finishedTime);

        // 创建弹窗
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();

        // 获取验证码按钮点击事件
        btnGetCode.setOnClickListener(v -> {
            // 从 SharedPreferences 获取用户手机号
            String userPhone = PrefsUtils.getString3("username");

            // Without a stored "username" no code request is made. Otherwise the phone goes to
            // sendCodeByPhone, and btnGetCode is handed to SettingCodeCallback together with the
            // activity.
            if (TextUtils.isEmpty(userPhone)) {
                UiHelper.showMessage(this, "获取手机号失败，请重新登录", false);
                return;
            }

            // 调用发送验证码接口，传递用户当前手机号
            fbtApi.sendCodeByPhone(userPhone)
                    .subscribe(new SettingCodeCallback(this,this, null, null, btnGetCode));
        });

        // 取消按钮点击事件
        btnCancel.setOnClickListener(v -> dialog.dismiss());

        // 确定按钮点击事件
        btnConfirm.setOnClickListener(v -> {
            // All values are trimmed, then checked in a fixed order that stops at the first
            // failure with its own message: old password, new password present and at least 6
            // characters, confirmation present and equal, then a code of exactly 6 characters. For
            // example, new password "abc12" stops at the length check, and code "12345" passes the
            // empty check but fails the 6-character one.
            String oldPwd = etOldPwd.getText().toString().trim();
            String newPwd = etNewPwd.getText().toString().trim();
            String confirmPwd = etConfirmPwd.getText().toString().trim();
            String code = etCode.getText().toString().trim();

            // 前端校验
            if (TextUtils.isEmpty(oldPwd)) {
                UiHelper.showMessage(this, "请输入原密码", false);
                return;
            }
            if (TextUtils.isEmpty(newPwd)) {
                UiHelper.showMessage(this, "请输入新密码", false);
                return;
            }
            if (newPwd.length() < 6) {
                UiHelper.showMessage(this, "新密码长度不能少于6位", false);
                return;
            }
            if (TextUtils.isEmpty(confirmPwd)) {
                UiHelper.showMessage(this, "请再次输入新密码", false);
                return;
            }
            if (!newPwd.equals(confirmPwd)) {
                UiHelper.showMessage(this, "两次输入的新密码不一致", false);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                UiHelper.showMessage(this, "请输入验证码", false);
                return;
            }
            if (code.length() != 6) {
                UiHelper.showMessage(this, "请输入6位验证码", false);
                return;
            }

            // 提交修改密码
            submitNewPassword(oldPwd, newPwd, code, dialog);
        });

        dialog.show();
    }

    /**
     * Counts down from second seconds and relabels btn on each 1000 ms tick with the whole seconds
     * left, cut by integer division, so 42,700 ms left shows "42s". With second = 60 the timer
     * runs 60,000 ms, after which onFinish re-enables the button and restores the get-code label.
     */
    final void startCountdown(Button btn, long second) {
        // 禁用按钮, 并开始倒计时
        btn.setEnabled(false);
        new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onFinish() {
                // 计时结束恢复按钮
                btn.setEnabled(true);
                btn.setText("获取验证码");
            }
            @Override public void onTick(long duration) {
                // 每秒重复调用进行更新UI
                btn.setText(String.format("%ds", duration / 1000));
            }
        }.start();
    }

    /**
     * 提交修改密码
     */
    private void submitNewPassword(String oldPwd, String newPwd, String code, AlertDialog dialog) {
        // The loading dialog is shown before the request and handed to the callback. The body
        // carries newPwd under both the "newPwd" and "confirmPwd" keys, since the dialog has
        // already checked that the two entries are equal, plus the six-character code under
        // "securityCode".
        showLoadingDialog();
        // 构建请求参数

        Map<String, String> req = new HashMap<>(3);

        req.put("newPwd", newPwd);
        req.put("confirmPwd", newPwd);
        req.put("securityCode", code);

        fbtApi.changePassword(req)
                .subscribe(new SessionHttpCallback<Boolean>(this, null, loadingDialog){
                    @Override
                    protected void onBusinessError(ApiResponse2<Boolean> response) {
                        super.onBusinessError(response);
                    }

                    @Override
                    protected void onSuccess(ApiResponse2<Boolean> response) {
                        // 修改成功
                        UiHelper.showMessage(SettingActivity.this, "密码修改成功，请重新登录", true);
                        dialog.dismiss();
                        // 延迟退出登录
                        new Handler().postDelayed(() -> logout(), 1500);
                    }
                });
    }


    @Override
    protected void initData() {
        titleText.setText("设置");
        tv_version.setText(AppInfo.getVersionName()+"");

        // The flag comes from preferences on every initData, so the static field matches storage
        // before the icon is chosen from it.
        VOICEOn = PrefsUtils.getBoolean3("is_voice",true);

        iv_open_voice.setImageResource(VOICEOn ? R.mipmap.setting_on : R.mipmap.setting_off);


        // 绑定点击事件
        bindClickListeners();

        // 注销按钮点击事件 - 显示二次确认弹窗
        rl_logoff.setOnClickListener(v -> {
            // The logoff row only opens the confirmation dialog; cancelAccount is reached solely
            // through that dialog's matching-phrase check.
            showCancelAccountDialog();
        });
    }

    @Override
    protected View createContentView() {
        // The inflated view is kept in titleBar because initView binds the @BindView fields
        // against it.
        titleBar = View.inflate(this, R.layout.activity_setting, null);
        return titleBar;
    }
    /**
     * Clears the session keys (token, login flag, online status, cityId, memberId) but leaves
     * "is_voice", so the voice choice survives. It stops LocationService and its static location
     * report and order listener, then starts LoginActivity in a fresh cleared task before
     * finishAll closes the remaining activities. Both cancelAccount and a successful password
     * change end here.
     */
    public void logout() {
        PrefsUtils.putString("X-Access-Token", null);
        PrefsUtils.putBoolean("is_login", false);

        PrefsUtils.putString("online_status", null);

        PrefsUtils.putString("cityId", null);

        PrefsUtils.putString("memberId", null);

        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        // 停止服务
        Intent service = new Intent(getApplication(), LocationService.class);
        stopService(service);
        LocationService.stopLocationReport();
        LocationService.stopOrderListener();

        startActivity(intent);
        ZMBase_Activity.finishAll();
    }

}
