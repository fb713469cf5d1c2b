/*
 * Turns Retrofit responses whose body is a BaseEntityV1 into one subclass hook, onSuccess, and
 * handles loading views, transport errors and server error codes the same way for every caller.
 * onResponse first hides the pull-to-refresh spinner and progress dialog. It then stops with a
 * toast on a null raw response, a non-2xx status, or a body with no code. Bodies for which isOk is
 * true, or that carry code D0012, reach onSuccess; the rest go to codeFail, which may log the user
 * out through showSessionExpiredDialog. A static volatile flag, shared by all instances, keeps
 * several expired-session responses from each starting a logout.
 */
package com.pelvofen.netcar.api;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.pelvofen.netcar.LocationService;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.activity.LoginActivity;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.helper.ActivityStack;
import com.pelvofen.netcar.service.LocationUploader;
import com.pelvofen.netcar.utility.UiHelper;
import com.yalantis.taurus.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import okhttp3.Response;

/**
 * 针对叫车app网络请求自定义的回调
 */
public abstract class EntityHttpCallback<T> implements Callback<BaseEntityV1<T>> {
    public static final String TAG = "HttpCallback";

    static Map<String, String> authorizationMap = new HashMap<>();
    /**
     * These are the codes that codeFail treats as a lost session. codeFail also logs out on S0405,
     * which is not in this list.
     */
    static List<String> toLoginPageCode = new ArrayList<>();
    static List<String> noPermissionCode = new ArrayList<>();
    static {
        authorizationMap.put("S0401", "用户名或者密码错误");
        authorizationMap.put("S0402", "登录凭据已过期,请重新登录");
        authorizationMap.put("S0403", "您的账号在其它地方登录已被顶下线，请注意账号安全");
        authorizationMap.put("S0404", "账号已被踢下线");
        authorizationMap.put("S0405", "账号已被冻结，请联系客服");
        authorizationMap.put("S0406", "登录凭据格式错误,请重新登录");
        authorizationMap.put("S0407", "请登录后访问");
        authorizationMap.put("S0410", "登录次数超过限制");
        authorizationMap.put("S0411", "您无权限访问该资源，请联系您的上级管理员");
        authorizationMap.put("S0412", "您没有管理该资源,请联系管理员");
        authorizationMap.put("S0413", "token 无效,请重新登录");
        authorizationMap.put("S0418", "登录异常，请联系管理员");

        // 跳转至登录页面  退出APP
        toLoginPageCode.add("S0402");
        toLoginPageCode.add("S0403");
        toLoginPageCode.add("S0404");
        toLoginPageCode.add("S0406");
        toLoginPageCode.add("S0407");
        toLoginPageCode.add("S0413");

        //无权限
        noPermissionCode.add("S0411");
        noPermissionCode.add("S0412");


    }
    private final Context context;

    /**
     * Both views may be null; hideSwipeRefreshAndLoadingDialog skips whichever one is absent.
     */
    private final PullToRefreshView pullToRefreshView;
    private final Dialog progressDialog;

    /**
     * Only the onFailure toast checks this flag; the toasts in onResponse, codeFail and the logout
     * path always show.
     */
    private final boolean showToast;
    // 添加一个标志位，确保登录界面只跳转一次
    private static volatile boolean isNavigatingToLogin = false;

    /**
     * This constructor shows failure toasts and has no refresh view or dialog to hide.
     */
    protected EntityHttpCallback(Context context) {
        this(context, null, null, true);
    }

    protected EntityHttpCallback(Context context, PullToRefreshView pullToRefreshView, Dialog progressDialog) {
        this(context, pullToRefreshView, progressDialog, true);
    }

    protected EntityHttpCallback(Context context, PullToRefreshView pullToRefreshView, Dialog progressDialog, boolean showToast) {
        this.context = context;
        this.pullToRefreshView = pullToRefreshView;
        this.progressDialog = progressDialog;
        this.showToast = showToast;
    }

    /**
     * 登录失效：清除登录信息，提示后跳转至登录页面
     *
     * @param errorMsg 提示信息
     */
    private void showSessionExpiredDialog(String errorMsg) {
        // The flag is static, so once any callback has begun a logout, expiry responses on every
        // other callback return here until the delayed block resets it about three seconds later.
        if (isNavigatingToLogin) {
            // 已经在跳转中，忽略后续请求
            return;
        }

        // The flag is set before storage is cleared, so later responses that arrive in this window
        // skip the whole sequence.
        isNavigatingToLogin = true;
        // 停止定位相关操作
        LocationUploader.setEnabled(false);


        // 3. 彻底清除本地存储
        SpUtils.putString("X-Access-Token", null); // 清除Token
        // Token, user name, city id and member id are overwritten with null. Code that reads
        // is_login sees false at once, before the delayed navigation runs.
        SpUtils.putBoolean("is_login", false);

        SpUtils.putString("online_status", null);
        SpUtils.putString("username", null);      // 清除用户名
        SpUtils.putString("cityId", null);      // 清除城市id
        SpUtils.putString("memberId", null); // 清除会员id
        // 5. 显示错误提示
        UiHelper.showToast(context, errorMsg, false);
        // On the login screen only storage is cleared and the toast shown. Push, the location
        // service and the activity stack are left alone, and the flag is reset at once so a later
        // expiry is handled again.
        if (context instanceof LoginActivity) {
            // 已经在登录界面，不再重复跳转
            isNavigatingToLogin = false;
            return;
        }
        // The Handler is tied to the calling thread's Looper. The 3000 ms delay lets the toast be
        // read before the screens close.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            // 6. 停止所有任务和推送
            JPushInterface.clearAllNotifications(context);
            JPushInterface.stopPush(context);
            context.stopService(new Intent(context, LocationService.class));

            // 7. 跳转到登录页面

            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets a non-Activity context start the activity. finishAll is called after
            // startActivity, so the login screen has already been requested when the old screens
            // are finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); // 关闭所有老页面
            context.startActivity(intent);
            ActivityStack.getInstance().finishAll();

            // 8. 重置跳转标志（方便后续再次登录）
            isNavigatingToLogin = false;
        }, 3000); // 3秒后执行
    }

    /**
     * 处理服务器端返回的错误码
     */
    protected void codeFail(BaseEntityV1<T> entity) {
        // getCode is used without a null check; onResponse only calls this after it has rejected
        // an empty code. The server message is toasted for every code, before any branch is taken.
        String code = entity.getCode();
        UiHelper.showToast(context, entity.getMessage(), false);

        // 特殊错误码处理
        if (code.startsWith("S")) {
            // 跳转至登录页面
            if (toLoginPageCode.contains(code) || "S0405".equals(code) || "S0403".equals(code)) {
                // 清理并退出程序
                showSessionExpiredDialog(entity.getMessage());
                // Logout codes return here, so codeFailRequired is not called for them; S0402 and
                // S0405, for example, both end here.
                return;
            } else {
                // 停止任务
                LocationService.stopLocationHelper();
                LocationService.stopServiceTasks();
            }
        }

        // 特殊错误处理（例如无权限，强制离线）
        codeFailRequired(entity);
    }

    /**
     * 特定错误处理（无权限，强制离线）
     */
    protected void codeFailRequired(BaseEntityV1<T> entity) {
    }

    /**
     * Either view may be null. The dialog is dismissed only while it is showing, so a second call
     * does nothing more.
     */
    public void hideSwipeRefreshAndLoadingDialog() {
        Optional.ofNullable(pullToRefreshView).ifPresent(swipeView -> swipeView.setRefreshing(false));
        Optional.ofNullable(progressDialog).ifPresent(dialog -> {
            if (dialog.isShowing()) dialog.dismiss();
        });
    }

    @Override
    public void onFailure(Call<BaseEntityV1<T>> call, Throwable t) {
        LogUtils.d("Http onFailure url:" + call.request().url() + " message:" + t.getMessage());
        // This passes null, so subclasses that override codeFailRequired must accept a null entity
        // for transport failures.
        codeFailRequired(null);
        hideSwipeRefreshAndLoadingDialog();
        // Every transport failure gets the same retry string, whatever the exception type.
        String parseDataError = UIUtils.getStringById(R.string.connection_error_retry);
        LogUtil.log(TAG, "onFailure url:" + call.request().url() + " message:" + t.getMessage());
        if (showToast) {
            UiHelper.showInfoToast(context, parseDataError);
        }
    }

    @Override
    public void onResponse(Call<BaseEntityV1<T>> call, retrofit2.Response<BaseEntityV1<T>> response) {
        // 关闭所有加载动画
        hideSwipeRefreshAndLoadingDialog();

        // A null raw response or a non-2xx status ends here with a toast, and in these cases
        // neither onSuccess nor codeFailRequired is called.
        Response rawResponse = response.raw();
        if (rawResponse == null) {
            UiHelper.showToast(context, "网络波动，请稍后再试!", false);
            return;
        }
        if (!rawResponse.isSuccessful()) {
            Log.e("MyHttpCallback", String.format("网络请求【%s】失败，状态码【{%s}】，错误信息【{%s}】", rawResponse.request().url().toString(), rawResponse.code(), rawResponse.message()));
            UiHelper.showInfoToast(context, "主人请稍后，正在处理中!");
            return;
        }

        BaseEntityV1<T> responseBody = response.body();
        // A null body or an empty code ends here with a generic toast.
        if (responseBody == null || TextUtils.isEmpty(responseBody.getCode())) {
            UiHelper.showToast(context, "网络波动，请稍后再试!", false);
            return;
        }

        String code = responseBody.getCode();
        // D0012 is sent to onSuccess even when isOk is false, so onSuccess must handle it as well
        // as normal success. For example, S0402 with isOk false goes to codeFail.
        if (!responseBody.isOk() && !"D0012".equals(code)) {
            codeFail(responseBody);
        } else {
            onSuccess(responseBody);
        }
    }

    /**
     * 成功后的方法
     */
    protected abstract void onSuccess(BaseEntityV1<T> t);
}
