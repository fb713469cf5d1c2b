/*
 * Handles HTTP results whose body is an ApiResponse2, passing accepted ones to onSuccess and
 * routing rejected ones through handleFailure, which may log the driver out. Every result hides
 * the loading UI first. A business code starting with S either triggers a single app-wide logout,
 * or stops the location report and the order listener before onBusinessError runs. The logout
 * clears stored session values and, after three seconds, returns to LoginActivity. The static code
 * tables and the loggingOut flag are shared by all instances, so callbacks that fail together
 * coordinate through them.
 */
package com.selvito.air_pick_up_driver.api;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import b.a.b.d.i;

import c.b_2;
import c.d_2;
import c.l;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.LocationService;
import com.selvito.air_pick_up_driver.activity.LoginActivity;
import com.selvito.air_pick_up_driver.base_tools.Logger;
import com.selvito.air_pick_up_driver.base_tools.PrefsUtils;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.selvito.air_pick_up_driver.helper.ActivityStack;
import com.selvito.air_pick_up_driver.service.BackgroundExecutor;
import com.yalantis.taurus.PullToRefreshView;

import utility.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public abstract class SessionHttpCallback<T> implements d_2<ApiResponse2<T>> {

    static Map<String, String> errorMessages = new HashMap<>();
    static List<String> reloginCodes = new ArrayList<>();
    static List<String> permissionCodes = new ArrayList<>();

    static {
        errorMessages.put("S0401", "用户名或者密码错误");
        errorMessages.put("S0402", "登录凭据已过期,请重新登录");
        errorMessages.put("S0403", "您的账号在其它地方登录已被顶下线，请注意账号安全");
        errorMessages.put("S0404", "账号已被踢下线");
        errorMessages.put("S0405", "账号已被冻结，请联系客服");
        errorMessages.put("S0406", "登录凭据格式错误,请重新登录");
        errorMessages.put("S0407", "请登录后访问");
        errorMessages.put("S0410", "登录次数超过限制");
        errorMessages.put("S0411", "您无权限访问该资源，请联系您的上级管理员");
        errorMessages.put("S0412", "您没有管理该资源,请联系管理员");
        errorMessages.put("S0413", "token 无效,请重新登录");
        errorMessages.put("S0418", "登录异常，请联系管理员");
        //登陆验证失败
        reloginCodes.add("S0402");
        reloginCodes.add("S0403");
        reloginCodes.add("S0404");
        reloginCodes.add("S0406");
        reloginCodes.add("S0407");
        reloginCodes.add("S0413");
        permissionCodes.add("S0411");
        permissionCodes.add("S0412");
    }

    private final Context context;
    private final PullToRefreshView refreshView;
    private final Dialog dialog;
    private final boolean showErrors;

    /**
     * This variant shows errors and uses no refresh view or dialog.
     */
    protected SessionHttpCallback(Context context) {
        this(context, null, null, true);
    }

    protected SessionHttpCallback(Context context, PullToRefreshView refreshView, Dialog dialog) {
        this(context, refreshView, dialog, true);
    }

    protected SessionHttpCallback(Context context, PullToRefreshView refreshView, Dialog dialog, boolean showErrors) {
        this.context = context;
        this.refreshView = refreshView;
        this.dialog = dialog;
        this.showErrors = showErrors;
    }

    /**
     * The server message is shown before any branch runs. For example, S0402 or S0405 logs out and
     * skips onBusinessError. S0401 or S0411 stops location reporting and order listening, then
     * calls onBusinessError. A code without a leading S only calls onBusinessError.
     */
    protected void handleFailure(ApiResponse2<T> response) {
        String code = response.getCode();
        UiHelper.showMessage(context, response.getMessage(), false);
        if (code.startsWith("S")) {
            if (reloginCodes.contains(code) || "S0405".equals(code) || "S0403".equals(code)) {
                logout(response.getMessage());
                return;
            } else {
                LocationService.stopLocationReport();
                LocationService.stopOrderListener();
            }
        }
        onBusinessError(response);
    }

    // 不关心的业务错误处理
    protected void onBusinessError(ApiResponse2<T> response) {

    }


    /**
     * Static so that several callbacks failing together start only one logout. It is reset inside
     * the delayed task, or at once on the login screen, so repeat calls are ignored until then.
     */
    private static volatile boolean loggingOut = false;

    /**
     * The stored token, login flag, online status, user name, city and member id are cleared at
     * once, and BackgroundExecutor is disabled, before any navigation is scheduled.
     */
    private void logout(String message) {
        if (loggingOut) return;
        loggingOut = true;
        BackgroundExecutor.setEnabled(false);
        PrefsUtils.putString("X-Access-Token", null);
        PrefsUtils.putBoolean("is_login", false);
        PrefsUtils.putString("online_status", null);
        PrefsUtils.putString("username", null);
        PrefsUtils.putString("cityId", null);
        PrefsUtils.putString("memberId", null);
        UiHelper.showMessage(context, message, false);
        // On the login screen no navigation is needed, so the flag is cleared at once and nothing
        // is scheduled.
        if (context instanceof LoginActivity) {
            loggingOut = false;
            return;
        }
        // new Handler() binds to the calling thread's Looper, so logout must run on a thread that
        // has one. After 3000 ms, push is cleared and stopped, LocationService is stopped,
        // LoginActivity is started and every activity in ActivityStack is finished.
        new Handler().postDelayed(() -> {
                    JPushInterface.clearAllNotifications(context);
                    JPushInterface.stopPush(context);
                    context.stopService(new Intent(context, LocationService.class));
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ActivityStack.getInstance().finishAll();
                    // The flag is cleared only after navigation, so any further logout during the
                    // three-second delay is ignored.
                    loggingOut = false;
                }
                , 3000L);
    }

    /**
     * A null refresh view or dialog is skipped; unlike ResponseHttpCallback, exceptions are not
     * caught here.
     */
    public void hideLoading() {
        Optional.ofNullable(refreshView)
                .ifPresent(pv -> pv.setRefreshing(false));
        Optional.ofNullable(dialog)
                .ifPresent(d -> {
                    if (d.isShowing()) d.dismiss();
                });
    }

    protected abstract void onSuccess(ApiResponse2<T> response);

    @Override
    public void onFailure(b_2<ApiResponse2<T>> call, Throwable e) {
        LogUtils.d("Http onFailure url:" + call.request().url() + " message:" + e.getMessage());

        // onBusinessError receives null here, before hideLoading, so overrides must handle a null
        // response.
        onBusinessError(null);
        hideLoading();
        // Every transport failure gets the same withdraw text, whatever the exception type.
        String message = UIUtils.getStringById(R.string.withdraw);
        Logger.log("HttpCallback", "onFailure url:" + call.request().url() + " message:" + e.getMessage());
        if (showErrors)
            UiHelper.showInfoToast(context, message);
    }

    @Override
    public void onResponse(b_2<ApiResponse2<T>> call, l<ApiResponse2<T>> retrofitResponse) {
        hideLoading();
        // A missing raw response and a missing or i.a-rejected code share one message. A
        // non-successful status instead gets a separate toast and a log line.
        okhttp3.Response response = retrofitResponse.d();
        if (response == null) {
            UiHelper.showMessage(context, "网络波动，请稍后再试!", false);
            return;
        }
        if (!response.isSuccessful()) {
            Log.e("MyHttpCallback", String.format("网络请求【%s】失败，状态码【{%s}】，错误信息【{%s}】",
                    response.request().url().toString(), response.code(), response.message()));
            UiHelper.showInfoToast(context, "主人请稍后，正在处理中!");
            return;
        }
        ApiResponse2<T> apiResponse = retrofitResponse.a();
        String code = null;
        // code is assigned inside the condition, and only when apiResponse is non-null, because ||
        // short-circuits.
        if (apiResponse == null || i.a(code = apiResponse.getCode())) {
            UiHelper.showMessage(context, "网络波动，请稍后再试!", false);
            return;
        }
        // D0012 is passed to onSuccess here, so onSuccess must cope with a body that isOk would
        // reject.
        if (apiResponse.isOk() || "D0012".equals(code)) {
            onSuccess(apiResponse);
        } else {
            handleFailure(apiResponse);
        }
    }
}
