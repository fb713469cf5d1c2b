/*
 * Turns each finished HTTP call into UI feedback and, only for accepted results, passes the
 * response to the subclass's onSuccess. Both entry points call hideLoading first, so the refresh
 * spinner and progress dialog close whatever the outcome. onFailure picks a toast text from the
 * exception type. onResponse checks in turn that a raw response exists, that its status is
 * successful and that a body exists, and then reads the business code of an ApiResponse body. The
 * static code tables are filled once when the class loads and are shared by every instance.
 */
package com.selvito.air_pick_up_driver.api;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import c.b_2;
import c.d_2;
import c.l;

import com.blankj.utilcode.util.LogUtils;
import com.pelvofen.netcar.R;
import com.selvito.air_pick_up_driver.base_tools.UIUtils;
import com.selvito.air_pick_up_driver.entity.ApiResponse;
import com.selvito.air_pick_up_driver.entity.ApiResponse2;
import com.yalantis.taurus.PullToRefreshView;

import utility.UiHelper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Http callback;
 * <p>
 * 1. onSuccess
 * 2. onFailure: socket timeout
 * 3. onResponse: status code, user session, error message
 *
 * @param <T> Api response data body
 */
public abstract class ResponseHttpCallback<T> implements d_2<T> {

    /**
     * Shared by all callback instances; the static block below fills them once, before any
     * instance exists.
     */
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

        // A code in this list selects the re-login fallback text in onResponse when the server
        // sends no message; S0405 and the permission codes are not in it.
        reloginCodes.add("S0401");
        reloginCodes.add("S0402");
        reloginCodes.add("S0403");
        reloginCodes.add("S0404");
        reloginCodes.add("S0406");
        reloginCodes.add("S0407");
        reloginCodes.add("S0413");

        permissionCodes.add("S0411");
        permissionCodes.add("S0412");
    }

    private Context context;
    private PullToRefreshView refreshView;
    private Dialog dialog;
    private boolean showErrors;

    protected ResponseHttpCallback(Context context, PullToRefreshView refreshView, Dialog dialog) {
        this(context, refreshView, dialog, true, false);
    }

    /**
     * showErrors gates only the toast in onFailure; onResponse shows its messages regardless of
     * it.
     */
    protected ResponseHttpCallback(Context context, PullToRefreshView refreshView, Dialog dialog, boolean showErrors, boolean asRecordResponse) {
        this.context = context;
        this.refreshView = refreshView;
        this.dialog = dialog;
        this.showErrors = showErrors;
    }

    /**
     * Any exception from the spinner or the dialog is logged and swallowed, so a failing dismiss
     * never stops the callback that called it.
     */
    public void hideLoading() {
        try {
            if (refreshView != null) refreshView.setRefreshing(false);
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Logs the error message.
     */
    public void logError(String msg) {
        LogUtils.e(msg);
    }

    public abstract void onSuccess(l<T> response);

    @Override
    public void onFailure(b_2<T> call, Throwable t) {
        LogUtils.d("Http onFailure url:" + call.request().url() + " message:" + t.getMessage());

        hideLoading();
        // This text is kept for any Throwable not matched by the checks below.
        String message = UIUtils.getStringById(2131887680);
        // A timeout on a screen with a pull-to-refresh view gets the view_detail text. A timeout
        // without one gets the same withdraw text as connection and host-lookup failures.
        if (t instanceof SocketTimeoutException) {
            if(refreshView != null) message = UIUtils.getStringById(R.string.view_detail);
            else message = UIUtils.getStringById(R.string.withdraw);
        } else if (t instanceof ConnectException || (!(t instanceof RuntimeException) && t instanceof UnknownHostException)) {
            message = UIUtils.getStringById(R.string.withdraw);
        }
        // The toast is optional, but the failure message is always logged below.
        if (showErrors) UiHelper.showInfoToast(context, message);
        logError(t.getMessage());
    }

    @Override
    public void onResponse(b_2<T> call, l<T> response) {
        hideLoading();
        okhttp3.Response r = response.d();
        // Each guard below shows its own message and returns, so onSuccess is reached only when a
        // raw response, a 2xx-range status and a body all exist.
        if (r == null) {
            UiHelper.showMessage(context, "服务波动，请稍后再试!", false);
            return;
        }
        if (!r.isSuccessful()) {
            Log.e("MyHttpCallback", String.format("网络请求【%s】失败，状态码【{%s}】，错误信息【{%s}】", r.request().url().toString(), r.code(), r.message()));
            UiHelper.showInfoToast(context, "主人请稍后，正在处理中!");
            return;
        }
        T body = response.a();
        if (body == null) {
            UiHelper.showMessage(context, "服务波动，请稍后再试!", false);
            return;
        }
        if (body instanceof ApiResponse) {
            ApiResponse apiResponse = (ApiResponse) body;
            String code = apiResponse.code;
            // Any code starting with S ends here without reaching onSuccess. For example, S0402
            // with no message shows the re-login text, while S0405 or S0411 with no message shows
            // the generic failure text. No logout happens in this class.
            if (code.startsWith("S")) {
                //请重新登录
                if (reloginCodes.contains(code)) {
                    UiHelper.showMessage(context, Optional.ofNullable(apiResponse.message).orElse("登陆凭据失效，请重新登录!"), false);
                } else {
                    UiHelper.showMessage(context, Optional.ofNullable(apiResponse.message).orElse("网络请求失败，请稍后再试!"), false);
                }
                return;
            } else if ("D0012".equals(code)) return; //不显示错误信息
            // The remaining codes reach onSuccess only if isOk passes; otherwise the server
            // message is shown as it is.
            if (!apiResponse.isOk()) {
                UiHelper.showMessage(context, apiResponse.message, false);
                return;
            }
            onSuccess(response);
        } else if (body instanceof ApiResponse2) {
            ApiResponse2 apiResponse2 = (ApiResponse2)body;
        }


    }


}
