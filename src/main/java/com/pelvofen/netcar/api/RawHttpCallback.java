/*
 * Handles Retrofit responses with any body type: it hides loading views and turns transport
 * errors, HTTP errors and server codes into toasts. Only a BaseEntity body whose code does not
 * start with S, is not D0012, and for which isOk is true reaches the subclass through onSuccess2,
 * which receives the whole Retrofit response. Any other outcome ends with a toast or with nothing.
 * Unlike EntityHttpCallback, no stored session data is cleared and no screen change is made for
 * any code.
 */
package com.pelvofen.netcar.api;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;

import com.blankj.utilcode.util.LogUtils;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.entity.BaseEntity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.utility.UiHelper;
import com.yalantis.taurus.PullToRefreshView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import okhttp3.Response;

/**
 * 网络请求回调，响应体类型不限
 */
public abstract class RawHttpCallback<T> implements Callback<T> {

    // 错误信息映射
    static Map<String, String> errorMessages = new HashMap<>();
    /**
     * These codes only choose the fallback toast text in onResponse. Unlike EntityHttpCallback's
     * list, this one includes S0401.
     */
    static List<String> loginExpiredCodes = new ArrayList<>();
    static List<String> noPermissionCodes = new ArrayList<>();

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

        loginExpiredCodes.add("S0401");
        loginExpiredCodes.add("S0402");
        loginExpiredCodes.add("S0403");
        loginExpiredCodes.add("S0404");
        loginExpiredCodes.add("S0406");
        loginExpiredCodes.add("S0407");
        loginExpiredCodes.add("S0413");

        noPermissionCodes.add("S0411");
        noPermissionCodes.add("S0412");
    }

    private Context context;
    private PullToRefreshView pullToRefreshView;
    private Dialog progressDialog;
    /**
     * Only the onFailure toast checks this flag.
     */
    private boolean showToast;

    /**
     * This constructor sets showToast to true.
     */
    protected RawHttpCallback(Context context, PullToRefreshView pullToRefreshView, Dialog progressDialog) {
        this(context, pullToRefreshView, progressDialog, true, false);
    }

    protected RawHttpCallback(Context context, PullToRefreshView pullToRefreshView, Dialog progressDialog, boolean showToast, boolean autoCheckExpire) {
        this.context = context;
        this.pullToRefreshView = pullToRefreshView;
        this.progressDialog = progressDialog;
        this.showToast = showToast;
    }

    /**
     * Any exception thrown while hiding the views is logged and swallowed, so onFailure and
     * onResponse still go on to their toasts.
     */
    public void hideLoading() {
        try {
            if (pullToRefreshView != null) {
                pullToRefreshView.setRefreshing(false);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
        }
    }

    public void logError(String message) {
        LogUtils.e(message);
    }

    public abstract void onSuccess2(retrofit2.Response<T> response);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        LogUtils.d("Http onFailure url:" + call.request().url() + " message:" + t.getMessage());
        hideLoading();
        // This default text stays for exception types not matched below, RuntimeException among
        // them.
        String errorMessage = UIUtils.getStringById(R.string.parse_data_error);
        // 网络错误的提示信息
        if (t instanceof SocketTimeoutException) {
            // A timeout uses the refresh-and-retry text only when a pull-to-refresh view was
            // supplied. Connection refusals and unknown hosts get the plain retry text.
            errorMessage = pullToRefreshView != null ?
                    UIUtils.getStringById(R.string.connection_error_refresh_retry) :
                    UIUtils.getStringById(R.string.connection_error_retry);
        } else {
            if (t instanceof ConnectException) {
                errorMessage = UIUtils.getStringById(R.string.connection_error_retry);
            } else if (t instanceof RuntimeException) {
                // no-op
            } else if (t instanceof UnknownHostException) {
                errorMessage = UIUtils.getStringById(R.string.connection_error_retry);
            }
        }
        if (showToast) {
            UiHelper.showInfoToast(context, errorMessage);
        }
        logError(t.getMessage());
    }

    @Override
    public void onResponse(Call<T> call, retrofit2.Response<T> response) {
        hideLoading();
        Response rawResponse = response.raw();
        if (rawResponse == null) {
            UiHelper.showToast(context, "服务波动，请稍后再试!", false);
            return;
        }
        // A non-2xx status logs the URL, status code and message, shows a generic toast, and never
        // reaches onSuccess2.
        if (!rawResponse.isSuccessful()) {
            Log.e("MyHttpCallback", String.format("网络请求【%s】失败，状态码【{%s}】，错误信息【{%s}】", rawResponse.request().url().toString(), rawResponse.code(), rawResponse.message()));
            UiHelper.showInfoToast(context, "主人请稍后，正在处理中!");
        } else {
            T responseBody = response.body();
            if (responseBody == null) {
                UiHelper.showToast(context, "服务波动，请稍后再试!", false);
            } else {
                // Fields are read directly, so code must be non-null here or startsWith throws.
                if (responseBody instanceof BaseEntity) {
                    BaseEntity baseEntity = (BaseEntity) responseBody;
                    String code = baseEntity.code;
                    // Every S code only shows a toast, and onSuccess2 is not called. With a null
                    // message, S0402 falls back to the expired-login text and S0411 to the general
                    // text.
                    if (code.startsWith("S")) {
                        if (loginExpiredCodes.contains(code)) {
                            UiHelper.showToast(context, Optional.ofNullable(baseEntity.message).orElse("登陆凭据失效，请重新登录!"), false);
                        } else {
                            UiHelper.showToast(context, Optional.ofNullable(baseEntity.message).orElse("网络请求失败，请稍后再试!"), false);
                        }
                    } else {
                        // D0012 returns with no toast and no onSuccess2, unlike in
                        // EntityHttpCallback, which passes it to onSuccess.
                        if ("D0012".equals(code)) {
                            return;
                        }
                        if (!baseEntity.isOk()) {
                            // The server message is shown as it is, even when it is null.
                            UiHelper.showToast(context, baseEntity.message, false);
                        } else {
                            // onSuccess2 gets the whole Retrofit response, so subclasses read and
                            // cast the body themselves.
                            onSuccess2(response);
                        }
                    }
                } else if (responseBody instanceof BaseEntityV1) {
                    BaseEntityV1<?> baseEntityV1 = (BaseEntityV1<?>) responseBody;
                }
            }
        }
    }
}
