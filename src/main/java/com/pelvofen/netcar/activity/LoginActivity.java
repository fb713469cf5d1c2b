/*
 * Runs the password login screen. It fetches an RSA public key, encrypts the password on each
 * attempt, sends the request, and handles the server's result codes: it either opens the main
 * screen, opens a certification screen, or turns on an image captcha. Opening the screen clears
 * the stored session and stops push and location work. A successful login writes the session back,
 * restarts those services and binds the push alias and tags after a short delay. A failure counter
 * kept in preferences survives restarts, so once two failures have been counted, even across
 * launches, the captcha stays required. Until the key has arrived, a tap on the login button only
 * starts the key fetch.
 */
package com.pelvofen.netcar.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Callback;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.pelvofen.netcar.LocationService;
import com.pelvofen.netcar.R;
import com.pelvofen.netcar.api.EntityHttpCallback;
import com.pelvofen.netcar.base_tools.LogUtil;
import com.pelvofen.netcar.base_tools.SpUtils;
import com.pelvofen.netcar.base_tools.UIUtils;
import com.pelvofen.netcar.base_tools.ZMBase_Activity;
import com.pelvofen.netcar.entity.BaseEntityV1;
import com.pelvofen.netcar.helper.ActivityStack;
import com.pelvofen.netcar.resp.CaptchaResp;
import com.pelvofen.netcar.resp.LoginRequest;
import com.pelvofen.netcar.resp.RsaKeyResp;
import com.pelvofen.netcar.resp.login.AccessToken;
import com.pelvofen.netcar.resp.login.MemberVo;
import com.pelvofen.netcar.utility.AesUtils;
import com.pelvofen.netcar.utility.AppVersionUtils;
import com.pelvofen.netcar.utility.RsaUtils;
import com.pelvofen.netcar.utility.StatusBarUtils;
import com.pelvofen.netcar.utility.ThrottleClickListener;
import com.pelvofen.netcar.utility.ToastUtils2;
import com.pelvofen.netcar.utility.UiHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.crypto.SecretKey;

/**
 * 登录页面（带验证码校验）
 */
public class LoginActivity extends ZMBase_Activity {

    private EditText nameEt = null;
    private View contentView;
    private EditText passwordEt = null;
    private long lastBackPressTime2;
    private int passwordVisible = 0; // 密码是否可见
    /**
     * Value 0 is the accepted state and is the starting value, so a fresh screen lets login
     * through until the box is tapped.
     */
    private int agreementChecked = 0; // 协议勾选状态，1=未勾选
    /**
     * Mirrors the "remember_me" preference. It is loaded in initViews2, flipped by the icon, and
     * read in saveLoginState to decide whether the typed password is stored.
     */
    private int rememberMe = 0; // 记住账号，0=否，1=是
    private ImageView agreementBox = null; // 协议复选框
    private ImageView clearButton = null;
    private ImageView eyeButton = null;
    private ImageView rememberIcon = null; // 记住账号图标
    private TextView forgetPasswordText = null;
    private TextView boldText = null;

    // RSA 公钥相关
    private String publicKey;
    /**
     * Both key fields are set only by a successful fetchRsaKey reply. While publicKey is null or
     * empty, attemptLogin fetches the key again instead of sending.
     */
    private String keyVersion;

    // 验证码相关
    private LinearLayout captchaLayout;
    private ImageView captchaImage;
    private EditText captchaInput;
    private TextView captchaRefreshText;
    /**
     * Set from each captcha reply and sent back with the typed code, so the request carries the
     * key of the most recently fetched image.
     */
    private String captchaKey;

    private ImageView captchaRefresh;
    /**
     * Once true, only a success reply clears it. While true, attemptLogin demands a code, and the
     * failure-count branches stop fetching new images.
     */
    private boolean needCaptcha = false; // 是否需要验证码

    // 连续失败次数控制
    private int loginFailCount = 0;

    /**
     * Static and set from outside this class. It is invoked after a successful login has been
     * saved, and this class never clears it.
     */
    public static LoginCallback callback; // 登录成功回调

    /**
     * 登录成功回调接口
     */
    public interface LoginCallback {
        void onLoginSuccess();
    }

    /**
     * 点击事件监听器（带点击过快防护）
     */
    class LoginClickListener extends ThrottleClickListener {
        /**
         * Throttling comes from the parent listener. Only the login button is handled, and the
         * checks run in order (agreement, phone, password), each stopping at the first failing one
         * with a toast.
         */
        @Override
        public void onThrottledClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.login_btn) { // 登录按钮
                if (agreementChecked == 1) { // 是否勾选协议
                    ToastUtils.showShort("请勾选服务协议");
                    return;
                }
                String name = nameEt.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtils.showShort("请输入手机号");
                } else {
                    String password = passwordEt.getText().toString().trim();
                    if (password.isEmpty()) {
                        ToastUtils.showShort("请输入密码");
                    } else {
                        attemptLogin();
                    }
                }
            }
        }
    }

    /**
     * 尝试登录（带验证码校验）
     */
    private void attemptLogin() {
        // The key check comes before the loading dialog so a missing key never leaves a dialog
        // open. The user has to tap again once fetchRsaKey has answered.
        String phone = nameEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();

        if (publicKey == null || publicKey.isEmpty()) {
            ToastUtils.showShort("正在获取安全密钥，请稍后重试");
            fetchRsaKey();
            return;
        }
        showLoadingDialog();
        if (needCaptcha) {
            String captchaCode = captchaInput.getText().toString().trim();
            // The dialog is already showing here, so the empty-code branch dismisses it itself
            // before returning.
            if (captchaCode.isEmpty()) {
                UiHelper.showToast(getCurrentActivity(), "请输入验证码", false);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            }
            login(phone, password, captchaKey, captchaCode);
        } else {
            // Without a captcha, both captcha fields go out as null.
            login(phone, password, null, null);
        }
    }

    /**
     * 登录请求（带验证码参数）
     */
    private void login(String phone, String password, String captchaKey, String captchaCode) {
        LoginRequest request = new LoginRequest();
        request.setLoginType("password");
        request.setPhone(phone);
        request.setCaptchaKey(captchaKey);
        request.setCaptchaCode(captchaCode);

        try {
            // Uses a fresh AES key per attempt to encrypt the password. The raw AES key bytes are
            // encrypted with the RSA public key, and the AES IV travels with the request, so both
            // layers can be undone with the private key.
            SecretKey aesKey = AesUtils.generateKey();
            String encryptedKey = RsaUtils.encryptWithPublicKeyString(aesKey.getEncoded(), publicKey);
            AesUtils.EncryptResult encryptedPassword = AesUtils.encrypt(password, aesKey);
            request.setEncryptedPassword(encryptedPassword.getEncrypted());
            request.setEncryptedKey(encryptedKey);
            request.setIv(encryptedPassword.getIv());
            Log.d("LoginActivity", "密码加密成功");
        } catch (Exception e) {
            // Any encryption failure stops before the network call, so the dialog opened in
            // attemptLogin must be dismissed here.
            Log.e("LoginActivity", "密码加密失败：" + e.getMessage());
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            ToastUtils.showShort("加密失败，请重试");
            return;
        }
        // The loading dialog is passed to the callback instead of being dismissed here. Successful
        // replies reach onSuccess and error codes reach codeFail.
        fbtApi.login(request).enqueue(new EntityHttpCallback<AccessToken>(mContext, null,loadingDialog) {

            @Override
            protected void onSuccess(BaseEntityV1<AccessToken> o) {
                // 隐藏软键盘
                UIUtils.hideSoftInput(LoginActivity.this, passwordEt);

                // 获取返回的 AccessToken
                AccessToken accessToken = o.getData();

                // The captcha flag in a success reply is checked before the null check. It forces
                // the counter to the threshold of 2 and saves it, so a relaunch still asks for a
                // captcha.
                if (accessToken != null && accessToken.isNeedCaptcha()) {
                    // 需要验证码
                    needCaptcha = true;
                    loginFailCount = 2;
                    refreshCaptcha();
                    SpUtils.putInt("login_fail_count", loginFailCount);
                    return;
                } else {
                    // 登录成功
                    loginFailCount = 0;
                    // Any other success reply resets the counter and the captcha flag, including
                    // one without token data, which then only shows a toast.
                    needCaptcha = false;
                    SpUtils.putInt("login_fail_count", 0);
                }

                if (accessToken == null) {
                    ToastUtils.showShort("登录失败，请重试");
                    return;
                }

                // 登录成功，保存状态
                saveLoginState(accessToken, phone);

                // 执行Callback
                Optional.ofNullable(callback).ifPresent(c -> callback.onLoginSuccess());

                // 启动主页面
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // MainActivity starts only after saveLoginState has written the token and the
                // callback has run, and this screen then finishes.
                startActivity(intent);
                // 关闭页面
                finish();
            }

            @Override
            protected void codeFail(BaseEntityV1<AccessToken> o) {
                // Codes are grouped by branch. Only the U0111 branch and the final else count as
                // failed attempts, while the first group jumps the counter straight to 2.
                String code = o.getCode();

                // 需要验证码
                if ("U0109".equals(code) || "D0010".equals(code) ||
                    "D0510".equals(code) || "D0511".equals(code)) {
                    // Setting 2 instead of incrementing keeps the captcha required after a
                    // relaunch, because initViews2 fetches an image whenever the stored count is 2
                    // or more.
                    loginFailCount = 2;
                    SpUtils.putInt("login_fail_count", loginFailCount);

                    captchaLayout.setVisibility(View.VISIBLE);
                    needCaptcha = true;
                    refreshCaptcha();

                    UiHelper.showToast(getCurrentActivity(), "请输入验证码", false);
                }
                // 验证码错误
                else if ("U0100".equals(code) || "U0107".equals(code) ||
                         "D0011".equals(code) || "D0514".equals(code)) {
                    // A wrong code clears the input and always fetches a fresh image, and the
                    // failure counter is left unchanged.
                    captchaInput.setText("");
                    refreshCaptcha();
                    if (captchaRefreshText != null) {
                        captchaRefreshText.setVisibility(View.VISIBLE);
                    }
                    UiHelper.showToast(getCurrentActivity(), "验证码错误", false);
                }
                else if ("U0110".equals(code) || "D0512".equals(code) || "D0513".equals(code)) {
                    UiHelper.showToast(getCurrentActivity(), o.getMessage(), false);
                }
                else if ("U0111".equals(code)) {
                    UiHelper.showToast(getCurrentActivity(), o.getMessage(), false);
                    // Counts like the general branch below. Starting from 0, the first such reply
                    // gives 1 and only clears the password; the second gives 2 and turns the
                    // captcha on.
                    loginFailCount ++;
                    SpUtils.putInt("login_fail_count", loginFailCount);
                    if(loginFailCount >= 2) {
                        // refreshCaptcha runs only on the switch into captcha mode, so later
                        // failures at 3, 4 and so on keep the current image.
                        if (!needCaptcha){
                            needCaptcha = true;
                            refreshCaptcha();
                        }
                    }
                    // 清空密码框
                    passwordEt.setText("");
                }
                else if ("S0405".equals(code)) {
                    UiHelper.showToast(getCurrentActivity(), o.getMessage(), false);
                }
                // 账号未认证
                else if ("D0014".equals(code) || "D0015".equals(code) || "D0017".equals(code)) {
                    ToastUtils.showShort(o.getMessage());
                    // The typed username is saved before leaving so the name field is prefilled on
                    // return. The whole response is handed to the certification screen.
                    SpUtils.putString("username", nameEt.getText().toString());
                    DriverNoCertificationActivity.launch(LoginActivity.this.mContext, o);
                    finish(); // 结束当前页面
                }
                else {
                    // 其他错误，累加失败次数，2次后显示验证码
                    loginFailCount ++;
                    SpUtils.putInt("login_fail_count", loginFailCount);
                    // With a threshold of 2, the second counted failure switches the captcha on
                    // and fetches its first image.
                    if(loginFailCount >= 2) {
                        if (!needCaptcha){
                            needCaptcha = true;
                            refreshCaptcha();
                        }
                    }
                    // 清空密码框
                    passwordEt.setText("");

                    UiHelper.showToast(getCurrentActivity(), o.getMessage(), false);
                }
            }
        });
    }

    /**
     * 刷新验证码
     */
    private void refreshCaptcha() {
        // Captchas are requested per phone number. An empty phone field stops here but still shows
        // the captcha area and sets needCaptcha, so the next login tap asks for a code.
        String phone = nameEt.getText().toString().trim();
        if (phone.isEmpty()) {
            captchaLayout.setVisibility(View.VISIBLE);
            needCaptcha = true;
            ToastUtils.showShort("请先输入手机号");
            return;
        }

        fbtApi.getCaptcha(phone).enqueue(new Callback<BaseEntityV1<CaptchaResp>>() {
            @Override
            public void onResponse(retrofit2.Call<BaseEntityV1<CaptchaResp>> call, retrofit2.Response<BaseEntityV1<CaptchaResp>> response) {
                // Both the response and failure callbacks show the area and set needCaptcha, so
                // any refresh leaves captcha mode on whatever its outcome.
                captchaLayout.setVisibility(View.VISIBLE);
                needCaptcha = true;

                if (response.isSuccessful() && response.body() != null) {
                    CaptchaResp resp = response.body().getData();
                    if (resp != null) {
                        // The key is stored before the image is decoded, so it changes even if the
                        // image then fails to display.
                        captchaKey = resp.getCaptchaKey();

                        // 显示验证码图片
                        String base64String = resp.getCaptchaImage();
                        try {
                            // 移除 "data:image/png;base64," 前缀
                            String base64Image = base64String;
                            // A data-URI prefix is cut off so Base64.decode sees only the
                            // characters after the comma. Plain Base64 passes through unchanged.
                            if (base64Image != null && base64Image.startsWith("data:image/png;base64,")) {
                                base64Image = base64Image.substring("data:image/png;base64,".length());
                            }
                            // Base64 解码
                            byte[] bytes = Base64.decode(base64Image, Base64.DEFAULT);
                            // decodeByteArray returns null for bytes that are not an image, which
                            // is handled by the else branch. Base64.decode throws on malformed
                            // input, which is handled by the catch. Both paths show the refresh
                            // hint.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (bitmap != null) {
                                captchaImage.setImageBitmap(bitmap);
                                if (captchaRefreshText != null) {
                                    captchaRefreshText.setVisibility(View.GONE);
                                }
                                Log.d("LoginActivity", "验证码图片加载成功");
                            } else {
                                if (captchaRefreshText != null) {
                                    captchaRefreshText.setVisibility(View.VISIBLE);
                                }
                                Log.e("LoginActivity", "验证码图片解码后为 null");
                                ToastUtils.showShort("验证码加载失败，请刷新");
                            }
                        } catch (Exception e) {
                            Log.e("LoginActivity", "验证码图片解码失败：" + e.getMessage());
                            e.printStackTrace();
                            if (captchaRefreshText != null) {
                                captchaRefreshText.setVisibility(View.VISIBLE);
                            }
                            ToastUtils.showShort("验证码加载失败，请刷新");
                        }
                    }
                } else {
                    // An HTTP error or empty body only logs and shows a toast, and the previous
                    // image and captchaKey stay in place.
                    Log.e("LoginActivity", "验证码获取失败，response 不成功");
                    ToastUtils.showShort("验证码获取失败，请刷新");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseEntityV1<CaptchaResp>> call, Throwable t) {
                captchaLayout.setVisibility(View.VISIBLE);
                needCaptcha = true;
                Log.e("LoginActivity", "验证码获取异常：" + t.getMessage());
                ToastUtils.showShort("验证码获取失败，请检查网络");
            }
        });
    }

    /**
     * 获取 RSA 公钥
     */
    private void fetchRsaKey() {
        // Called at startup and again on each login tap while no key is held. The fields change
        // only when the reply carries a public key, so a failed fetch keeps any earlier key.
        fbtApi.getRsaKey().enqueue(new Callback<BaseEntityV1<RsaKeyResp>>() {
            @Override
            public void onResponse(retrofit2.Call<BaseEntityV1<RsaKeyResp>> call, retrofit2.Response<BaseEntityV1<RsaKeyResp>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    RsaKeyResp resp = response.body().getData();
                    if (resp != null && resp.getPublicKey() != null) {
                        publicKey = resp.getPublicKey();
                        keyVersion = resp.getKeyVersion();
                        Log.d("LoginActivity", "RSA 公钥获取成功，版本：" + keyVersion);
                    }
                } else {
                    Log.e("LoginActivity", "RSA 公钥获取失败");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<BaseEntityV1<RsaKeyResp>> call, Throwable t) {
                Log.e("LoginActivity", "RSA 公钥获取异常：" + t.getMessage());
            }
        });
    }

    /**
     * 保存登录状态
     */
    private void saveLoginState(AccessToken accessToken, String phone) {
        // Writes the token and member IDs under the same preference keys that initViews clears on
        // the next visit.
        MemberVo memberVo = accessToken.getMember();
        SpUtils.putString("X-Access-Token", accessToken.getToken());
        SpUtils.putString("cityId", memberVo.getCityId());
        SpUtils.putString("memberId", memberVo.getMemberId());

        // Crash reports are tagged as memberId, a colon, then phone; for example, member 7 with
        // phone 555 gives "7:555".
        CrashReport.setUserId(memberVo.getMemberId() + ":" + phone);
        SpUtils.putString("username", phone);
        SpUtils.putBoolean("is_che_tou", memberVo.getIsCheTou());
        // Rewrites is_voice with its stored value, defaulting to true. initViews has already set
        // it true on this visit.
        SpUtils.putBoolean("is_voice", SpUtils.getBoolean2("is_voice", true));
        SpUtils.putBoolean("is_login", true);

        // 保存记住账号状态
        SpUtils.putBoolean("remember_me", rememberMe == 1);
        // 保存密码（如果记住账号）
        SpUtils.putString("saved_password", rememberMe == 1 ? passwordEt.getText().toString() : null);
        // initViews stopped push, so it is resumed here before the alias binding queued below.
        JPushInterface.resumePush(getApplicationContext());

        // The binding waits 3000 ms and goes through pushHandler with code 100 and the member
        // object. handleMessage ignores any other code or object type.
        pushHandler.sendMessageDelayed(pushHandler.obtainMessage(100, memberVo), 3000l);

        // The location helper and service tasks, stopped in initViews, are restarted for the
        // logged-in member.
        LocationService.startLocationHelper();
        LocationService.startServiceTasks();
    }

    /**
     * A static counter shared by all instances, where each setAlias and setTags call takes the
     * next value; for example, the first binding uses 1 and 2, the next one 3 and 4.
     */
    private static int pushSequence = 1;
    @SuppressLint("HandlerLeak")
    private final Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The alias is the member ID, and the tag set holds only the member's city ID.
            if (msg.what == 100) {
                Object obj = msg.obj;
                if (obj instanceof MemberVo) {
                    MemberVo memberVo = (MemberVo) obj;
                    Set<String> tags = new HashSet<>();
                    tags.add(memberVo.getCityId());

                    Log.i("PushMessageReceiver", "绑定别名信息：" + memberVo);
                    JPushInterface.setAlias(LoginActivity.this, pushSequence++, memberVo.getMemberId());
                    JPushInterface.setTags(LoginActivity.this, pushSequence++, tags);
                    JPushInterface.setNotificationCallBackEnable(LoginActivity.this, true);
                }
            }
        }
    };

    /**
     * Entering the screen clears the local session: token, login flag, online status, city and
     * member IDs. The username, remember_me and saved password are kept so the form can be
     * prefilled.
     */
    @Override
    protected void initViews() {
        // 初始化状态
        SpUtils.putBoolean("is_voice", true);
        SpUtils.putString("X-Access-Token", null);
        SpUtils.putBoolean("is_login", false);
        SpUtils.putString("online_status", null);
        SpUtils.putString("cityId", null);
        SpUtils.putString("memberId", null);

        // Clears notifications and stops push, stops location work and its service, until
        // saveLoginState restarts them.
        JPushInterface.clearAllNotifications(this);
        JPushInterface.stopPush(mContext);
        LocationService.stopLocationHelper();
        LocationService.stopServiceTasks();
        stopService(new Intent(getApplication(), LocationService.class));
    }

    /**
     * initViews2 must find the views before bindListeners attaches handlers to them. The RSA key
     * fetch starts last and completes in the background.
     */
    @Override
    protected void initData() {
        StatusBarUtils.setColor(this, R.color.white);

        initViews2();
        bindListeners();

        // 页面初始化时获取 RSA 公钥
        fetchRsaKey();
    }

    @Override
    protected View createContentView() {
        // The inflated layout is kept in contentView and returned to the caller.
        contentView = View.inflate(this, R.layout.activity_login, null);
        return contentView;
    }

    /**
     * Finds the form views, restores the remembered username, password and captcha state, and sets
     * the initial visibility of the icons.
     */
    private void initViews2() {
        titleLayout.setVisibility(View.GONE);
        nameEt = findViewById(R.id.name_et);
        Optional.ofNullable(SpUtils.getString2("username")).ifPresent(n -> nameEt.setText(n));
        passwordEt = findViewById(R.id.password_et);
        eyeButton = findViewById(R.id.iv_look);
        clearButton = findViewById(R.id.iv_clear);
        agreementBox = findViewById(R.id.ch_box);

        // With a prefilled name the cursor stays hidden and the clear button shows, until the
        // field is clicked (see bindListeners).
        nameEt.setText(SpUtils.getString2("username"));
        forgetPasswordText = findViewById(R.id.forget_password);
        // 清空按钮
        if (nameEt.getText().toString().trim().isEmpty()) {
            nameEt.setCursorVisible(true);
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            nameEt.setCursorVisible(false);
        }
        // The eye button starts hidden. The password watcher, the focus listener or a restored
        // password make it visible.
        eyeButton.setVisibility(View.GONE);
        boldText = findViewById(R.id.tv_bold);
        boldText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // 版本号显示
        initVersionInfo();

        rememberIcon = findViewById(R.id.iv_remember_me);

        // remember_me defaults to false, and the icon shows the loaded state.
        rememberMe = SpUtils.getBoolean2("remember_me", false) ? 1 : 0;
        rememberIcon.setImageResource(rememberMe == 1 ? R.mipmap.select_s : R.mipmap.unselects);

        // 如果开启了记住账号，加载保存的密码
        if (rememberMe == 1) {
            // The saved password is restored only when remember_me is on, and the eye button is
            // then shown for it.
            String savedPassword = SpUtils.getString2("saved_password");
            if (savedPassword != null) {
                passwordEt.setText(savedPassword);
                eyeButton.setVisibility(View.VISIBLE);
            }
        }

        // 初始化验证码相关视图
        initCaptchaViews();

        // 加载登录失败次数和验证码状态
        loginFailCount = SpUtils.getInteger("login_fail_count", 0);
        // The saved counter restores captcha mode across launches. At 2 or more a fresh image is
        // fetched at once for the prefilled phone; with an empty phone the area appears with a
        // prompt instead.
        if (loginFailCount >= 2) {
            needCaptcha = true;
            refreshCaptcha();
        }
    }

    /**
     * 初始化验证码相关视图
     */
    private void initCaptchaViews() {
        // Both the refresh icon and the image itself call refreshCaptcha, so tapping the picture
        // fetches a new one.
        captchaLayout = findViewById(R.id.captcha_layout);
        captchaImage = findViewById(R.id.captcha_image);
        captchaInput = findViewById(R.id.captcha_input);
        captchaRefresh = findViewById(R.id.captcha_refresh);
        captchaRefreshText = findViewById(R.id.captcha_refresh_text);

        // 刷新按钮点击事件
        captchaRefresh.setOnClickListener(v -> refreshCaptcha());

        // 图片点击事件(也可以刷新)
        captchaImage.setOnClickListener(v -> refreshCaptcha());
    }


    /**
     * 初始化版本号显示
     */
    private void initVersionInfo() {
        // Only the version text is filled, with the value from AppVersionUtils.getVersionName().
        TextView versionEnvironment =findViewById(R.id.tv_environment);
        TextView versionText = findViewById(R.id.tv_version);
        TextView versionSwitchEnv = findViewById(R.id.tv_switch_env);
        // 版本号
        versionText.setText("版本："+ AppVersionUtils.getVersionName());
    }


    /**
     * Attaches handlers to every form control. Focusing the password field shows the eye button
     * only if the field already has text.
     */
    private void bindListeners() {
        nameEt.setOnClickListener(v -> nameEt.setCursorVisible(true));

        passwordEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (!passwordEt.getText().toString().trim().isEmpty()) {
                    eyeButton.setVisibility(View.VISIBLE);
                }
            }
        });

        forgetPasswordText.setOnClickListener(v -> startActivity(new Intent(this, GetCodeActivity.class)));

        LoginClickListener listener = new LoginClickListener();
        findViewById(R.id.login_btn).setOnClickListener(listener);

        // passwordVisible 0 means masked. After the transformation method is swapped, setSelection
        // puts the cursor back at the end of the text.
        eyeButton.setOnClickListener(v -> {
            if (passwordVisible == 0) {
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eyeButton.setImageResource(R.drawable.ic_content_invisible);
                passwordEt.setSelection(passwordEt.length());
                passwordVisible = 1;
            } else {
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eyeButton.setImageResource(R.drawable.ic_content_visible);
                passwordEt.setSelection(passwordEt.length());
                passwordVisible = 0;
            }
        });

        // Emptying the name field also hides clearButton, through the TextWatcher added below.
        clearButton.setOnClickListener(v -> {
            nameEt.setText("");
            nameEt.setCursorVisible(true);
        });

        // The same watcher drives two icons: clearButton follows the name field and eyeButton
        // follows the password field.
        bindClearButton(nameEt, clearButton);
        bindClearButton(passwordEt, eyeButton);

        // Each tap flips agreementChecked between 0 (accepted, checked image) and 1 (not accepted,
        // unchecked image). The login button refuses while it is 1.
        agreementBox.setOnClickListener(v -> {
            if (agreementChecked == 0) {
                agreementBox.setImageResource(R.mipmap.unselects);
                agreementChecked = 1;
            } else {
                agreementBox.setImageResource(R.mipmap.select_s);
                agreementChecked = 0;
            }
        });

        // 记住账号
        rememberIcon.setOnClickListener(v -> {
            // remember_me is saved as soon as it is toggled, but the stored password only changes
            // at the next successful login.
            if (rememberMe == 0) {
                rememberIcon.setImageResource(R.mipmap.select_s);
                rememberMe = 1;
            } else {
                rememberIcon.setImageResource(R.mipmap.unselects);
                rememberMe = 0;
            }
            SpUtils.putBoolean("remember_me", rememberMe == 1);
        });
    }

    /**
     * Shows clearIcon while the trimmed text is non-empty and hides it otherwise, so
     * whitespace-only input counts as empty. Errors inside the watcher are logged and swallowed.
     */
    private void bindClearButton(EditText editText, ImageView clearIcon) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!editText.getText().toString().trim().isEmpty()) {
                        clearIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearIcon.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    LogUtil.error("LoginActivity", e);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press counts, since repeats are ignored.
        // lastBackPressTime2 starts at 0, so the first press always warns. A second press 1500 ms
        // later finishes every stacked activity, while one 2500 ms later warns again and resets
        // the timer.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime2 > 2000) {
                ToastUtils2.showInfo(this, "再点一次将退出 App");
                lastBackPressTime2 = currentTime;
            } else {
                ActivityStack.getInstance().finishAll();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
